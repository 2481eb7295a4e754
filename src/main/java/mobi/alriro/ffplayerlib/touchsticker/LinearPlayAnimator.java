package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ValueAnimator;

/**
 * Plays its animators one after the other on a single time line: a play time inside the second
 * animator's span drives the second with the time left after the first one's duration.
 */
public class LinearPlayAnimator extends ValueAnimator {

    private final ValueAnimator[] animators;

    public LinearPlayAnimator(ValueAnimator... animators) {
        this.animators = animators;
    }

    @Override
    public long getDuration() {
        long total = 0;
        for (ValueAnimator animator : animators) {
            total += animator.getDuration();
        }
        return total;
    }

    @Override
    public void setCurrentPlayTime(long playTime) {
        long rest = playTime;
        for (int i = 0; i < animators.length; i++) {
            long d = animators[i].getDuration();
            if (rest <= d || i == animators.length - 1) {
                animators[i].setCurrentPlayTime(Math.max(0, rest));
                return;
            }
            rest -= d;
        }
    }
}
