package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class CollectKt {

    /**
     *
     * @param collector receives the values
     * @param flow source of the values
     * @param $completion continuation of the caller
     * @return the suspension marker, or {@link Unit#INSTANCE} when done.
     * First checkCollector, then produce.
     */
    public static final Object runCollect(FlowCollector collector, FlowProducer flow, Continuation $completion) {
        // Checked before producing starts; this check currently does nothing.
        FlowKt.checkCollector(collector);
        Object res =  flow.produce(collector , $completion);
        // Any result other than the suspension marker becomes Unit.INSTANCE, so callers only ever
        // see one of the two.
        return res == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? res : Unit.INSTANCE;
    }

}
