/*
 * Shows the dialog_connwifi layout and forwards taps on its setting text to the listener given to
 * setConnWifiListener. The icon bitmap passed to the constructor is held until dismissal. It is
 * recycled on dismiss only if a caller has called setOnDismissListener, which installs the wrapper
 * that does the recycling.
 */
package mobi.alriro.magovideo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;

public class ConnectWifiDialog extends Dialog {
	private ConnWifiInterface connWifiInterface;
	private Bitmap icon;

	public ConnectWifiDialog(Activity context, int theme, Bitmap icon) {
		super(context, theme);
		this.icon = icon;
	}

	public interface ConnWifiInterface {
		public void onClickConnWifi();
		public void onClickCancel();
	}

	private void initLayout() {
		setContentView(R.layout.dialog_connwifi);
		findViewById(R.id.text_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before setConnWifiListener is called, or after it is set to null, does
				// nothing.
				if (connWifiInterface != null) {
					connWifiInterface.onClickConnWifi();
				}
			}
		});
		if(icon==null){
			return;
		}

		String FILE_PROVIDER=SysConfig.FILE_PROVIDER;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		// The caller's listener runs first, then the bitmap is recycled and dropped. Passing null
		// still installs this wrapper, so the bitmap is still recycled on dismiss.
		super.setOnDismissListener(dialog -> {
			if(listener!=null) {
				listener.onDismiss(dialog);
			}
			if(icon!=null&&!icon.isRecycled()){
				icon.recycle();
			}
			icon =null;
		});
	}

	public void setConnWifiListener(ConnWifiInterface connWifiInterface) {
		this.connWifiInterface = connWifiInterface;
	}

}
