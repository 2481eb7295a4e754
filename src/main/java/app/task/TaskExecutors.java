/*
 * Holds one shared set of executors for the task code, created when the class initialises the
 * INSTANCE singleton. The set has a cached background pool, chosen by whether the runtime name
 * mentions android. It also has an immediate executor that runs work on the calling thread up to a
 * nesting limit, and a single-thread scheduled executor.
 */
package app.task;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class TaskExecutors {
  private static final TaskExecutors INSTANCE = new TaskExecutors();

  private final ExecutorService BACKGROUND_EXECUTOR =
      !isAndroid() ? Executors.newCachedThreadPool() : AndroidExecutors.newCachedThreadPool();

  private final Executor IMMEDIATE_EXECUTOR = new DepthLimitedExecutor();

  private final ScheduledExecutorService SCHEDULED_EXECUTOR =
      Executors.newSingleThreadScheduledExecutor();

  private TaskExecutors() {}

  public static ExecutorService getBackgroundExecutor() {
    return INSTANCE.BACKGROUND_EXECUTOR;
  }

  /* package */ static Executor getImmediateExecutor() {
    return INSTANCE.IMMEDIATE_EXECUTOR;
  }

  private static boolean isAndroid() {
      String vmName = System.getProperty("java.runtime.name");
      // A missing java.runtime.name counts as not Android. Otherwise the match ignores case, so a
      // name containing "Android" matches.
      if (vmName == null) {
          return false;
      }
      return vmName.toLowerCase(Locale.US).contains("android");
  }

  /* package */ static ScheduledExecutorService getScheduledExecutor() {
    return INSTANCE.SCHEDULED_EXECUTOR;
  }

  // This class is unreachable from the public API.
  private static class DepthLimitedExecutor implements Executor {
    /**
     * Per-thread nesting count of execute calls. A thread that is not inside execute has no entry.
     */
    private ThreadLocal<Integer> depth;

    public DepthLimitedExecutor() {
      this.depth = new ThreadLocal<>();
    }

    private int decrement() {
      Integer value = depth.get();
      if (value == null) {
        value = 0;
      }
      int newValue = --value;
      if (newValue == 0) {
        // Removing the entry at zero keeps idle threads from holding a ThreadLocal value.
        depth.remove();
      } else {
        depth.set(newValue);
      }
      return newValue;
    }

    private int increment() {
      Integer value = depth.get();
      if (value == null) {
        value = 0;
      }
      int newValue = ++value;
      depth.set(newValue);
      return newValue;
    }

    @Override
    public void execute(Runnable command) {
      // The count rises before the check, so the outermost call sees 1 and runs inline. On one
      // thread, the 16th nested call sees 16 and goes to the background pool, whose thread starts
      // its own count from zero.
      int currentDepth = increment();
      try {
        // Runs inline while nesting stays shallow, otherwise hands off to the background pool.
        if (currentDepth <= 15) {
          command.run();
        } else {
          TaskExecutors.getBackgroundExecutor().execute(command);
        }
      } finally {
        // Runs in finally, so the count drops even when command throws.
        decrement();
      }
    }
  }
}
