/*
 * Shows a confirm/cancel dialog telling the user the app lacks access to a folder, with the
 * folder's absolute path and the app name filled into the message. The folder and its root are
 * kept so the listener can read them back through the getters when a button is pressed. Button
 * taps reach the listener only after setClickListener has been given a non-null one.
 */
package filebrowser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentalix.filebrowser.R;

import java.io.File;

public class FolderPermissionDialog extends Dialog implements View.OnClickListener{
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageText;
    private PermissionDialogListener listener;
    private File folder;
    private File rootFolder;
    public FolderPermissionDialog(Context context, File folder, File rootFolder ) {
        super(context, R.style.dialog);
        this.folder=folder;
        this.rootFolder=rootFolder;
        //加载弹框布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_default_folder, null);
        cancelButton =  mView.findViewById(R.id.dialog_custom_cancel);
        confirmButton =  mView.findViewById(R.id.dialog_custom_confirm);
        messageText = mView.findViewById(R.id.dialog_content);
        // The string resource takes two format arguments: the folder path first, then the app
        // name.
        messageText.setText(context.getResources().getString(R.string.no_permission_hint, folder.getAbsoluteFile(),context.getResources().getString(R.string.app_name)));
        setContentView(mView);
    }

    public File getFolder() {
        return folder;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    /**
     * Passing null detaches both buttons so taps do nothing, rather than leaving this class as a
     * click handler with no listener to call.
     */
    public void setClickListener(PermissionDialogListener listener) {
        this.listener = listener;
        if (listener!=null){
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }else {
            confirmButton.setOnClickListener(null);
            cancelButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: cancel goes to onClickLeft, confirm to onClickRight.
        if (v.getId()==R.id.dialog_custom_cancel){
            listener.onClickLeft(v);
        }else if (v.getId()==R.id.dialog_custom_confirm){
            listener.onClickRight(v);
        }
    }

    public interface PermissionDialogListener {
        /**
         * 取消之后
         * @param v
         */
        void onClickLeft(View v);

        void onClickRight(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
