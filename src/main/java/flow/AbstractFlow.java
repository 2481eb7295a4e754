package flow;

import kotlin.coroutines.Continuation;

/**
 * Base of the flows: producing hands the collector to emit.
 */
abstract class AbstractFlow implements FlowProducer {

    @Override
    public final Object produce(FlowCollector collector, Continuation $completion) {
        return emit(collector, $completion);
    }

    public abstract Object emit(FlowCollector collector, Continuation $completion);
}
