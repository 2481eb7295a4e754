/*
 * Keeps what is needed to replay a touch animation: canvas and screen size, duration and time
 * range, the recorded touches, a lastAddTime value and the anim type. All values pass through the
 * accessors unchanged, and the touch list is stored as the caller's own object, not a copy.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.List;
import mobi.alriro.ffplayerlib.touchsticker.TouchData;

/**
 * Saved state of a touch animation part: its kind and the touches to replay.
 */
public class TouchAnimPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    /**
     * The canvas size is a float here, while VideoStickerMemento keeps it as an int.
     */
    private float canvasWidth;
    private float canvasHeight;
    private long duration;
    private long startTime;
    private long endTime;
    private float screenWidth;
    /**
     * Later changes to the caller's list show up here. The list and its TouchData entries are
     * written by Java serialization, which fails if any entry is not serializable.
     */
    private List<TouchData> touchDataList;
    private long lastAddTime;
    /**
     * Null until it is set; no default kind is chosen here.
     */
    private TouchStickerAnimType touchStickerAnimType;

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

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

    public float getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public List<TouchData> getTouchDataList() {
        return touchDataList;
    }

    public void setTouchDataList(List<TouchData> touchDataList) {
        this.touchDataList = touchDataList;
    }

    public long getLastAddTime() {
        return lastAddTime;
    }

    public void setLastAddTime(long lastAddTime) {
        this.lastAddTime = lastAddTime;
    }

    public TouchStickerAnimType getTouchStickerAnimType() {
        return touchStickerAnimType;
    }

    public void setTouchStickerAnimType(TouchStickerAnimType touchStickerAnimType) {
        this.touchStickerAnimType = touchStickerAnimType;
    }

}
