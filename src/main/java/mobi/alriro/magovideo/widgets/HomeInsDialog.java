/*
 * A dialog with the dialog style that shows a title and two buttons from a layout resource. Each
 * setter sets its text from a string resource id, applies a typeface and, for the buttons, a click
 * handler. The views are found in onCreate, so the setters work only after the dialog has been
 * created; before that the fields are still null.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

public class HomeInsDialog extends Dialog {

    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;

    public HomeInsDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_instagram);

        txt_exit_title = findViewById(R.id.txt_exit_title);
        txt_exit_cancel = findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = findViewById(R.id.txt_exit_ok);

    }

    /**
     * txt_id is a string resource id and goes to setText(int); typeface and listener replace any
     * earlier ones on the cancel button.
     */
    public void setBtnCancelListener(int txt_id, Typeface typeface, View.OnClickListener listener){
        txt_exit_cancel.setText(txt_id);
        txt_exit_cancel.setTypeface(typeface);
        txt_exit_cancel.setOnClickListener(listener);
    }

    public void setBtnOkListener(int txt_id, Typeface typeface, View.OnClickListener listener){
        txt_exit_ok.setText(txt_id);
        txt_exit_ok.setTypeface(typeface);
        txt_exit_ok.setOnClickListener(listener);
    }

    /**
     * Sets only the title's text and typeface; the title takes no click handler.
     */
    public void setExitTitle(int txt_id, Typeface typeface){
        txt_exit_title.setText(txt_id);
        txt_exit_title.setTypeface(typeface);
    }
}
