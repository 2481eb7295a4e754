/*
 * Sends every task to the shared default scheduler marked as blocking, ignoring the coroutine
 * context.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

final class LimitedIoDispatcher extends CoroutineDispatcher {
   public static final LimitedIoDispatcher INSTANCE = new LimitedIoDispatcher();

   private LimitedIoDispatcher() {
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TasksKt.BlockingContext, false);
   }

   @Override
   public CoroutineDispatcher limitedParallelism(int parallelism) {
      // Validates the count first. Any request at or above the scheduler's maximum pool size
      // returns this dispatcher itself rather than a wrapper, and smaller counts get the base
      // class's limited view.
      LimitedDispatcherKt.checkParallelism(parallelism);
      CoroutineDispatcher dispatcher;
      if(parallelism >= TasksKt.MAX_POOL_SIZE) {
         dispatcher = this;
      } else {
         dispatcher = super.limitedParallelism(parallelism);
      }

      return dispatcher;
   }
}
