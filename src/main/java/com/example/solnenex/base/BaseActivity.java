/*
 * Base activity that adds three shared services on top of FragmentActivityTemplate: sizing a
 * status-bar placeholder view, detecting a screen notch and then calling the setTitleLocation
 * hook, and showing or dismissing one loading dialog held in dialogFragment. Notch handling goes
 * through setNotchParams on Android 9 and above and through NotchUtil.checkNotch below that. Both
 * paths end in setTitleLocation, which is empty here so that subclasses can override it. onPause
 * also resets the shared DialogManager whenever it reports a dialog as showing.
 */
package com.example.solnenex.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.example.solnenex.R;

import java.util.List;

import app.util.NotchUtil;
import download.dialog.DialogManager;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.activity.LoadingDialogFragment;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivityTemplate {
    /**
     * 加载中对话框
     */
    protected LoadingDialogFragment dialogFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 关闭当前activity
     */
    public void onBack(View view) {
        finish();
    }

    /**
     *初始化状态栏
     */
    protected void setStatusBar(Activity activity){
        Log.e("MM", "ActivityName=" + activity.getLocalClassName());
        // The bar view is looked up in this activity's layout, while the height is read for the
        // passed activity; the layout must contain a view with id status_bar.
        View bar = findViewById(R.id.status_bar);
        int statusbarH = NotchUtil.getStatusBarHeight(activity);
        // A height of zero or less from NotchUtil falls back to the status_bar_height dimension,
        // cut to whole pixels by the int cast.
        if(statusbarH <=0){
            statusbarH = (int) activity.getResources().getDimension(R.dimen.status_bar_height);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                statusbarH);
        bar.setLayoutParams(lp);
    }


    @Override
    public void setTitleLocation() {
    }

    /**
     * 初始化刘海屏/水滴屏
     */
    public void initNotch() {
        // Android 9.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            NotchUtil.checkNotch(this, new NotchUtil.OnNotchListener() {
                @Override public void onHasNotch() {
                    setTitleLocation();
                }
            });
        }
    }

    /**
     * Android P及以上刘海屏适配
     */
    @TargetApi(Build.VERSION_CODES.P) @Override public void setNotchParams() {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Posting defers the check until the decor view is attached and laid out, which is
            // when getRootWindowInsets can return non-null insets.
            decorView.post(() -> adjustForNotch(decorView));
        }
    }

    /**
     * Calls setTitleLocation only when insets, a display cutout and at least one bounding rect all
     * exist; if any of them is missing, the title is left untouched.
     */
    private void adjustForNotch(View decorView) {
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return;
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            return;
        }
        setTitleLocation();
    }

    /**
     * False when no dialog is current (never created or dismissed) or it is hidden; otherwise true.
     */
    public boolean dialogIsShow(){
        if(dialogFragment == null || dialogFragment.isHidden())return false;
        return true;
    }

    public void showDialog() {
        String message = getResources().getString(R.string.load_ing);
        // Each call creates a new fragment and overwrites the field, so dismissDialog only reaches
        // the most recent one.
        dialogFragment = LoadingDialogFragment.newInstance(message);
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    public void dismissDialog() {
        if (dialogFragment == null) return;
        dialogFragment.dismiss();
        // Clearing the field makes later dismissDialog calls no-ops and lets dialogIsShow return
        // false.
        dialogFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(DialogManager.getInstance().isShowing()){
            DialogManager.getInstance().reset();
        }
    }
    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void initData() {}

    protected void initView() {}

}
