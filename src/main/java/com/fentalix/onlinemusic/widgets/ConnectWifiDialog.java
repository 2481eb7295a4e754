/*
 * Shows a dialog with an image and two tappable texts, forwarding each tap to an optional callback
 * set through setConnWifiListener. The layout is built in onCreate, so a bitmap passed to the
 * constructor is placed only when the dialog is first created. Only the wrapper installed by
 * setOnDismissListener releases that bitmap, and it does so after the caller's own dismiss
 * listener has run.
 */
package com.fentalix.onlinemusic.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

public class ConnectWifiDialog extends Dialog {
    private Bitmap icon;

    /**
     * The icon may be null, in which case the image from the layout is kept. After a dismiss
     * handled by the wrapper below, the bitmap is recycled, so the caller must not use it again.
     */
    public ConnectWifiDialog(Activity activity, int themeResId, Bitmap icon) {
        super(activity, themeResId);
        this.icon = icon;

    }

    private void initLayout() {
        setContentView(R.layout.dialog_connwifi);

        findViewById(R.id.text_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no callback set does nothing, and the dialog does not dismiss itself,
                // so the callback is responsible for closing it.
                if (connWifiInterface != null)
                    connWifiInterface.onClickConnWifi();
            }
        });
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connWifiInterface != null)
                    connWifiInterface.onClickCancel();
            }
        });

        // The shared typeface is applied only when isChina is false; otherwise the layout's fonts
        // stay.
        if (!MusicSysConfig.isChina) {
            TextView tx1=findViewById(R.id.text_top);
            TextView tx2=findViewById(R.id.text_setting);
            TextView tx3=findViewById(R.id.text_cancel);
            tx1.setTypeface(MusicSysConfig.TextFont);
            tx2.setTypeface(MusicSysConfig.TextFont);
            tx3.setTypeface(MusicSysConfig.TextFont);

        }

        // Without an icon the layout's own image stays.
        if (icon == null) return;
        ImageView wifiImage = findViewById(R.id.image_wifi);
        wifiImage.setImageBitmap(icon);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * The callback is read at tap time, so setting it before or after show() both work.
     */
    private ConnWifiInterface connWifiInterface;

    public void setConnWifiListener(ConnWifiInterface connWifiInterface) {
        this.connWifiInterface = connWifiInterface;
    }

    public interface ConnWifiInterface {
        void onClickConnWifi();

        void onClickCancel();
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        // The caller's listener runs first, while the bitmap is still valid. The image view is
        // then cleared before recycle() so it never draws a recycled bitmap.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.onDismiss(dialog);
                }
                if (icon != null && !icon.isRecycled()){
                    ImageView wifiImage = findViewById(R.id.image_wifi);
                    if (wifiImage != null) {
                        wifiImage.setImageBitmap(null);
                    }
                    icon.recycle();
                }
                // Clearing the reference makes any later dismissal skip the recycle step.
                icon = null;
            }
        });
    }
}
