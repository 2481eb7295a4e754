/*
 * Shows a dialog for naming a new folder, with a text field, a clear button, and confirm and
 * cancel buttons. An input filter blocks certain characters as they are typed or pasted. Callers
 * read the chosen name with getInputText and learn which button was pressed through the
 * NewFolderListener set with setClickListener.
 */
package filebrowser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.filebrowser.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewFolderDialog extends Dialog implements View.OnClickListener{
    private TextView cancelButton;
    private EditText inputEdit;
    private View clearButton;
    private TextView confirmButton;
    private NewFolderListener listener;

    public NewFolderDialog(Context context) {
        super(context, R.style.dialog);
        //加载弹框布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_newfolder, null);
        cancelButton = mView.findViewById(R.id.dialog_custom_cancel);
        inputEdit = mView.findViewById(R.id.edit_input);
        clearButton= mView.findViewById(R.id.btn_clear);
        confirmButton =  mView.findViewById(R.id.dialog_custom_confirm);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });

        //过滤特殊字符和表情符号
        inputEdit.setFilters(new InputFilter[]{ new InputFilter() {
            // Runs on each edit with the inserted text in source. If any character of it matches
            // the pattern, the whole insertion is replaced by an empty string, so pasting "a/b"
            // inserts nothing. Returning null keeps the insertion as it is.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？  ]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";
                Pattern mPattern = Pattern.compile(regex);
                Matcher matcher = mPattern.matcher(source.toString());
                int res = matcher.find() ? 1 : -1;
                if(res>0){
                    return "";
                }
                return null;
            }
        }});
        setContentView(mView);
    }

    public String getInputText() {
        String text=inputEdit.getText().toString().trim();
        // A blank or whitespace-only entry falls back to the field's hint, trimmed, so the
        // suggested default name is used. For input "  docs " the result is "docs".
        return text==null||text.equals("")?inputEdit.getHint().toString().trim():text;
    }

    public void requestInputFocus() {
        inputEdit.requestFocus();
    }

    public void setClickListener(NewFolderListener listener) {
        // A null listener is ignored, leaving any earlier listener and button wiring in place.
        if (listener!=null){
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            this. listener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel goes to onClickLeft and confirm to onClickRight.
        if (v.getId()==R.id.dialog_custom_cancel){
            listener.onClickLeft(v);
        }else if (v.getId()==R.id.dialog_custom_confirm){
            listener.onClickRight(v);
        }
    }

    public interface NewFolderListener {
        /**
         * 取消之后
         * @param v
         */
        void onClickLeft(View v);

        /**
         * 确定按钮
         * @param v
         */
        void onClickRight(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
