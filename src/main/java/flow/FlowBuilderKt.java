package flow;

import kotlin.jvm.functions.Function2;

/* Flow created with block as constructor */
abstract  class FlowBuilderKt {

    /**
     * Each call wraps the block in a new LambdaFlow, and the block does not run yet.
     */
    public static final FlowProducer wrapBlock(Function2 block) {
        return new LambdaFlow(block);
    }

}
