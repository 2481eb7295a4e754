/*
 * Two-button dialog built from dialog_draft_restore, with a settable title and a fixed content
 * line; all four text views get the application font. Fields named for exiting point at the draft
 * view ids, for example btn_exit_ok holds btn_draft_go. Views are found in onCreate, so the
 * setters work only after the dialog has been created, for example by show().
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class DraftRestoreDialog extends Dialog {

    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;
    /**
     * The content text comes only from the layout, because no method here changes it.
     */
    private TextView txt_content_title;

    public DraftRestoreDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_draft_restore);
        txt_exit_title = (TextView) findViewById(R.id.txt_draft_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_content_title = (TextView) findViewById(R.id.txt_draft_content);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        btn_exit_ok = (FrameLayout) findViewById(R.id.btn_draft_go);
        btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_draft_cancel);

        txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        txt_content_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * One listener serves both the go and the cancel button, so it must check which view was
     * clicked.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }

    public void setTitleContext(String des) {
        this.txt_exit_title.setText(des);
    }
}
