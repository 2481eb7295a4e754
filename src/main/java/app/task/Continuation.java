/*
 * Receives the finished Task in Task.continueWith and continueWithTask.
 */
package app.task;

public interface Continuation {
   Object then(Task task);
}
