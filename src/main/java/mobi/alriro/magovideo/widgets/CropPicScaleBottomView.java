/*
 * Aspect-ratio picker with five buttons, one of them highlighted at a time. The highlighted choice
 * is kept in the static selectedPos, so a new instance restores the last pick in iniView.
 * setOnClickListener wires the buttons: each click goes first to the caller's listener, then moves
 * the highlight and updates selectedPos.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

/**
 * 主要功能是视频比例裁剪
 */
public class CropPicScaleBottomView extends FrameLayout {
    private View c11Button;
    private View c169Button;
    private View c45Button;
    private View c916Button;
    private View cOriButton;
    /**
     * Codes: 1 is original, 2 is 1:1, 3 is 4:5, 4 is 16:9 and 5 is 9:16. Being static, it is
     * shared by every instance and outlives panel removal.
     */
    public static int selectedPos = 1;

    public CropPicScaleBottomView(Context context) {
        super(context);

        iniView();
    }

    private View getSelectedView(int getSelectedPos) {
        View selectedView;
        // Any code outside 1 to 5 falls to default and highlights the original button.
        switch (getSelectedPos){
            case 1:
            default:
                selectedView = cOriButton;
                break;
            case 2:
                selectedView = c11Button;
                break;
            case 3:
                selectedView = c45Button;
                break;
            case 4:
                selectedView = c169Button;
                break;
            case 5:
                selectedView = c916Button;
                break;
        }
        return selectedView;
    }


    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_pic_bottom_scale, this, true);

        cOriButton = findViewById(R.id.btn_canvas_ori);
        c11Button = findViewById(R.id.btn_canvas_11);
        c45Button = findViewById(R.id.btn_canvas_45);
        c169Button = findViewById(R.id.btn_canvas_169);
        c916Button = findViewById(R.id.btn_canvas_916);

        // All five buttons must be looked up before this call, because selectView uses each of
        // them.
        selectView(getSelectedView(selectedPos));
        setTypeface();
    }

    private void selectView(View view) {
        // Clearing all five first leaves exactly one button selected.
        cOriButton.setSelected(false);
        c11Button.setSelected(false);
        c45Button.setSelected(false);
        c169Button.setSelected(false);
        c916Button.setSelected(false);

        view.setSelected(true);
    }

    private void setTypeface(){
        TextView tv;
        tv = (TextView) findViewById(R.id.tv_original);
        tv.setTypeface(RightVideoApplication.TextFont);
        tv = (TextView) findViewById(R.id.tv_1_1);
        tv.setTypeface(RightVideoApplication.TextFont);
        tv = (TextView) findViewById(R.id.tv_4_5);
        tv.setTypeface(RightVideoApplication.TextFont);
        tv = (TextView) findViewById(R.id.tv_16_9);
        tv.setTypeface(RightVideoApplication.TextFont);
        tv = (TextView) findViewById(R.id.tv_9_16);
        tv.setTypeface(RightVideoApplication.TextFont);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);

        findViewById(R.id.btn_canvas_ori).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller runs before the highlight and code change, so it still sees the
                // previous selectedPos. The four handlers below follow the same order with their
                // own codes.
                listener.onClick(v);
                selectView(cOriButton);
                selectedPos = 1;
            }
        });

        findViewById(R.id.btn_canvas_11).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                selectView(c11Button);
                selectedPos = 2;
            }
        });

        findViewById(R.id.btn_canvas_45).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                selectView(c45Button);
                selectedPos = 3;
            }
        });

        findViewById(R.id.btn_canvas_169).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                selectView(c169Button);
                selectedPos = 4;
            }
        });

        findViewById(R.id.btn_canvas_916).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                selectView(c916Button);
                selectedPos = 5;
            }
        });

    }
}
