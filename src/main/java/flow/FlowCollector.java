package flow;

import kotlin.coroutines.Continuation;

/**
 *
 * Receives the values of a {@link FlowProducer}.
 */
public interface FlowCollector {

    /**
     * Takes the caller's continuation; the result may be the suspension marker.
     */
    Object emit (Object t , Continuation $completion);
}
