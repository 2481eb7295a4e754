/*
 * Collects the sticker text in a dialog whose back and done buttons both report to one outside
 * click listener. The views exist only after onCreate, so before then setText and getText work on
 * pendingText, and onCreate copies it into the field. The window keeps the soft keyboard shown and
 * resizes for it. isRightToLeft tells callers whether the typed text runs right to left.
 */
package mobi.alriro.animtext;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.text.BidiFormatter;

import mobi.alriro.magovideo.R;

/**
 * 输入文字的对话框：返回和完成两个按钮的点击交给外部的监听处理
 */
public class EditTextDialog extends Dialog {
    private EditText editText;
    private View btnBack;
    private View btnDone;
    private View.OnClickListener onClickListener;
    private CharSequence pendingText;

    public EditTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anim_edit_text);
        editText = findViewById(R.id.edit_text);
        btnBack = findViewById(R.id.btn_back);
        btnDone = findViewById(R.id.btn_done);
        // One wrapper reads the field at click time, so the listener can be set before or after
        // show; callers tell the buttons apart by the clicked view.
        View.OnClickListener listener = view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        };
        btnBack.setOnClickListener(listener);
        btnDone.setOnClickListener(listener);
        if (pendingText != null) {
            setText(pendingText);
            // Cleared so later reads go to the EditText.
            pendingText = null;
        }
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // With SOFT_INPUT_STATE_ALWAYS_VISIBLE set, focusing the field opens the keyboard on it.
        editText.requestFocus();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 在show之前调用时，文字等到界面创建后再填入
     */
    public void setText(CharSequence text) {
        if (editText == null) {
            pendingText = text;
            return;
        }
        editText.setText(text);
        if (text != null) {
            // Puts the cursor after the last character.
            editText.setSelection(text.length());
        }
    }

    public CharSequence getText() {
        if (editText == null) {
            // Before creation this is the buffered text, or empty if there is none.
            return pendingText == null ? "" : pendingText;
        }
        return editText.getText();
    }

    /**
     * 输入的文字是否为从右到左的文字（如阿拉伯语）
     */
    public boolean isRightToLeft() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // BidiFormatter estimates the direction of the whole string, so mixed text is judged as
        // one piece.
        return BidiFormatter.getInstance().isRtl(text.toString());
    }
}
