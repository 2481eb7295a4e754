/*
 * Two-button dialog built from dialog_draft_del, with a settable title and a settable reminder
 * line; unlike the other dialogs here, it sets no custom font. Its views are found in onCreate, so
 * every setter needs the dialog to be created first, for example by show().
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

public class DraftDelDialog extends Dialog {

    private TextView txt_exit_title;
    private TextView exitReminderText;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public DraftDelDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_draft_del);
        exitReminderText = (TextView) findViewById(R.id.txt_exit_reminder);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);
    }

    /**
     * The ok and cancel buttons get the same listener, which must check which view was clicked.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }

    /**
     * Writes the reminder text view, while setTitleContext writes the title; the parameter names
     * of the two setters do not match their targets.
     */
    public void setReminderContext(String des) {
        this.exitReminderText.setText(des);
    }

    public void setTitleContext(String reminderEx) {
        this.txt_exit_title.setText(reminderEx);
    }

}
