package util.lazy;

/**
 * A value that is computed on first use.
 */
public interface Lazy {
    Object getValue();
}
