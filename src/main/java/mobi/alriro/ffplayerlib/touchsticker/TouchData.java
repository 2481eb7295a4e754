package mobi.alriro.ffplayerlib.touchsticker;

import java.io.Serializable;

/**
 * One recorded touch of a touch-animation part: where it was and at which play time.
 */
public class TouchData implements Serializable {
    public float x;
    public float y;
    public long time;
}
