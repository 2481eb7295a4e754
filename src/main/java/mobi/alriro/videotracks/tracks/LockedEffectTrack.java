/*
 * A locked EffectTrack: both thumb hit tests always return false, setSelect always passes false,
 * and the constructor turns off isMoveVertical. Unlike EffectTrack, setAlpha reaches bodyPaint.
 * The remaining overrides just call the parent.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.TimeRange;

/**
 * 音效轨道
 */
public class LockedEffectTrack extends EffectTrack {

	public LockedEffectTrack() {
		super();
		isMoveVertical = false;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public boolean selectLeftThumb(float x, float y) {
		// Always false wherever the touch lands, so edges cannot be dragged. Because setSelect
		// forces false, the thumbs are also never drawn.
		return false;
	}

	@Override
	public boolean selectRightThumb(float x, float y) {
		return false;
	}

	@Override
	public void setAlpha(int alpha) {
		// Affects only the body fill; the line and thumb drawing keep their alpha.
		bodyPaint.setAlpha(alpha);
	}

	@Override
	public synchronized void setLocation(float left, float top) {
		super.setLocation(left, top);
	}

	@Override
	public void setPart(TimeRange part) {
		super.setPart(part);

	}

	@Override
	public void setPxTimeScale(float pxTime) {
		super.setPxTimeScale(pxTime);
	}

	@Override
	public void setSelect(boolean b) {
		// Whatever is passed in, the track stays unselected.
		super.setSelect(false);
	}

	@Override
	public void update() {
		super.update();
	}

    @Override
    public synchronized void postLeftMobile(float x) {
        super.postLeftMobile(x);
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
    }

    @Override
    public synchronized void postRightMobile(float x) {
        super.postRightMobile(x);
    }

    @Override
    public synchronized void postTopMobile(float y) {
        super.postTopMobile(y);
    }
}
