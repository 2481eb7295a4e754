/*
 * Base for dispatchers that own a private CoroutineScheduler sized by the constructor arguments.
 * Plain dispatch submits work as non-blocking and never as a tail dispatch. dispatchTask instead
 * lets the caller choose the task context and the tail flag.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class LimitedDispatcher extends ExecutorCoroutineDispatcher {
   private final int corePoolSize;
   private final long idleWorkerKeepAliveNs;
   private final int maxPoolSize;
   private final String schedulerName;
   private CoroutineScheduler scheduler;

   public LimitedDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
      this.corePoolSize = corePoolSize;
      this.maxPoolSize = maxPoolSize;
      this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
      this.schedulerName = schedulerName;
      // Must run after the four fields are assigned, because createScheduler reads them. Moved
      // earlier, it would build a scheduler with zero sizes and a null name.
      this.scheduler = this.createScheduler();
   }

   private final CoroutineScheduler createScheduler() {
      return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      this.scheduler.dispatch(block, TasksKt.NonBlockingContext, false);
   }

   public final void dispatchTask(Runnable block, TaskContext taskContext, boolean tailDispatch) {
      this.scheduler.dispatch(block, taskContext, tailDispatch);
   }
}
