/*
 * Hosts a horizontally scrolling row of five photo-edit buttons with custom-font labels. The row
 * is kept at least as wide as the screen. The first time any instance is sized during the process,
 * a short scroll hint slides the row along and then back. Clicks on all five buttons go to the
 * single listener passed to setOnClickListener.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

//图片编辑界面
public class SinglePhotoEditView extends FrameLayout {
	private Handler handler=new Handler();
	private HorizontalScrollView bottomScroll;
	private View buttonsLayout;
	private int buttonWidth;
	/**
	 * Static, so the scroll hint runs once per process across all instances rather than once per
	 * view.
	 */
	private static boolean isScroll=true;
	
	public SinglePhotoEditView(Context context) {
		super(context);
		iniView();
	}
	
	private void iniView(){
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_single_photo_edit, this, true);
		// Screen width in pixels at construction; onSizeChanged later compares it with the current
		// screen width.
		buttonWidth=DensityUtil.getScreenWidth(getContext());
		bottomScroll=(HorizontalScrollView) findViewById(R.id.hor_scroll_view);
		bottomScroll.setMinimumWidth(buttonWidth);
		buttonsLayout=findViewById(R.id.crop_pic_bottom_btn_ll);
		buttonsLayout.setMinimumWidth(buttonWidth);
		
		setTextface(R.id.txt_time_bottom);
		setTextface(R.id.txt_mirror_bottom);
		setTextface(R.id.txt_filp_bottom);
		setTextface(R.id.txt_rotate_bottom);
		setTextface(R.id.txt_copy_bottom);
	}

	private void setTextface(int vId) {
		TextView textView = (TextView) findViewById(vId);
		textView.setTypeface(RightVideoApplication.TextFont);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sets the row to the larger of the construction-time and current screen widths, so it
		// never gets narrower than the screen it was built for.
		if(DensityUtil.getScreenWidth(getContext())<buttonWidth){
			buttonsLayout.getLayoutParams().width=buttonWidth;
			buttonsLayout.requestLayout();
		}else{
			buttonsLayout.getLayoutParams().width=DensityUtil.getScreenWidth(getContext());
			buttonsLayout.requestLayout();
		}
		
		if(isScroll){
			isScroll=false;
			// Scrolls by buttonWidth passed through dpToPx after one second, then back by the same
			// amount at 2.3 seconds.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomScroll.smoothScrollBy(DensityUtil.dpToPx(getContext(), buttonWidth), 0);
				}
			}, 1000);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomScroll.smoothScrollBy(-DensityUtil.dpToPx(getContext(), buttonWidth), 0);
				}
			}, 2300);
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The same listener goes to the frame and to all five buttons, so it must tell them apart
		// by view id.
		super.setOnClickListener(l);
		//时间
		findViewById(R.id.crop_selected_time_btn).setOnClickListener(l);
		//镜像
		findViewById(R.id.crop_selected_mirror_btn).setOnClickListener(l);
		//翻转
		findViewById(R.id.crop_selected_filp_btn).setOnClickListener(l);
		//旋转
		findViewById(R.id.crop_selected_rotate_btn).setOnClickListener(l);
		//复制
		findViewById(R.id.crop_selected_copy_btn).setOnClickListener(l);
	}
	
	
}
