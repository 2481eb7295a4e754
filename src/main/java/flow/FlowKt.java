/*
 * Static front for flows in which each method forwards to one helper: building a shared flow,
 * collecting, wrapping a block into a flow, collecting once, and a collector check that does
 * nothing.
 */
package flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Static entry points for flows.
 */
public abstract class FlowKt {

    public static final FlowProducer asSharedFlow(FlowProducer source , Function2 action) {
        return SharedFlowBuilder.build(source, action);
    }

    public static final Object collectFlow(FlowCollector collector,FlowProducer flow , Continuation $completion) {
        // The result is the coroutine suspension marker when collection suspends, and otherwise
        // Unit.
        return CollectKt.runCollect(collector,flow, $completion);
    }

    public static final FlowProducer flowFromBlock( Function2 block) {
        return FlowBuilderKt.wrapBlock(block);
    }

    public static final void checkCollector(FlowCollector collector) {
        NoOpKt.discard(collector);
    }

    public static final Object collectOnce(FlowProducer flow, Continuation $completion) {
        return DatabaseManager.collectOnce(flow, $completion);
    }

}
