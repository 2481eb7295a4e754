/*
 * Gathers a whole project's saved settings and one list of part mementos per track kind into a
 * single serializable object. Setters store scalars as given, and the add methods append to the
 * lists, which keep the order of the calls. Getters hand out the live lists, so changing a
 * returned list changes this memento. checkValid and firstVideoPath read only the clip and picture
 * lists and treat a null list like an empty one.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of a whole project (TimelineData): its settings and the mementos of every track. One draft step is one ProjectMemento.
 */
public class ProjectMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private boolean bgMirrorFlag;
    private boolean canvasScaleFollowVideo;
    private boolean useVignette;
    private float videoScale;
    private long duration;
    private String saveVideoPath;
    private double frameWaitTime;
    /**
     * No default is set, so this stays null until setBackgroundMemento is called.
     */
    private BackgroundMemento backgroundMemento;
    /**
     * Both volumes start at full for a memento built with new. Java deserialization does not run
     * these initializers, so a stream that lacks the field leaves it at 0.0F.
     */
    private float musicVolume = 1.0F;
    private float videoVolume = 1.0F;
    private boolean slideshow;

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    public boolean isCanvasScaleFollowVideo() {
        return canvasScaleFollowVideo;
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        this.canvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    public boolean isUseVignette() {
        return useVignette;
    }

    public void setUseVignette(boolean useVignette) {
        this.useVignette = useVignette;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public BackgroundMemento getBackgroundMemento() {
        return backgroundMemento;
    }

    public void setBackgroundMemento(BackgroundMemento backgroundMemento) {
        this.backgroundMemento = backgroundMemento;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public boolean isSlideshow() {
        return slideshow;
    }

    public void setSlideshow(boolean slideshow) {
        this.slideshow = slideshow;
    }

    /**
     * Each track list starts empty so the add methods work on a fresh memento. After
     * deserialization a list is null if the stream did not hold it, which is why checkValid and
     * firstVideoPath test for null.
     */
    private List<VideoPartMemento> videoPartMementos = new ArrayList<VideoPartMemento>();
    private List<PicPartMemento> picPartMementos = new ArrayList<PicPartMemento>();
    private List<FilterPartMemento> filterPartMementos = new ArrayList<FilterPartMemento>();
    private List<AudioPartMemento> audioPartMementos = new ArrayList<AudioPartMemento>();
    private List<VideoStickerMemento> videoStickerMementos = new ArrayList<VideoStickerMemento>();
    private List<TouchAnimPartMemento> touchAnimPartMementos = new ArrayList<TouchAnimPartMemento>();
    private List<FramePartMemento> framePartMementos = new ArrayList<FramePartMemento>();
    /**
     * A second list of TouchAnimPartMemento, filled only through addFrameTouchAnimPartMementos and
     * kept apart from touchAnimPartMementos.
     */
    private List<TouchAnimPartMemento> frameTouchAnimPartMementos = new ArrayList<TouchAnimPartMemento>();
    private List<AddMusicPartMemento> addMusicPartMementos = new ArrayList<AddMusicPartMemento>();

    public List<VideoPartMemento> getVideoPartMementos() {
        return videoPartMementos;
    }

    public void addVideoPartMemento(VideoPartMemento memento) {
        videoPartMementos.add(memento);
    }

    public List<PicPartMemento> getPicPartMementos() {
        return picPartMementos;
    }

    public void addPicPartMemento(PicPartMemento memento) {
        picPartMementos.add(memento);
    }

    public List<FilterPartMemento> getFilterPartMementos() {
        return filterPartMementos;
    }

    public void addFilterPartMemento(FilterPartMemento memento) {
        filterPartMementos.add(memento);
    }

    public List<AudioPartMemento> getAudioPartMementos() {
        return audioPartMementos;
    }

    public void addAudioPartMemento(AudioPartMemento memento) {
        audioPartMementos.add(memento);
    }

    public List<VideoStickerMemento> getVideoStickerMementos() {
        return videoStickerMementos;
    }

    public void addVideoStickerMemento(VideoStickerMemento memento) {
        videoStickerMementos.add(memento);
    }

    public List<TouchAnimPartMemento> getTouchAnimPartMementos() {
        return touchAnimPartMementos;
    }

    /**
     * Appends one memento despite the plural name; ArrayList also accepts and stores null.
     */
    public void addTouchAnimPartMementos(TouchAnimPartMemento memento) {
        touchAnimPartMementos.add(memento);
    }

    public List<FramePartMemento> getFramePartMementos() {
        return framePartMementos;
    }

    public void addFramePartMemento(FramePartMemento memento) {
        framePartMementos.add(memento);
    }

    public List<TouchAnimPartMemento> getFrameTouchAnimPartMementos() {
        return frameTouchAnimPartMementos;
    }

    public void addFrameTouchAnimPartMementos(TouchAnimPartMemento memento) {
        frameTouchAnimPartMementos.add(memento);
    }

    public List<AddMusicPartMemento> getAddMusicPartMementos() {
        return addMusicPartMementos;
    }

    public void addAddMusicPartMemento(AddMusicPartMemento memento) {
        addMusicPartMementos.add(memento);
    }

    /**
     * A draft can be opened when it holds at least one clip or picture.
     */
    public boolean checkValid() {
        // For example, no clips and two pictures gives true, while a null clip list with an empty
        // picture list gives false. Audio, sticker and other tracks are not counted.
        return (videoPartMementos != null && videoPartMementos.size() > 0)
                || (picPartMementos != null && picPartMementos.size() > 0);
    }

    /**
     * @return the source file of the first clip (the draft's thumbnail), or null when there is none
     */
    public String firstVideoPath() {
        // Index 0 is the first addVideoPartMemento call. A draft with only pictures returns null
        // here, and so does a first clip whose source path was never set.
        if (videoPartMementos != null && videoPartMementos.size() > 0) {
            return videoPartMementos.get(0).getVideoSourcePath();
        }
        return null;
    }

}
