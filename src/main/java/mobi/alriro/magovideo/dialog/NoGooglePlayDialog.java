/*
 * Shows a custom-styled dialog inflated from its own layout, applies the application's fonts to
 * its title, content and confirm button, and closes itself when the confirm button is tapped.
 */
package mobi.alriro.magovideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class NoGooglePlayDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnClickCancelAndDeleteListener listener;

    /**
     * The content view must be set before setTextFace and the findViewById calls, because they
     * look up views inside it; the confirm button alone gets the medium Roboto face.
     */
    public NoGooglePlayDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_no_google_play, null);
        setContentView(dialogView);
        setTextFace(R.id.dialog_custom_content, R.id.dialog_custom_title);

        ((TextView) findViewById(R.id.dialog_custom_confirm)).setTypeface(RightVideoApplication.RobotoMedium);
        findViewById(R.id.dialog_custom_confirm).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, so a tap on it dismisses the dialog.
        if (v.getId() == R.id.dialog_custom_confirm) {
            dismiss();
        }


    }

    /**
     * A null argument is ignored and leaves any listener set earlier in place.
     */
    public void setOnClickCancelAndDeleteListener(OnClickCancelAndDeleteListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }


    public interface OnClickCancelAndDeleteListener {
        void onClickLeft(View v);

        void onClickRight(View v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Each id must name a TextView in the content view, or the cast or the setTypeface call
     * throws.
     */
    public void setTextFace(int... textId) {
        for (int id : textId) {
            TextView tv = (TextView) findViewById(id);
            tv.setTypeface(RightVideoApplication.TextFont);
        }
    }
}
