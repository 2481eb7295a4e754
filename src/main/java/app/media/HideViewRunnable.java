/*
 * Hides a load task's view on the loader's handler thread until a display step makes it visible
 * again.
 */
package app.media;

import android.view.View;

class HideViewRunnable implements Runnable {
    final LoadTask task;

    HideViewRunnable(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setVisibility(View.GONE);
    }
}
