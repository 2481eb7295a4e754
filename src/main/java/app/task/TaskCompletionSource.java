/*
 * Writer side of a Task. It owns one Task created with it and completes that task through the
 * package-private trySet methods. The set methods throw IllegalStateException when the task is
 * already completed, while the trySet methods report it by returning false.
 */
package app.task;

public class TaskCompletionSource {
   private final Task task = new Task();

   public Task getTask() {
      return this.task;
   }

   public void cancel() {
      if(!this.trySetCancelled()) {
         throw new IllegalStateException("Cannot cancel a completed task.");
      }
   }

   public void setError(Exception e) {
      if(!this.trySetError(e)) {
         throw new IllegalStateException("Cannot set the error on a completed task.");
      }
   }

   public void setResult(Object result) {
      if(!this.trySetResult(result)) {
         throw new IllegalStateException("Cannot set the result of a completed task.");
      }
   }

   public boolean trySetCancelled() {
      return this.task.trySetCancelled();
   }

   public boolean trySetError(Exception e) {
      return this.task.trySetError(e);
   }

   public boolean trySetResult(Object result) {
      return this.task.trySetResult(result);
   }
}
