/*
 * Confirmation dialog built on the dialog_del_sticker_group layout, with setters for the title and
 * reminder text and one click listener shared by both buttons.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

public class DeleteDialog extends Dialog {
    private TextView exitReminderText;
    private TextView txt_exit_title;

    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public DeleteDialog(Context context) {
        super(context,R.style.dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up only here, so the setters below throw until the dialog has been
        // created, either by showing it or by calling create().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del_sticker_group);

        exitReminderText = (TextView) findViewById(R.id.txt_exit_reminder);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);

        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);

        btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);
    }

    /**
     * Both buttons get the same listener, so callers tell them apart by view id. Nothing here
     * dismisses the dialog.
     */
    public void setOnClickListener(View.OnClickListener l){
        btn_exit_ok.setOnClickListener(l);
        btn_exit_cancel.setOnClickListener(l);
    }

    public void setReminderContext(String reminderText){
        exitReminderText.setText(reminderText);
    }
    public void setTitleContext(String titleText){
        txt_exit_title.setText(titleText);
    }
}
