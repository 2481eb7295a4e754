/*
 * Holds what is needed to rebuild one clip: its source path, timing and frame range, speed,
 * orientation, crop and placement transforms, audio settings, and nested mementos for its filters
 * and head transition. Every accessor stores or returns a value unchanged, so ranges and
 * consistency are left to the code that fills and reads it. contains links a memento to a live
 * VideoPart by comparing originator marks.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * Saved state of a VideoPart.
 */
public class VideoPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private String videoSourcePath;
    /**
     * The per-frame wait is a double kept apart from frameRate; neither is worked out from the
     * other here.
     */
    private double frameWaitTime;
    private float frameRate;
    private float playSpeedMultiple;
    private boolean aloneFilter;
    private int rotate;
    private boolean mirror;
    private boolean flip;
    /**
     * Frame indices are ints stored as given; nothing here checks that the start index is at most
     * the end index.
     */
    private int startFrameIndex;
    private int endFrameIndex;
    /**
     * Kept alongside playSpeedMultiple; the two are set separately and never checked against each
     * other here.
     */
    private int speedFrameMom;
    /**
     * Typed as ObjectMemento rather than VideoPartFiltersMemento, so any memento subclass can be
     * stored, and code that reads it has to check the type before using filter fields.
     */
    private ObjectMemento videoPartFiltersMemento;
    /**
     * Null when no head transition memento was set; the field has no default.
     */
    private VideoTransitionMemento headVideoTransitionMemento;
    /**
     * The enum lists only NONE. A memento whose setter was never called holds null, which is not
     * the same as NONE.
     */
    private VideoAnimBuilderType videoAnimBuilderType;
    /**
     * Crop transform: scale, X and Y translation, and rotation about Z, X and Y. All default to
     * 0.0F, so a memento never given a crop scale holds 0, not 1.
     */
    private float scaleCrop;
    private float translateXCrop;
    private float translateYCrop;
    private float rotateZCrop;
    private float rotateXCrop;
    private float rotateYCrop;
    /**
     * A second set of translate, scale and rotate values, kept apart from the crop values above.
     */
    private float translateXVideo;
    private float translateYVideo;
    private float scaleVideo;
    private float rotateVideo;
    /**
     * Both the current and the previous volume are saved, so a restore can bring back each value
     * as it was.
     */
    private float audioVolume;
    private float lastAudioVolume;
    private float audioSpeed;
    /**
     * Fade times are floats, and their unit is not fixed here.
     */
    private float fadeInTime;
    private float fadeOutTime;

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        this.videoSourcePath = videoSourcePath;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    public void setPlaySpeedMultiple(float playSpeedMultiple) {
        this.playSpeedMultiple = playSpeedMultiple;
    }

    public boolean isAloneFilter() {
        return aloneFilter;
    }

    public void setAloneFilter(boolean aloneFilter) {
        this.aloneFilter = aloneFilter;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
    }

    public int getSpeedFrameMom() {
        return speedFrameMom;
    }

    public void setSpeedFrameMom(int speedFrameMom) {
        this.speedFrameMom = speedFrameMom;
    }

    public ObjectMemento getVideoPartFiltersMemento() {
        return videoPartFiltersMemento;
    }

    public void setVideoPartFiltersMemento(ObjectMemento videoPartFiltersMemento) {
        this.videoPartFiltersMemento = videoPartFiltersMemento;
    }

    public VideoTransitionMemento getHeadVideoTransitionMemento() {
        return headVideoTransitionMemento;
    }

    public void setHeadVideoTransitionMemento(VideoTransitionMemento headVideoTransitionMemento) {
        this.headVideoTransitionMemento = headVideoTransitionMemento;
    }

    public VideoAnimBuilderType getVideoAnimBuilderType() {
        return videoAnimBuilderType;
    }

    public void setVideoAnimBuilderType(VideoAnimBuilderType videoAnimBuilderType) {
        this.videoAnimBuilderType = videoAnimBuilderType;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public float getTranslateXVideo() {
        return translateXVideo;
    }

    public void setTranslateXVideo(float translateXVideo) {
        this.translateXVideo = translateXVideo;
    }

    public float getTranslateYVideo() {
        return translateYVideo;
    }

    public void setTranslateYVideo(float translateYVideo) {
        this.translateYVideo = translateYVideo;
    }

    public float getScaleVideo() {
        return scaleVideo;
    }

    public void setScaleVideo(float scaleVideo) {
        this.scaleVideo = scaleVideo;
    }

    public float getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(float rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * True when this memento was made from the given part (same originator mark).
     */
    public boolean contains(VideoPart videoPart) {
        // A null part gives false. Marks are compared with ==, so a memento with mark 0 matches
        // any part whose mark is also 0, for example two parts that have no creation time.
        return videoPart != null && videoPart.getOriginatorMark() == getOriginatorMark();
    }

}
