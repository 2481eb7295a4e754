/*
 * Shows a 294dp-wide dialog from view_remove_water with a title, a price text and three tappable
 * controls, using the Roboto typefaces held on the application. The views are looked up in
 * onCreate, which the Dialog framework runs on first show or create, so the setters need to be
 * called after that or they find no view. A single click listener is shared by all three controls,
 * and the caller tells them apart by view.
 */
package mobi.alriro.magovideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

public class WaterDialog extends Dialog {

    private FrameLayout freeGet;
    private ImageView imgCancel;
    private View btnGetVip;
    private Context context;

    public WaterDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    private void initLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_remove_water, null);
        // The content is added with a fixed 294dp width and wrapped height, not stretched to the
        // window.
        addContentView(view,new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 294),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        freeGet = findViewById(R.id.get_water_pro_rl);
        btnGetVip = findViewById(R.id.btn_get_vip);
        imgCancel = findViewById(R.id.img_cancel);
        setTypeface();
    }

    private void setTypeface() {
        TextView title = findViewById(R.id.tv_dialog_video_free);
        title.setTypeface(RightVideoApplication.RobotoBold);
        TextView tv_get_pro = findViewById(R.id.tv_unlock_all_features);
        tv_get_pro.setTypeface(RightVideoApplication.RobotoRegular);
        TextView priceText = findViewById(R.id.txt_water_price);
        priceText.setTypeface(RightVideoApplication.RobotoRegular);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void setBodyText(String str) {
        TextView waterPriceText = findViewById(R.id.txt_water_price);
        waterPriceText.setText(str);
    }

    /**
     * The same listener is installed on the free-get area, the VIP button and the cancel icon.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        freeGet.setOnClickListener(listener);
        btnGetVip.setOnClickListener(listener);
        imgCancel.setOnClickListener(listener);
    }

    public void setTopText(String str) {
        TextView title = findViewById(R.id.tv_dialog_video_free);
        title.setText(str);
    }
}
