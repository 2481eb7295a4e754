/*
 * A dialog using the recommend layout whose OK text, for the one supported type, opens another
 * app's home activity by package and class name and then closes.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import launcher.AppLauncher;

import mobi.alriro.magovideo.R;

public class RecommendDialog extends Dialog {
    public static final int MYCOLLAGE_TYPE = 1;
    private int type;
    private TextView txt_exit_title;
    private TextView txt_exit_ok;
    private TextView txt_exit_cancel;

    /**
     * type picks the OK button's behaviour once the dialog is created.
     */
    public RecommendDialog(Context context, int type) {
        super(context, R.style.dialog);
        this.type = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);

        this.txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        this.txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);

        // For any other type, no click listener is attached to the OK text.
        if (type == MYCOLLAGE_TYPE) {
            txt_exit_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is given as a package name plus a fully qualified activity class.
                    AppLauncher.launch(
                            getContext(),
                            "videoeditor.vlogeditor.youtubevlog.vlogstar",
                            "videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HomeActivity"
                    );
                    dismiss();
                }
            });
        }
    }
}
