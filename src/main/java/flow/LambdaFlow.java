/*
 * Flow whose producing logic is a two-argument block called with the collector and the caller's
 * continuation.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 *
 * Flow that runs its block with the collector.
 */
final class LambdaFlow extends AbstractFlow {

    private final Function2 block;

    /* Created from FlowBuilderKt.wrapBlock() */
    public LambdaFlow(Function2 block) {
        super();
        this.block = block;
    }

    @Override
    public Object emit(FlowCollector collector , Continuation $completion) {
        Object result = this.block.invoke(collector , $completion);
        // A suspending block returns the suspension marker, which is passed up so the caller
        // suspends too; any other return value is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
