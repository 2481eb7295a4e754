/*
 * A bottom toolbar for editing a video segment. The constructor inflates either a default or an
 * Arabic layout, applies a bundled font to six labels, and sizes the button row so it either fills
 * the screen or scrolls sideways. changeCutEnable dims or restores the cut button.
 * setOnClickListener sends one listener to every button, leaving out cut if cutting was disabled
 * at the moment of that call. The VideoPart field is only stored and returned for callers.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import app.util.DensityUtil;

public class VideoEditBottomView extends FrameLayout {
    private VideoPart videoPart;
	private ImageView cut;
	private View buttonsLayout;
	private HorizontalScrollView bottomScroll;
	private int buttonWidth;
	/**
	 * Only setOnClickListener reads this flag, so changing it later does not add or remove the cut
	 * button's listener.
	 */
	private boolean IsCanCut;

	public VideoEditBottomView(Context context,boolean IsCanCut) {
		super(context);
		this.IsCanCut = IsCanCut;
		iniView();
	}

	// Each button takes the screen width divided by 5.5, so five and a half buttons fit on screen
	private void bottomBarWidth(){

        // For a 1080 px screen this is 1080/5.5 ≈ 196.36, truncated to 196 px. The layout params
        // are changed in place and take effect on the next layout pass.
        int width= (int) (DensityUtil.getScreenWidth(getContext())/5.5);
		final View cutView =findViewById(R.id.btn_cut);
		final ViewGroup.LayoutParams params =cutView.getLayoutParams();
		params.width = width;

		final View cutView1 =findViewById(R.id.btn_copy);
		final ViewGroup.LayoutParams params1 =cutView1.getLayoutParams();
		params1.width = width;

		final View cutView2 =findViewById(R.id.btn_delete);
		final ViewGroup.LayoutParams params2 =cutView2.getLayoutParams();
		params2.width = width;

		final View cutView3 =findViewById(R.id.btn_mirror);
		final ViewGroup.LayoutParams params3 =cutView3.getLayoutParams();
		params3.width = width;

		final View cutView4 =findViewById(R.id.btn_rotate);
		final ViewGroup.LayoutParams params4 =cutView4.getLayoutParams();
		params4.width = width;

		final View cutView5 =findViewById(R.id.btn_time_fx);
		final ViewGroup.LayoutParams params5 =cutView5.getLayoutParams();
		params5.width = width;

	}
	private void iniView() {
		String language = Locale.getDefault().getLanguage();
		// Only the language code "ar" selects the mirrored layout; other right-to-left languages
		// get the default one.
		boolean isRtl =  "ar".equals(language);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(isRtl?R.layout.video_bottom_trim_ar:R.layout.video_bottom_trim,this,true);
		setTextFace(R.id.txt_edit_copy);
		setTextFace(R.id.txt_edit_cut);
		setTextFace(R.id.txt_edit_del);
		setTextFace(R.id.txt_edit_mirror);
		setTextFace(R.id.txt_edit_rotate);
		setTextFace(R.id.txt_time_fx);
		cut = (ImageView) findViewById(R.id.iv_cut);
		// This is the width of six buttons: screen width / 5.5 * 6, so 1080 gives 1178 px after
		// truncation.
		buttonWidth=(int)(DensityUtil.getScreenWidth(getContext())/5.5*6);
		bottomScroll = (HorizontalScrollView)findViewById(R.id.edit_bar_scroll);
		bottomScroll.setMinimumWidth(buttonWidth);
		bottomScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		buttonsLayout = findViewById(R.id.edit_bar_layout);
		buttonsLayout.setMinimumWidth(buttonWidth);
		// If the row is wider than the screen, it gets the fixed six-button width and each button
		// gets its 5.5th share, so scrolling reveals the rest. Otherwise the row simply matches
		// the screen width.
		if(DensityUtil.getScreenWidth(getContext())<buttonWidth) {
			final ViewGroup.LayoutParams params =buttonsLayout.getLayoutParams();
			params.width = buttonWidth;
			buttonsLayout.requestLayout();
			bottomBarWidth();
		}else{
			final ViewGroup.LayoutParams params =buttonsLayout.getLayoutParams();
			params.width = DensityUtil.getScreenWidth(getContext());
			buttonsLayout.requestLayout();
		}

	}

	public void changeCutEnable(boolean isCanCut){
		IsCanCut=isCanCut;
		// Both branches set the same image, so the state shows only through the selected flag and
		// the 0.3 alpha on the icon and its label.
		if(isCanCut){
			cut.setImageResource(R.mipmap.edit_cut);
			cut.setSelected(false);
			cut.setAlpha(1.0f);
			findViewById(R.id.txt_edit_cut).setAlpha(1.0f);
		}else{
			cut.setImageResource(R.mipmap.edit_cut);
			cut.setSelected(true);
			cut.setAlpha(0.3f);
			findViewById(R.id.txt_edit_cut).setAlpha(0.3f);
		}
	}

	public VideoPart getVideoPart() {
		return videoPart;
	}
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is also attached to this view, the button row and the back image, so it
		// must tell the sources apart by view id.
		super.setOnClickListener(l);
		if(IsCanCut) {
			findViewById(R.id.btn_cut).setOnClickListener(l);
		}
		findViewById(R.id.btn_copy).setOnClickListener(l);
		findViewById(R.id.btn_delete).setOnClickListener(l);
		findViewById(R.id.btn_mirror).setOnClickListener(l);
		findViewById(R.id.btn_rotate).setOnClickListener(l);
		findViewById(R.id.btn_time_fx).setOnClickListener(l);
		findViewById(R.id.edit_bar_layout).setOnClickListener(l);
		findViewById(R.id.img_edit_back).setOnClickListener(l);
	}

	public void setTextFace(int x){
		TextView textView = (TextView)findViewById(x);
		// A new Typeface is created from the application's assets on every call, which means once
		// per label.
		Typeface typeface = Typeface.createFromAsset(RightVideoApplication.context.getAssets(), "home/" + "Rubik-Regular.ttf");
		textView.setTypeface(typeface);
	}

	public void setVideoPart(VideoPart videoPart) {
		this.videoPart = videoPart;
	}
}
