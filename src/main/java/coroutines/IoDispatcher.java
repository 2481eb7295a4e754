/*
 * Provides one shared dispatcher for blocking work that caps how many tasks run at once. Work
 * handed to it through either execute or dispatch goes to a parallelism-limited view of
 * LimitedIoDispatcher. That view in turn submits the work to the default scheduler as blocking
 * tasks.
 */
package coroutines;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {
   public static final IoDispatcher instance = new IoDispatcher();
   private static final CoroutineDispatcher parallelDispatcher;

   static {
      CoroutineDispatcher unlimitedDispatcher = LimitedIoDispatcher.INSTANCE;
      // The cap comes from the kotlinx.coroutines.io.parallelism system property, bounded to
      // 1..Integer.MAX_VALUE. By default it is the larger of 64 and the processor count, so 8
      // cores gives 64 and 128 cores gives 128.
      parallelDispatcher = unlimitedDispatcher.limitedParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));
   }

   private IoDispatcher() {
   }

   @Override
   public Executor getExecutor() {
      return this;
   }

   @Override
   public void close() {
      String message = "Cannot be invoked on Dispatchers.IO".toString();
      throw new IllegalStateException(message);
   }

   @Override
   public void execute(Runnable runnable) {
      this.dispatch(EmptyCoroutineContext.INSTANCE, runnable);
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      parallelDispatcher.dispatch(context, block);
   }

   @Override
   public String toString() {
      return "Dispatchers.IO";
   }
}
