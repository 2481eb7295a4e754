/*
 * A removal confirmation dialog. It inflates its layout, applies the application's shared font to
 * its four texts, and routes clicks on both OK and cancel buttons to one caller-supplied listener.
 * The listener tells the buttons apart by their view ids.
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

public class RemoveTimeFXDialog extends Dialog {

    private TextView exitReminderText;
    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public RemoveTimeFXDialog(Context context) {
        super(context, R.style.dialog);
    }


    /**
     * Views only exist after this runs, which happens when the dialog is first created or shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_remove);

        this.exitReminderText = (TextView) findViewById(R.id.txt_exit_reminder);
        this.txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        this.txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        this.txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        this.btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        this.btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);

        exitReminderText.setTypeface(RightVideoApplication.TextFont);
        txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * The button fields are assigned in onCreate, so this must be called after the dialog has been
     * created, such as after show(). The same listener goes to both buttons.
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }
}
