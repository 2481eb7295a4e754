package easing;

/**
 * Ease-out cubic: fast at the start, settling gently at the end.
 */
public class DefaultEasing implements Easing {
    @Override
    public double ease(double t, double begin, double change, double duration) {
        if (duration <= 0) {
            return begin + change;
        }
        double p = t / duration - 1;
        return change * (p * p * p + 1) + begin;
    }
}
