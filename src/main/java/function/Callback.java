package function;

/**
 * A callback that takes no call of its own; Checks keeps a no-op one.
 */
public interface Callback {
}
