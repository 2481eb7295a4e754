/*
 * Represents a value that completes later, exactly once, as a result, an error or a cancellation.
 * Completion goes through the package-private trySet methods, which TaskCompletionSource normally
 * calls. Each one takes the lock, records the outcome, runs the queued continuations and then
 * drops the queue. continueWith and continueWithTask create a new task from a fresh
 * TaskCompletionSource. They either queue a wrapper or, when this task is already done, dispatch
 * the continuation at once. callAsync runs a Callable on an executor the same way and maps its
 * outcome onto the returned task.
 */
package app.task;

import bolts.ExecutorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task {
   public static final ExecutorService BACKGROUND_EXECUTOR = TaskExecutors.getBackgroundExecutor();
   private static final Executor IMMEDIATE_EXECUTOR = TaskExecutors.getImmediateExecutor();
   public static final Executor UNBOUNDED_EXECUTOR = AndroidExecutors.unboundedExecutor();
   /**
    * Shared completed instances built in the static block. forResult returns the null, true and
    * false instances instead of allocating new tasks.
    */
   private static Task COMPLETED_NULL_TASK;
   private static Task COMPLETED_TRUE_TASK;
   private static Task COMPLETED_FALSE_TASK;
   private static Task COMPLETED_CANCELLED_TASK;
   private final Object lock = new Object();
   private boolean completed;
   private boolean cancelled;
   private Object result;
   private Exception error;
   private boolean errorObserved;
   private TaskCleanup cleanup;
   /**
    * Set to null after the first completion runs it, so nothing may be added once completed is
    * true. continueWith checks that under the same lock.
    */
   private List continuations = new ArrayList();

   Task() {
   }

   private Task(Object result) {
      this.trySetResult(result);
   }

   private Task(boolean cancelled) {
      if(cancelled) {
         this.trySetCancelled();
      } else {
         this.trySetResult((Object)null);
      }
   }

   public static Task call(Callable callable, Executor executor) {
      return callAsync(callable, executor, (CancellationToken)null);
   }

   /**
    * The token is checked only when the runnable starts, not while the callable runs. If
    * executor.execute itself throws, the task fails at once, with the exception wrapped in
    * ExecutorException.
    */
   public static Task callAsync(final Callable callable, Executor executor, final CancellationToken cancellationToken) {
      final TaskCompletionSource tcs = new TaskCompletionSource();

      try {
         executor.execute(new Runnable() {
            @Override
            public void run() {
               CancellationToken ct = cancellationToken;
               if(ct != null && ct.isCancellationRequested()) {
                  tcs.cancel();
               } else {
                  try {
                     TaskCompletionSource e = tcs;
                     Object result = callable.call();
                     e.setResult(result);
                  } catch (CancellationException ex) {
                     // A CancellationException from the callable ends in the cancelled state, not
                     // the faulted one.
                     tcs.cancel();
                  } catch (Exception ex) {
                     tcs.setError(ex);
                  }

               }
            }
         });
      } catch (Exception ex) {
         tcs.setError(new ExecutorException(ex));
      }

      return tcs.getTask();
   }

   /**
    * Backs continueWithTask. The continuation returns a Task whose outcome is copied onto tcs once
    * it finishes, so the task returned to the caller completes only after the inner task does.
    */
   private static void continueWithTaskAsync(final TaskCompletionSource tcs, final Continuation continuation, final Task antecedent, Executor executor, final CancellationToken cancellationToken) {
      try {
         executor.execute(new Runnable() {
            @Override
            public void run() {
               CancellationToken ct = cancellationToken;
               if(ct != null && ct.isCancellationRequested()) {
                  tcs.cancel();
               } else {
                  try {
                     Task e = (Task)continuation.then(antecedent);
                     // A null Task from the continuation counts as a null result rather than an
                     // error.
                     if(e == null) {
                        tcs.setResult((Object)null);
                     } else {
                        e.continueWith(new Continuation() {
                           @Override
                           public Void then(Task task) {
                              // The token is checked again when the inner task finishes. A cancel
                              // issued while the inner task ran therefore cancels tcs even if the
                              // inner task succeeded.
                              CancellationToken ct = cancellationToken;
                              if(ct != null && ct.isCancellationRequested()) {
                                 tcs.cancel();
                                 return null;
                              } else {
                                 if(task.isCancelled()) {
                                    tcs.cancel();
                                 } else if(task.isFaulted()) {
                                    tcs.setError(task.getError());
                                 } else {
                                    tcs.setResult(task.getResult());
                                 }

                                 return null;
                              }
                           }
                        });
                     }
                  } catch (CancellationException ex) {
                     tcs.cancel();
                  } catch (Exception ex) {
                     tcs.setError(ex);
                  }

               }
            }
         });
      } catch (Exception ex) {
         tcs.setError(new ExecutorException(ex));
      }
   }

   private static void continueWithAsync(final TaskCompletionSource tcs, final Continuation continuation, final Task antecedent, Executor executor, final CancellationToken cancellationToken) {
      try {
         executor.execute(new Runnable() {
            @Override
            public void run() {
               CancellationToken ct = cancellationToken;
               if(ct != null && ct.isCancellationRequested()) {
                  tcs.cancel();
               } else {
                  try {
                     // Backs continueWith. Whatever the continuation returns, even a Task, becomes
                     // the result as is.
                     Object e = continuation.then(antecedent);
                     tcs.setResult(e);
                  } catch (CancellationException ex) {
                     tcs.cancel();
                  } catch (Exception ex) {
                     tcs.setError(ex);
                  }

               }
            }
         });
      } catch (Exception ex) {
         tcs.setError(new ExecutorException(ex));
      }

   }

   public static Task forError(Exception error) {
      TaskCompletionSource tcs = new TaskCompletionSource();
      tcs.setError(error);
      return tcs.getTask();
   }

   /**
    * forResult(null) and Boolean values return shared instances, so two forResult(true) calls give
    * the same Task. Any other value gets a new completed task.
    */
   public static Task forResult(Object value) {
      if(value == null) {
         return COMPLETED_NULL_TASK;
      } else {
         if(value instanceof Boolean) {
            return ((Boolean)value).booleanValue()?COMPLETED_TRUE_TASK:COMPLETED_FALSE_TASK;
         } else {
            TaskCompletionSource tcs = new TaskCompletionSource();
            tcs.setResult(value);
            return tcs.getTask();
         }
      }
   }

   public static Task.UnobservedExceptionHandler getUnobservedExceptionHandler() {
      return null;
   }

   /**
    * Runs under the task's lock, in the order the continuations were added. A continuation that
    * throws stops the loop and surfaces as a RuntimeException in whichever trySet call completed
    * the task; checked exceptions are wrapped.
    */
   private void runContinuations() {
      synchronized(this.lock) {
         Iterator iterator = this.continuations.iterator();

         while(iterator.hasNext()) {
            Continuation continuation = (Continuation)iterator.next();

            try {
               continuation.then(this);
            } catch (RuntimeException e) {
               throw e;
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         }

         this.continuations = null;
      }
   }

   public Task continueWith(Continuation continuation) {
      return this.continueWith(continuation, IMMEDIATE_EXECUTOR, (CancellationToken)null);
   }

   public Task continueWith(final Continuation continuation, final Executor executor, final CancellationToken cancellationToken) {
      final TaskCompletionSource tcs = new TaskCompletionSource();
      boolean completed = false;
      // Reading completed and adding to the queue under one lock means a completion cannot slip
      // between the two steps. The continuation therefore runs exactly once, either from the queue
      // or from the branch below.
      synchronized(this.lock) {
         completed = this.isCompleted();
         if(!completed) {
            this.continuations.add(new Continuation() {
               @Override
               public Void then(Task task) {
                  Task.continueWithAsync(tcs, continuation, task, executor, cancellationToken);
                  return null;
               }
            });
         }
      }

      if(completed) {
         // Dispatches outside the lock, so an immediate executor does not run the continuation
         // while this task's lock is held.
         continueWithAsync(tcs, continuation, this, executor, cancellationToken);
      }

      return tcs.getTask();
   }

   public Task continueWithTask(Continuation continuation) {
      return this.continueWithTask(continuation, IMMEDIATE_EXECUTOR, (CancellationToken)null);
   }

   public Task continueWithTask(final Continuation continuation, final Executor executor, final CancellationToken cancellationToken) {
      final TaskCompletionSource tcs = new TaskCompletionSource();
      boolean completed = false;
      synchronized(this.lock) {
         completed = this.isCompleted();
         if(!completed) {
            this.continuations.add(new Continuation() {
               @Override
               public Void then(Task task) {
                  Task.continueWithTaskAsync(tcs, continuation, task, executor, cancellationToken);
                  return null;
               }
            });
         }
      }

      if(completed) {
         continueWithTaskAsync(tcs, continuation, this, executor, cancellationToken);
      }

      return tcs.getTask();
   }

   public Task continueWithTask(Continuation continuation, CancellationToken cancellationToken) {
      return this.continueWithTask(continuation, IMMEDIATE_EXECUTOR, cancellationToken);
   }

   /**
    * Reading a non-null error marks it observed and runs the cleanup hook once, then clears the
    * hook so later reads skip it.
    */
   public Exception getError() {
      synchronized(this.lock) {
         if(this.error != null) {
            this.errorObserved = true;
            if(this.cleanup != null) {
               this.cleanup.run();
               this.cleanup = null;
            }
         }

         return this.error;
      }
   }

   public Object getResult() {
      synchronized(this.lock) {
         return this.result;
      }
   }

   public boolean isCancelled() {
      synchronized(this.lock) {
         return this.cancelled;
      }
   }

   public boolean isCompleted() {
      synchronized(this.lock) {
         return this.completed;
      }
   }

   /**
    * Goes through getError, so checking isFaulted also marks the error as observed.
    */
   public boolean isFaulted() {
      synchronized(this.lock) {
         return this.getError() != null;
      }
   }

   boolean trySetCancelled() {
      synchronized(this.lock) {
         if(this.completed) {
            return false;
         } else {
            this.completed = true;
            this.cancelled = true;
            // Wakes any thread waiting on the lock. The continuations then run on the completing
            // thread before the lock is released.
            this.lock.notifyAll();
            this.runContinuations();
            return true;
         }
      }
   }

   boolean trySetError(Exception error) {
      synchronized(this.lock) {
         if(this.completed) {
            return false;
         } else {
            this.completed = true;
            this.error = error;
            // The flag is reset before the continuations run, so it ends true only if one of them
            // read the error through getError or isFaulted.
            this.errorObserved = false;
            this.lock.notifyAll();
            this.runContinuations();
            if(!this.errorObserved) {
               getUnobservedExceptionHandler();
            }

            return true;
         }
      }
   }

   boolean trySetResult(Object result) {
      synchronized(this.lock) {
         if(this.completed) {
            return false;
         } else {
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            this.runContinuations();
            return true;
         }
      }
   }

   static {
      // Static initialisers run in textual order, so these tasks are built after the executor
      // fields above. The constructors complete them on the spot, so later continueWith calls on
      // them dispatch directly.
      COMPLETED_NULL_TASK = new Task((Object)null);
      COMPLETED_TRUE_TASK = new Task(Boolean.valueOf(true));
      COMPLETED_FALSE_TASK = new Task(Boolean.valueOf(false));
      COMPLETED_CANCELLED_TASK = new Task(true);
   }

   public interface UnobservedExceptionHandler {

   }
}
