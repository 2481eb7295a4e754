/*
 * Shows an exit confirmation dialog in the dialog style, with a title, a reminder text and OK and
 * cancel buttons. The views are looked up in onCreate, so the setters and setOnClickListener work
 * only after the dialog has been created, typically by show(); before that the fields are null.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

public class ExitDialog  extends Dialog {

    private TextView exitReminderText;
    private TextView txt_exit_cancel, txt_exit_ok, txt_exit_title;
    private RelativeLayout btn_exit_ok, btn_exit_cancel;
    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_exit);

        exitReminderText = (TextView) findViewById(R.id.txt_exit_reminder);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        
        btn_exit_ok = (RelativeLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = (RelativeLayout) findViewById(R.id.btn_exit_cancel);

    }

    /**
     * One listener serves both buttons, so it has to tell them apart by the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        btn_exit_ok.setOnClickListener(listener);
        btn_exit_cancel.setOnClickListener(listener);
    }

    public void setTitleContext(String titleContext) {
        txt_exit_title.setText(titleContext);
    }

    public void setReminderContext(String reminderContext) {
        exitReminderText.setText(reminderContext);
    }
}
