/*
 * Dialog that lets the user pick an output aspect ratio from five buttons, with exactly one button
 * shown selected. The choice is kept as a string: "0" stands for the original ratio, and the
 * others are String.valueOf of a float ratio. The layout and buttons are created in onCreate, so
 * the confirm listener can only be attached after the dialog has been created.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

public class VideoSizeDialog extends Dialog implements View.OnClickListener {
    private Context context ;

    public VideoSizeDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;
    }

    private View cOriButton,c916Button,c169Button,c45Button,c11Button;

    private TextView btnConfrim;

    private void initLayout(){
        View mainView = LayoutInflater.from(this.context).inflate(R.layout.view_crop_pic_bottom_scale, null);
        // The content is added at a fixed 300x260 dp.
        this.addContentView(mainView, new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 300), DensityUtil.dpToPx(context, 260)));

        cOriButton = findViewById(R.id.btn_canvas_ori);
        c11Button = findViewById(R.id.btn_canvas_11);
        c45Button = findViewById(R.id.btn_canvas_45);
        c169Button = findViewById(R.id.btn_canvas_169);
        c916Button = findViewById(R.id.btn_canvas_916);
        btnConfrim = (TextView) findViewById(R.id.btn_video_size_confirm);
        // 9:16 starts selected, matching the initial select value "0.5625", which is
        // String.valueOf(9/16f).
        selectView(c916Button);
        setTypeface();
        cOriButton.setOnClickListener((v)->{
            selectView(cOriButton);
            select = "0";
        });
        c11Button.setOnClickListener((v)->{
            selectView(c11Button);
            // Examples of the stored strings: 1/1f gives "1.0", 4/5f gives "0.8" and 16/9f gives
            // "1.7777778".
            select = String.valueOf(1/1f);
        });
        c45Button.setOnClickListener((v)->{
            selectView(c45Button);
            select = String.valueOf(4/5f);
        });
        c169Button.setOnClickListener((v)->{
            selectView(c169Button);
            select = String.valueOf(16/9f);
        });
        c916Button.setOnClickListener((v)->{
            selectView(c916Button);
            select = String.valueOf(9/16f);
        });

        String language = Locale.getDefault().getLanguage();
        // Russian and Spanish locales get smaller text for the confirm button (13) and the title
        // (16).
        if("ru".equals(language)||"es".equals(language)){
            ((TextView)findViewById(R.id.btn_video_size_confirm)).setTextSize(13);
            ((TextView)findViewById(R.id.tv_dialog_video_size)).setTextSize(16);
        }
    }
    private String select = String.valueOf(0.5625f);
    public String  getSelect(){
        return select;
    }
    /**
     * Clearing all five buttons before selecting one keeps a single button selected.
     */
    private void selectView(View view){
        cOriButton.setSelected(false);
        c11Button.setSelected(false);
        c45Button.setSelected(false);
        c169Button.setSelected(false);
        c916Button.setSelected(false);

        view.setSelected(true);
    }


    private void setTypeface(){
        // The font is loaded from the app's assets each time the layout is built.
        Typeface mtypeface = Typeface.createFromAsset(context.getAssets(),"home/Roboto-Regular-14.ttf");
        ((TextView)findViewById(R.id.tv_original)).setTypeface(mtypeface);
        ((TextView)findViewById(R.id.tv_1_1)).setTypeface(mtypeface);
        ((TextView)findViewById(R.id.tv_4_5)).setTypeface(mtypeface);
        ((TextView)findViewById(R.id.tv_16_9)).setTypeface(mtypeface);
        ((TextView)findViewById(R.id.tv_9_16)).setTypeface(mtypeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();
    }

    public void setOnConfirmClikListener(View.OnClickListener l){
        // btnConfrim is assigned only in initLayout, which runs from onCreate; before that it is
        // null.
        this.btnConfrim.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {


    }
}
