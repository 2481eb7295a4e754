package flow;

import flow.internal.NullSentinel;

import kotlinx.coroutines.internal.Symbol;

/**
 *  Creates state holders and provides their marker symbols.
 */
public abstract class StateFlows {

    /**
     * A single shared marker, returned by getNone.
     */
    private static final Symbol NONE =  new Symbol("NONE");

    /**
     * A single shared marker, returned by getPending.
     */
    private static final Symbol PENDING = new Symbol("PENDING");

    /**
     * Creates a state holding the given value; null is stored as {@link NullSentinel#NULL}.
     * @param value initial value
     * @return the new state
     */
    public static final MutableStateFlow createState(Object value) {
        // Null is swapped for NullSentinel.NULL, so the initial stored value is never null.
        if (value == null) {
            value = (NullSentinel.NULL);
        }
        return new ToastLogger(value);
    }

    public static final Symbol getNone() {
        return NONE;
    }

    public static final Symbol getPending() {
        return PENDING;
    }
}
