/*
 * Edits a text sticker's background colour, opacity and corner radius. A background colour of 0
 * means no background. The none button switches between 0 and the palette's current colour, and
 * updateNoneButton derives the button, palette and selectListener state from that colour. Two seek
 * bars write alpha and radius to the sticker on every progress change, ask the style listener to
 * redraw and refresh the number labels. initView runs only when a sticker was passed to
 * newInstance.
 */
package mobi.alriro.magovideo.widgets.text.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.text.ColorItemHeadView;
import mobi.alriro.magovideo.widgets.text.TextColorSelectView;

import app.util.DensityUtil;

public class LabelFragment extends Fragment {
	private SeekBar seekBar;
	private SeekBar seekRoundBar;
	private AnimTextStyleView.AnimTextStyleListener listener;
	private AnimTextSticker textSticker;
	private TextColorSelectView colorSelectView;
	private TextView radiusText, opacityText;
	private int position;
	private View noneButton;
	private ColorItemHeadView.OnItemValumeChangeSelectListener selectListener;

	/**
	 * Collaborators are kept in fields, so a system-recreated instance has no sticker and
	 * onCreateView returns the bare layout.
	 */
	public static LabelFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener, AnimTextSticker textSticker, int position, ColorItemHeadView.OnItemValumeChangeSelectListener selectListener) {
		LabelFragment fragment=new LabelFragment();
		fragment.listener = listener;
		fragment.textSticker = textSticker;
		fragment.position = position;
		fragment.selectListener = selectListener;
		return fragment;
	}


	public LabelFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.view_color_item_bg,container,false);
		if(textSticker == null){
			return view;
		}
		initView(view);

		return view;
	}
	private void initView(View view) {
		seekBar = (SeekBar) view.findViewById(R.id.text_bg_alpha_bar);
		seekRoundBar = (SeekBar) view.findViewById(R.id.text_bg_round_bar);
		Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(), "home/Rubik-Regular.ttf");
		((TextView) view.findViewById(R.id.txt_bg_alpha_size)).setTypeface(tf2);
		((TextView) view.findViewById(R.id.txt_bg_round_size)).setTypeface(tf2);
		radiusText = (TextView) view.findViewById(R.id.txt_bg_round_number);
		opacityText = (TextView) view.findViewById(R.id.txt_bg_alpha_number);
		radiusText.setTypeface(tf2);
		opacityText.setTypeface(tf2);
		colorSelectView = (TextColorSelectView) view.findViewById(R.id.view_color_select);
		// Entry 9 is the fallback. The loop below replaces it when the sticker's background colour
		// equals a palette entry.
		colorSelectView.setSelectPos(9);
		noneButton = view.findViewById(R.id.btn_text_bg_none);
		noneButton.setOnClickListener(v -> {
			if(textSticker != null){
				// With no background, pressing applies the palette's current colour. Otherwise it
				// clears the colour to 0.
				if(textSticker.getBgColor() == 0){
					textSticker.setBgColor(colorSelectView.getNowColor());
				}else{
					textSticker.setBgColor(0);
				}
				updateNoneButton();
			}
			if(listener != null){
				listener.onUpdateTextStyle();
			}
		});

		// A picked colour is applied at once, and updateNoneButton then marks the background as
		// present unless the colour is 0.
		colorSelectView.setListener(color -> {
			if(textSticker !=null)
				textSticker.setBgColor(color);
			updateNoneButton();
			if(listener != null){
				listener.onUpdateTextStyle();
			}
		});

		for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
			if(textSticker.getBgColor() == Color.parseColor(TextColorSelectView.colorStrs[i])){
				colorSelectView.setSelectPos(i);
				break;
			}
		}

		colorSelectView.setNoneSelect(textSticker.getBgColor() == 0);
		updateNoneButton();
		// Progress is set before the listeners are attached, so loading the sticker's values
		// neither writes them back nor triggers a redraw.
		seekBar.setProgress(textSticker.getBgAlpha());
		// The radius is stored in pixels but the bar works in dp. For example, where 1 dp is 3 px,
		// a 30 px radius shows as 10, and moving the bar to 10 stores 30 px again.
		seekRoundBar.setProgress(DensityUtil.px2dp(getContext(), textSticker.getBgRound()));
		updateText();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress goes straight into the sticker's alpha; updateText reads it as a
				// value out of 255.
				textSticker.setBgAlpha(seekBar.getProgress());
				if (listener != null){
					listener.onUpdateTextStyle();
				}
				updateText();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The bar's dp value is converted to pixels before it is stored, the inverse of
				// the conversion used when the bar is filled.
				textSticker.setBgRound(DensityUtil.dpToPx(getContext(), seekBar.getProgress()));
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
				updateText();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * The button is selected whenever the background colour is non-zero. The palette's none mark
	 * is the inverse, and selectListener receives whether a background is shown.
	 */
	private void updateNoneButton() {
		if(textSticker.getBgColor() == 0){
			noneButton.setSelected(false);
		}else{
			noneButton.setSelected(true);
		}
		colorSelectView.setNoneSelect(!noneButton.isSelected());
		selectListener.onItemValumeChage(position,noneButton.isSelected());
		colorSelectView.invalidate();
	}

	private void updateText() {
		// Returns early if the bars were never looked up.
		if (seekBar==null||seekRoundBar==null){
			return;
		}
		radiusText.setText(seekRoundBar.getProgress()+"");
		// Alpha out of 255 becomes a percentage: 128 gives 128/255*100 = 50.2, shown as "50%", and
		// 255 shows "100%".
		opacityText.setText(Math.round((seekBar.getProgress()*1f/255f*100f))+"%");
	}
}
