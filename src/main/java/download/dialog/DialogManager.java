/*
 * Provides one lazily created shared DialogManager whose show and reset do nothing and whose
 * isShowing always returns false, so callers can use it without any effect.
 */
package download.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public class DialogManager {
    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void show(FragmentManager fragmentManager, Context context) {

    }

    public void reset() {

    }

    public boolean isShowing() {
        return false;
    }
}
