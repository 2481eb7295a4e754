package mobi.alriro.lib.activity;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.util.NotchUtil;

/**
 * Base of the app's screens: keeps a reference to itself for listeners, shows and hides the
 * shared "processing" dialog, and once the screen's views are made checks for a notch and lets the
 * screen move its title (setNotchParams / setTitleLocation, which screens override).
 */
public class FragmentActivityTemplate extends AppCompatActivity {

    private static final String PROCESS_DIALOG_TAG = "process";

    protected FragmentActivityTemplate activity;

    private LoadingDialogFragment processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        processDialog = (LoadingDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PROCESS_DIALOG_TAG);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            NotchUtil.checkNotch(this, this::setTitleLocation);
        }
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

    /**
     * Android P and later: once the window is attached, moves the title when the display reports
     * a cutout.
     */
    protected void setNotchParams() {
        final View decorView = getWindow().getDecorView();
        decorView.post(() -> {
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
            if (rects != null && !rects.isEmpty()) {
                setTitleLocation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
