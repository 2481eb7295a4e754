/*
 * Asks the user what to do with materials and reports the choice through Callback2. An int
 * argument under "dialogStyle" picks one of three text sets for the title and the two buttons. The
 * confirm button calls downloadAll and the cancel button calls clearAll, each after dismissing. A
 * dismissal by outside touch or back calls onDismiss instead; after a button press the clicked
 * flag suppresses onDismiss.
 */
package download.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.solnenex.R;

public class DownLoadMaterialDialog extends DialogFragment {

    private View rootView;
    private TextView confirmText,cancelText,titleText;
    private View downloadButton,cancelButton;
    /**
     * Instance field, not static, so a caller building the arguments reads the key from a dialog
     * object.
     */
    public final String styleKey = "dialogStyle";
    private int style = 1;
    /**
     * Set by either button before dismiss, so the later onDismiss callback knows the dismissal
     * came from a choice.
     */
    private boolean clicked = false;
    private Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(R.layout.dialog_down_load_material, container, false);
        confirmText = rootView.findViewById(R.id.txt_ok);
        cancelText = rootView.findViewById(R.id.txt_no);
        downloadButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_no);

        titleText = rootView.findViewById(R.id.txt_download_reminder);
        if(getArguments()!=null){
            // getInt falls back to 1 when the key is absent, and style keeps 1 when there are no
            // arguments at all.
            style = getArguments().getInt(styleKey, 1);
        }

        // Styles 2 and 3 share the button texts and differ only in the title; any other value
        // leaves all three texts as the layout defines them.
        if (style == 1) {
            titleText.setText(R.string.download_material_title);
            cancelText.setText(R.string.no_clear_all);
            confirmText.setText(R.string.ok_download);

        } else if (style == 2) {
            titleText.setText(R.string.download_failed);
            cancelText.setText(R.string.clear_the_rest);
            confirmText.setText(R.string.ok_try_again);
        } else if (style == 3) {
            titleText.setText(R.string.net_work_error);
            cancelText.setText(R.string.clear_the_rest);
            confirmText.setText(R.string.ok_try_again);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set first so that the onDismiss triggered by dismiss() does not also report a
                // plain dismissal.
                clicked = true;
                dismiss();
                if (callback != null) {
                    callback.downloadAll();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                dismiss();
                if (callback != null) {
                    callback.clearAll();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null && !clicked) {
            callback.onDismiss();
        }
    }

    public interface Callback2 {
        void downloadAll();
        void clearAll();
        void onDismiss();
    }

}
