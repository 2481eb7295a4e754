package listener;

/**
 * A listener the gradient gallery accepts; it reports nothing yet.
 */
public interface GradientListener {
}
