/*
 * Creates a modal loading dialog that shows a text message. newInstance stores the message in the
 * fragment arguments under the key "text". onCreateDialog reads it back when the framework builds
 * the dialog. Because of that, instances should come from newInstance: a fragment made with the
 * plain constructor has no arguments, and getArguments() would return null in onCreateDialog.
 */
package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * The arguments bundle is kept by the fragment across recreation, so the message is still
     * there after a configuration change.
     */
    public static LoadingDialogFragment newInstance(String text) {
        LoadingDialogFragment df = new LoadingDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        df.setArguments(bundle);
        return df;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key must match the one used in newInstance. If the stored text is null, the dialog
        // shows no message.
        String text = getArguments().getString("text");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.setMessage(text);
        // Touches outside the dialog do not close it. Back-press cancellation is left unchanged
        // here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


}
