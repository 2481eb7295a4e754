/*
 * Records a saved picture part: the two names that point at its image (bmpName and uri), how long
 * it shows, its per-frame wait, and its scale, rotation and mirror and flip flags. Accessors copy
 * values in and out unchanged. Every field is a primitive or a String, so the memento serializes
 * without extra work.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of a PicPart.
 */
public class PicPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private String bmpName;
    /**
     * The length is a long here, unlike the double lengthInTime of FilterPartMemento.
     */
    private long lengthInTime;
    private double frameWaitTime;
    private float scale;
    /**
     * The rotation is an int and is stored as given; nothing here limits it to a range.
     */
    private int rotate;
    private boolean mirror;
    private boolean flip;
    private String uri;

    public String getBmpName() {
        return bmpName;
    }

    public void setBmpName(String bmpName) {
        this.bmpName = bmpName;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public void setLengthInTime(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
