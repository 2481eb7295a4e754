package mobi.alriro.lib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's screens: keeps a reference to itself for listeners, shows and hides the
 * shared "processing" dialog, and offers the notch hooks the screens override.
 */
public class FragmentActivityTemplate extends AppCompatActivity {

    private static final String PROCESS_DIALOG_TAG = "process";

    protected FragmentActivityTemplate activity;

    private LoadingDialogFragment processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Shows the processing dialog unless one is already up; nothing happens once the screen is
     * finishing or its state is saved.
     */
    public void showProcessDialog() {
        if (processDialog != null || isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        processDialog = LoadingDialogFragment.newInstance("");
        processDialog.setCancelable(false);
        processDialog.show(fm, PROCESS_DIALOG_TAG);
    }

    public void dismissProcessDialog() {
        if (processDialog == null) {
            return;
        }
        processDialog.dismissAllowingStateLoss();
        processDialog = null;
    }

    /** Moves the screen's title clear of a notch; screens with a title override it. */
    protected void setTitleLocation() {
    }

    /** Reads the display cutout (Android P and later); screens that adapt to it override it. */
    protected void setNotchParams() {
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
