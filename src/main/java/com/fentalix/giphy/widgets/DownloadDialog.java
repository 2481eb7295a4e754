/*
 * Non-cancelable modal dialog that shows download progress as "N/100" text and a ProgressView bar,
 * sized to 85% of the screen width.
 */
package com.fentalix.giphy.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentalix.giphy.R;

import app.util.DensityUtil;

public class DownloadDialog extends Dialog {

    protected DownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private View dialogContentView;
    private TextView tv1;
    private TextView tv2;
    private ProgressView progressView;
    public DownloadDialog(Context context) {
        super(context);
        init(context);
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Every constructor calls this after super, since the content view has to be set before its
     * children are looked up and the window sized.
     */
    private void init(Context context) {
        dialogContentView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
        setContentView(dialogContentView);
        tv1=dialogContentView.findViewById(R.id.tv1);
        tv2=dialogContentView.findViewById(R.id.tv2);
        progressView=dialogContentView.findViewById(R.id.progress_bar);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DensityUtil.getScreenWidth(context) * 0.85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back presses and outside touches can't close it; the owner has to call dismiss, as
        // GifManager does on success and on failure.
        setCancelable(false);
    }

    /**
     * Takes a 0 to 100 value: 45 shows "45/100" and fills 45% of the bar.
     */
    public void setProgress(int progress) {
        tv2.setText(progress+"/100");
        progressView.updateProgress(progress);
    }
}
