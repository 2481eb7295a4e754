/*
 * Shows an update notice inflated from a layout, gives its three text views the application font,
 * and sends one click listener to both the whole view and the tv_yes text view.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class UpdateWarnView extends FrameLayout {


	public UpdateWarnView(Context context) {
		super(context);
		iniView();
	}

	private void iniView() {
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_update_warn, this, true);
		setTextFace(R.id.tv_yes);
		setTextFace(R.id.tv_update_tips);
		setTextFace(R.id.tv_tender_hint);
	}

	private void setTextFace(int rid){
		((TextView)findViewById(rid)).setTypeface(RightVideoApplication.TextFont);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		findViewById(R.id.tv_yes).setOnClickListener(l);
	}

	public void release() {

	}
}
