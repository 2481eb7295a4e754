/*
 * Stores a sticker's saved time range, canvas size, image location type, source file path and
 * material id, and serves as the base for sticker kinds. createVideoSticker is the factory hook:
 * the touch, GIF and WebP subclasses override it to return their sticker, while this base returns
 * null, so callers must check the result.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;

/**
 * Saved state of a sticker on the video.
 */
public class VideoStickerMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    /**
     * The canvas size is an int here, unlike the float canvas size in TouchAnimPartMemento.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * TouchWebpVideoStickerMemento passes this value to its sticker's constructor, so it has to be
     * set before createVideoSticker is called there.
     */
    private WBRes.LocationType imageType;
    private String srcFilePath;
    private String materialId;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public void setSrcFilePath(String srcFilePath) {
        this.srcFilePath = srcFilePath;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Makes the sticker this memento restores into; null when the memento has no sticker kind.
     */
    public VideoSticker createVideoSticker() {
        return null;
    }

    /**
     * True when this memento was made from the given sticker (same originator mark).
     */
    public boolean contains(VideoSticker videoSticker) {
        // Uses the same mark rule as VideoPartMemento.contains: a null sticker gives false, and
        // two marks of 0 match.
        return videoSticker != null && videoSticker.getOriginatorMark() == getOriginatorMark();
    }

}
