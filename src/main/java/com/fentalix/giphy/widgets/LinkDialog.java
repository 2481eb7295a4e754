/*
 * Dialog inflated from item_link and shown when a picked item has no download URL, sized to 85% of
 * the screen width and left cancelable.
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
import com.fentalix.giphy.utils.UITextFont;

import app.util.DensityUtil;

public class LinkDialog extends Dialog {

    protected LinkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private View dialogContentView;

    public LinkDialog(Context context) {
        super(context);
        init(context);
    }

    public LinkDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        dialogContentView = LayoutInflater.from(context).inflate(R.layout.item_link, null);
        setContentView(dialogContentView);
        // The shared UI font is optional, and without it the layout's own typeface is kept; the
        // lookup has to follow setContentView for the view to be found.
        if(UITextFont.UIFont != null){
            TextView linkTxt = findViewById(R.id.link_txt);
            linkTxt.setTypeface(UITextFont.UIFont);
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Height wraps the content, so only the width is fixed.
        params.width = (int) (DensityUtil.getScreenWidth(context) * 0.85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }
}
