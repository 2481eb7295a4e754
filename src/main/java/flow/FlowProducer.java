package flow;

import kotlin.coroutines.Continuation;

/**
 * Source of values that are handed to a {@link FlowCollector}.
 */
public interface FlowProducer {

    /**
     *
     * @param collector receives the produced values
     * @param $completion continuation of the caller
     * @return the result, or the suspension marker
     */
    Object produce(FlowCollector collector , Continuation $completion);

}
