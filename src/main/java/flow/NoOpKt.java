package flow;

/**
 * Holds discard, whose body is empty, so the collector is left untouched.
 */
abstract class NoOpKt {

    /**
     * Does nothing.
     * @param collector collector to check
     */
    public static final void discard(FlowCollector collector) {
    }

}
