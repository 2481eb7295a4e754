/*
 * Shows a two-button dialog with a title and a reminder text, all drawn in the shared typeface.
 * Views are looked up in onCreate, which runs on the first show(). Until then the fields are null,
 * so the setters and setOnClickListener must be called after show().
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

public class ExitDialog extends Dialog {
    private TextView exitReminderText;
    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private View btn_exit_ok;
    private View btn_exit_cancel;
    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_exit);
        exitReminderText = findViewById(R.id.txt_exit_reminder);
        txt_exit_title=findViewById(R.id.txt_exit_title);
        txt_exit_cancel=findViewById(R.id.txt_exit_cancel);
        txt_exit_ok=findViewById(R.id.txt_exit_ok);
        btn_exit_ok=findViewById(R.id.btn_exit_ok);
        btn_exit_cancel=findViewById(R.id.btn_exit_cancel);
        exitReminderText.setTypeface(MusicSysConfig.TextFont);
        txt_exit_title.setTypeface(MusicSysConfig.TextFont);
        txt_exit_cancel.setTypeface(MusicSysConfig.TextFont);
        txt_exit_ok.setTypeface(MusicSysConfig.TextFont);

        // When isChina is true, the title is fixed at 200dp wide and centred. Otherwise it keeps
        // the layout's own sizing.
        if (MusicSysConfig.isChina) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 200), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            txt_exit_title.setLayoutParams(params);
        }
    }

    /**
     * Both buttons share one listener, so the caller tells them apart by the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener){
        btn_exit_ok.setOnClickListener(listener);
        btn_exit_cancel.setOnClickListener(listener);
    }
    public void setReminderContext(String context){
        exitReminderText.setText(context);
    }

    public void setTitleContext(String context){
        txt_exit_title.setText(context);
    }
}
