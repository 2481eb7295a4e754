/*
 * Offers to watch an ad for a given resource, with an agree button and a cancel button whose
 * clicks go to a WatchAdinterface listener. The layout is built in onCreate, so its views exist
 * only once the dialog is first shown. The body text depends on which resource manager holds the
 * resource.
 */
package mobi.alriro.magovideo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.bg.BgImageManager;
import mobi.alriro.magovideo.resources.effect.FilterItemMananger;
import mobi.alriro.magovideo.resources.effect.FrameItemMananger;
import mobi.alriro.magovideo.resources.touch.TouchAnimManager;

public class WatchAdDialog extends Dialog {
    private WBRes wbRes;
    private Context context;
    private BuyMaterial buyMaterial;
    private TextView topText;
    private TextView textView;
    private WatchAdinterface watchAdlister;

    /**
     * getBuyMaterial is called at once, so wbRes must not be null.
     */
    public WatchAdDialog(Context context, int theme, WBRes wbRes) {
        super(context, theme);
        this.wbRes = wbRes;
        this.context = context;
        buyMaterial = wbRes.getBuyMaterial();
    }

    /**
     * Applies the application font to the title, both buttons and the body text.
     */
    private void initLayout() {
        setContentView(R.layout.dialog_cancel_watermark);
        topText = (TextView) findViewById(R.id.top_text);


        // With no listener set, clicks are ignored, and nothing here dismisses the dialog.
        findViewById(R.id.txt_cancel_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (watchAdlister != null) {
                    watchAdlister.onClickWatchAd();
                }
            }
        });
        findViewById(R.id.txt_cancel_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (watchAdlister != null) {
                    watchAdlister.onClickCancelAd();
                }
            }
        });
        topText.setTypeface(RightVideoApplication.TextFont);
        TextView btn1 = (TextView) findViewById(R.id.txt_cancel_agree);
        btn1.setTypeface(RightVideoApplication.TextFont);
        TextView btn2 = (TextView) findViewById(R.id.txt_cancel_break);
        btn2.setTypeface(RightVideoApplication.TextFont);
        textView = (TextView) findViewById(R.id.text_view);
        textView.setTypeface(RightVideoApplication.TextFont);
        TouchAnimManager touchAnimManager = TouchAnimManager.getInstance(context);

        FrameItemMananger frameItemMananger = FrameItemMananger.getInstance(context);
        FilterItemMananger filterItemMananger = FilterItemMananger.getInstance(context);
        BgImageManager bgImageManager = BgImageManager.getInstance(context);

        // The managers are checked in the order touch, filter, frame and background, and the first
        // one that contains the resource picks the text. If none contains it, the layout's own
        // text stays.
        if (touchAnimManager.contains(wbRes)) {
            textView.setText(R.string.watch_ad_touch_title);
        } else if (filterItemMananger.contains(wbRes)) {
            textView.setText(R.string.watch_ad_effect_title);
        } else if (frameItemMananger.contains(wbRes)) {
            textView.setText(R.string.watch_ad_frame_title);
        } else if (bgImageManager.contains(wbRes)) {
            textView.setText(R.string.watch_ad_bg_title);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }


    /**
     * Wraps the listener so that a null one is tolerated; the wrapper is installed even then and
     * replaces any earlier listener.
     */
    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    public void setWatchAdlister(WatchAdinterface watchAdlister) {
        this.watchAdlister = watchAdlister;
    }

    /**
     * Callbacks for the agree and cancel buttons.
     */
    public interface WatchAdinterface {
        void onClickWatchAd();

        void onClickCancelAd();
    }
}
