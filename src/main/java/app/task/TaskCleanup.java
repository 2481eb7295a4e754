package app.task;

/**
 * Work a task runs once, when its error is first read.
 */
interface TaskCleanup {
    void run();
}
