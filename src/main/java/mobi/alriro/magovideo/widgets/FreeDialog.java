/*
 * A fixed-width dialog offering two choices and a close button. Its views are inflated and wired
 * only in onCreate, which sizes the height by the locale language, applies the app typeface and
 * builds the closing line from two string resources. Callers attach one shared click listener and
 * set the content text. They can do so only after the dialog has been created, because every view
 * field stays null until then.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

public class FreeDialog extends Dialog {
    private Context context;
    private TextView tvEnd;
    private TextView tvContent;
    private RelativeLayout freeGet;
    private RelativeLayout clearPro;
    private ImageView imgCancel;

    public FreeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;


    }

    private void initLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_free_pro, null);
        String language = Locale.getDefault().getLanguage();
        // Languages whose code contains "ru" or "in" get 270dp of height instead of 260dp. The
        // width is 294dp either way, and DensityUtil converts both sizes to pixels.
        if (language.contains("ru") || language.contains("in")) {
            this.addContentView(view, new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 294.0F), DensityUtil.dpToPx(context, 270.0F)));
        } else {
            this.addContentView(view, new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 294.0F), DensityUtil.dpToPx(context, 260.0F)));
        }

        if (language.equals("es")) {
            // For Spanish the title drops to 12, in TextView's default sp units.
            TextView textView = findViewById(R.id.tv_dialog_video_free);
            textView.setTextSize(12);
        }

        freeGet = findViewById(R.id.get_water_pro_rl);
        clearPro = findViewById(R.id.get_water_free_rl);
        imgCancel = findViewById(R.id.img_cancel);
        // Must follow addContentView, because the dialog's findViewById only finds views once they
        // have been added.
        setTypeface();
        tvEnd = findViewById(R.id.tv_end);
        String inYourVideo = context.getResources().getString(R.string.in_your_video);
        String watchAd = context.getResources().getString(R.string.watch_ad);
        // The two strings are joined with no separator, so any spacing has to come from the
        // resources.
        tvEnd.setText(inYourVideo + watchAd);
        tvContent = findViewById(R.id.tv_content);

    }

    private void setTypeface() {

        ((TextView) findViewById(R.id.tv_dialog_video_free)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_water_tips)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_free_remove)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.tv_top)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.tv_content)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.tv_end)).setTypeface(RightVideoApplication.TextFont);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * One listener serves the get, remove and close views, so it has to tell them apart by the
     * clicked view. Calling this before onCreate throws on the still-null fields.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        freeGet.setOnClickListener(listener);
        clearPro.setOnClickListener(listener);
        imgCancel.setOnClickListener(listener);
    }

    public void setNameContext(String name) {

        tvContent.setText(name);
    }
}
