package easing;

/**
 * A tween curve: the value at time t of a move from begin by change over duration.
 */
public interface Easing {
    double ease(double t, double begin, double change, double duration);
}
