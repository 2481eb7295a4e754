/*
 * Draws black shapes straight onto the canvas on each draw call instead of loading images. A
 * progress value p runs from 0 to 1 over the first second after startTime, and the mode, fixed by
 * the subclass at construction, picks one of three looks: bars that grow in CLOSE modes or shrink
 * in OPEN modes, from top and bottom or from the sides; or a film strip's borders with moving
 * holes. The one Paint is reused across calls, so its colour is reset to black at the start of
 * each draw, because the film branch leaves it white.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Base of the drawn screen transitions: black bars that close or open over CLOSE_TIME, from top
 * and bottom or from the sides, and the film strip's sprocketed borders.
 */
public abstract class ScreenFramePart extends FramePart {

    public enum Mode {CLOSE, OPEN, CLOSE_SIDES, OPEN_SIDES, FILM}

    private static final long CLOSE_TIME = 1000;

    private final Mode mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ScreenFramePart(float phoneWidth, long startTime, long endTime, int frameWidth, int frameHeight, Mode mode) {
        super(phoneWidth, null, startTime, endTime, frameWidth, frameHeight);
        this.mode = mode;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // Clamped to 0..1. Before startTime p is 0; at 500 ms in, p is 0.5, so with h = 1000 a
        // CLOSE bar is 0.5 * 1000 / 2 = 250 px tall.
        float p = Math.min(1f, Math.max(0, time - startTime) / (float) CLOSE_TIME);
        paint.setColor(Color.BLACK);
        switch (mode) {
            case CLOSE:
            case OPEN: {
                float bar = (mode == Mode.CLOSE ? p : 1 - p) * h / 2;
                canvas.drawRect(0, 0, w, bar, paint);
                canvas.drawRect(0, h - bar, w, h, paint);
                break;
            }
            case CLOSE_SIDES:
            case OPEN_SIDES: {
                float bar = (mode == Mode.CLOSE_SIDES ? p : 1 - p) * w / 2;
                canvas.drawRect(0, 0, bar, h, paint);
                canvas.drawRect(w - bar, 0, w, h, paint);
                break;
            }
            default: {
                // Each border is 8% of the width, and every hole is 40% of that.
                float border = w * 0.08f;
                canvas.drawRect(0, 0, border, h, paint);
                canvas.drawRect(w - border, 0, w, h, paint);
                paint.setColor(Color.WHITE);
                float hole = border * 0.4f;
                // The holes run down with the time, as the strip moves through the gate.
                float offset = ((time - startTime) / 10f) % (hole * 2);
                // Starting one period above the top, with the offset below one period, keeps a
                // hole sliding in from above as the offset grows.
                for (float y = -hole * 2 + offset; y < h; y += hole * 2) {
                    canvas.drawRect(border * 0.3f, y, border * 0.3f + hole, y + hole, paint);
                    canvas.drawRect(w - border * 0.3f - hole, y, w - border * 0.3f, y + hole, paint);
                }
                break;
            }
        }
    }
}
