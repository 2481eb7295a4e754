/*
 * Shows a full-screen notice that a download failed, which the user can leave only through its OK
 * button. A "content" string argument can replace the reminder text, and the fonts come from
 * AppFonts. Pressing OK dismisses the dialog and calls the listener's onClick. The dismissal
 * itself, from OK or any other dismiss, calls the listener's onDismiss, so an OK press reaches
 * both methods.
 */
package download.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.solnenex.R;

import config.AppFonts;

public class DownLoadFailedDialog extends DialogFragment {

    /**
     * Optional: every callback checks it for null, so a dialog shown without setListener just
     * closes.
     */
    private Listener listener;
    private String content;
    private View rootView;
    private TextView confirmText, reminderText;
    private View okButton;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MATCH_PARENT for both width and height, so the dialog window fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches are both disabled, which is why OK is the only way the
        // user can close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        rootView = inflater.inflate(R.layout.dialog_down_load_failed, container, false);
        confirmText = rootView.findViewById(R.id.txt_ok);
        okButton = rootView.findViewById(R.id.btn_ok);
        reminderText = rootView.findViewById(R.id.txt_download_reminder);
        confirmText.setTypeface(AppFonts.primaryTypeface);
        reminderText.setTypeface(AppFonts.secondaryTypeface);

        // The assignment inside the test stores the argument in content; a missing bundle, a
        // missing key or an empty string keeps the layout's own reminder text.
        if (getArguments() != null && !TextUtils.isEmpty(content = getArguments().getString("content"))) {
            reminderText.setText(content);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface Listener {
        void onClick();
        void onDismiss();
    }
}
