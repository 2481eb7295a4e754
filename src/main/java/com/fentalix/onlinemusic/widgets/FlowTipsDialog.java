/*
 * A themed Dialog whose views exist only after onCreate, which Dialog runs on the first show() or
 * create(); until then every view field is null. onCreate inflates the layout, looks up the title,
 * the two labels and the two button frames, and gives the three texts the music screens' font. The
 * setters then only push text or the listener into those views.
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

/**
 * Asks before a download over mobile data, and tells of a failed request. The OK and cancel buttons
 * share one click listener; like ExitDialog, the setters are called after show().
 */
public class FlowTipsDialog extends Dialog {
    private TextView txt_title;
    private TextView txt_cancel;
    private TextView txt_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public FlowTipsDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flow_tips);
        txt_title = findViewById(R.id.txt_exit_title);
        txt_cancel = findViewById(R.id.txt_exit_cancel);
        txt_ok = findViewById(R.id.txt_exit_ok);
        btn_exit_ok = findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = findViewById(R.id.btn_exit_cancel);
        txt_title.setTypeface(MusicSysConfig.TextFont);
        txt_cancel.setTypeface(MusicSysConfig.TextFont);
        txt_ok.setTypeface(MusicSysConfig.TextFont);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Both button frames report to the same listener, so it has to tell them apart by the view
        // it is handed, by id btn_exit_ok or btn_exit_cancel.
        btn_exit_ok.setOnClickListener(listener);
        btn_exit_cancel.setOnClickListener(listener);
    }

    /**
     * Replaces the title text; the cancel and OK labels below are set the same way on their own
     * text views.
     */
    public void setTitleContext(String text) {
        txt_title.setText(text);
    }

    public void setCancel(String text) {
        txt_cancel.setText(text);
    }

    public void setOk(String text) {
        txt_ok.setText(text);
    }
}
