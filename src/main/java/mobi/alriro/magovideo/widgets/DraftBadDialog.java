/*
 * Two-button modal dialog, styled with R.style.dialog, that shows a settable title and applies the
 * application font to the title and both button labels. Its views are looked up in onCreate, so
 * setOnClickListener and setTitleContext work only after the dialog has been created, for example
 * by show().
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

public class DraftBadDialog extends Dialog {

    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;
    private FrameLayout btn_exit_ok;
    private FrameLayout btn_exit_cancel;

    public DraftBadDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_draft_bad);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
        btn_exit_ok = (FrameLayout) findViewById(R.id.btn_exit_ok);
        btn_exit_cancel = (FrameLayout) findViewById(R.id.btn_exit_cancel);

        // The title and both labels use the shared application font instead of the layout's
        // default.
        txt_exit_title.setTypeface(RightVideoApplication.TextFont);
        txt_exit_cancel.setTypeface(RightVideoApplication.TextFont);
        txt_exit_ok.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Both buttons share one listener, which must tell them apart by the clicked view, for example
     * by its id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.btn_exit_ok.setOnClickListener(listener);
        this.btn_exit_cancel.setOnClickListener(listener);
    }

    public void setTitleContext(String des) {
        this.txt_exit_title.setText(des);
    }
}
