/*
 * Panel of controls that edit one AnimTextSticker's layout: two seek bars for letter and line
 * spacing, four arrow buttons that step the sticker's horizontal and vertical gravity, and three
 * text-alignment buttons. iniView inflates the layout and wires the buttons. setTextSticker must
 * then be called before any button is used, because the button handlers read the textSticker field
 * without a null check. setTextSticker loads the sticker's current values into the bars and only
 * then attaches the bar listeners. Each edit ends by notifying the optional AnimTextStyleListener.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;

import app.util.DensityUtil;

public class ColorItemSpacingView extends BaseLayout {
	private SeekBar lineBar;
	private SeekBar wordBar;

	private TextView lineText;
	private TextView wordText;
	/**
	 * Notified after each edit so the caller can redraw; it may stay null, and every call site
	 * checks for that.
	 */
	private AnimTextStyleView.AnimTextStyleListener listener;

	/**
	 * The bg buttons change the sticker's gravity. The txt buttons set its text alignment and show
	 * the current alignment through their selected state.
	 */
	private View bgBottomButton, bgLeftButton, bgRightButton, bgTopButton, txtLeftButton, txtCenterButton, txtRightButton;


	public ColorItemSpacingView(Context context) {
		super(context);
		iniView();
	}

	public ColorItemSpacingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	/**
	 * Stays null until setTextSticker is called, while the click handlers below dereference it
	 * directly.
	 */
	private AnimTextSticker textSticker;

	private void iniView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_color_item_spacing, this, true);

		// Swallow clicks so they don't reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Loaded from the app assets on every construction and applied to the four labels below.
		Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "home/Rubik-Regular.ttf");

		wordBar = (SeekBar) findViewById(R.id.shadow_word_padding_seek_bar);
		lineBar = (SeekBar) findViewById(R.id.shadow_line_padding_seek_bar);

		TextView wordTxt = (TextView) findViewById(R.id.txt_spacing_word);
		wordTxt.setTypeface(mTypeface);
		TextView lindTxt = (TextView) findViewById(R.id.txt_spacing_line);
		lindTxt.setTypeface(mTypeface);

		lineText = (TextView) findViewById(R.id.txt_spacing_line_number);
		wordText = (TextView) findViewById(R.id.txt_spacing_word_number);
		lineText.setTypeface(mTypeface);
		wordText.setTypeface(mTypeface);

		bgLeftButton = findViewById(R.id.btn_bg_align_left);
		bgLeftButton.setRotation(-90);
		bgLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the horizontal gravity one place toward the left: RIGHT becomes
				// CENTER_HORIZONTAL and CENTER_HORIZONTAL becomes LEFT. LEFT, or any other value,
				// is kept, but the listener is still notified.
				if (textSticker.getHorTextGravity() == Gravity.RIGHT) {
					textSticker.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
				} else if (textSticker.getHorTextGravity() == Gravity.CENTER_HORIZONTAL) {
					textSticker.setHorTextGravity(Gravity.LEFT);
				}
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		bgRightButton = findViewById(R.id.btn_bg_align_right);
		bgRightButton.setRotation(90);
		bgRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the left button: LEFT moves to the centre, the centre moves to RIGHT,
				// and RIGHT stays.
				if (textSticker.getHorTextGravity() == Gravity.LEFT) {
					textSticker.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
				} else if (textSticker.getHorTextGravity() == Gravity.CENTER_HORIZONTAL) {
					textSticker.setHorTextGravity(Gravity.RIGHT);
				}
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		bgTopButton = findViewById(R.id.btn_bg_align_top);
		bgTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same stepping on the vertical axis: BOTTOM moves to CENTER_VERTICAL, then to
				// TOP, and TOP stays.
				if (textSticker.getVerTextGravity() == Gravity.BOTTOM) {
					textSticker.setVerTextGravity(Gravity.CENTER_VERTICAL);
				} else if (textSticker.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
					textSticker.setVerTextGravity(Gravity.TOP);
				}
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		bgBottomButton = findViewById(R.id.btn_bg_align_bottom);
		bgBottomButton.setRotation(180);
		bgBottomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the top button: TOP moves to the centre, the centre moves to BOTTOM,
				// and BOTTOM stays.
				if (textSticker.getVerTextGravity() == Gravity.TOP) {
					textSticker.setVerTextGravity(Gravity.CENTER_VERTICAL);
				} else if (textSticker.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
					textSticker.setVerTextGravity(Gravity.BOTTOM);
				}
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		txtLeftButton = findViewById(R.id.btn_text_align_left);
		txtLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the alignment and rebuilds the sticker's style with updateTextStyle. It
				// then reads the alignment back so that exactly one of the three buttons shows as
				// selected.
				textSticker.setTextAlign(TextDrawer.TEXTALIGN.LEFT);
				textSticker.updateTextStyle();
				updateTxtAlignButton();
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		txtCenterButton = findViewById(R.id.btn_text_align_center);
		txtCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textSticker.setTextAlign(TextDrawer.TEXTALIGN.CENTER);
				textSticker.updateTextStyle();
				updateTxtAlignButton();
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});
		txtRightButton = findViewById(R.id.btn_text_align_right);
		txtRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textSticker.setTextAlign(TextDrawer.TEXTALIGN.RIGHT);
				textSticker.updateTextStyle();
				updateTxtAlignButton();
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}
		});

	}


	/**
	 * The word bar stores tenths of a dp, so its label uses integer division: progress 25 shows
	 * "2". The line bar stores whole dp and is shown as is.
	 */
	private void updateTexts() {
		lineText.setText("" + lineBar.getProgress());
		wordText.setText("" + wordBar.getProgress() / 10);
	}

	/**
	 * Marks the button for the sticker's current alignment and clears the other two. An alignment
	 * outside LEFT, RIGHT and CENTER leaves all three buttons as they were.
	 */
	private void updateTxtAlignButton() {
		if (textSticker.getTextAlign() == TextDrawer.TEXTALIGN.LEFT) {
			txtLeftButton.setSelected(true);
			txtRightButton.setSelected(false);
			txtCenterButton.setSelected(false);
		} else if (textSticker.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT) {
			txtLeftButton.setSelected(false);
			txtRightButton.setSelected(true);
			txtCenterButton.setSelected(false);
		} else if (textSticker.getTextAlign() == TextDrawer.TEXTALIGN.CENTER) {
			txtLeftButton.setSelected(false);
			txtRightButton.setSelected(false);
			txtCenterButton.setSelected(true);
		}
	}

	public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
		this.listener = listener;
	}

	public void setTextSticker(final AnimTextSticker textSticker) {
		this.textSticker = textSticker;
		// With no listener attached, setProgress below fires no onProgressChanged. For that reason
		// the labels and alignment buttons are refreshed by hand afterwards.
		wordBar.setOnSeekBarChangeListener(null);
		lineBar.setOnSeekBarChangeListener(null);
		// The word bar holds the letter spacing in dp times ten, giving 0.1 dp steps. For example,
		// an offset of 5 px becomes 50 px, which is 25 dp at density 2, so progress is 25.
		wordBar.setProgress(
				DensityUtil.px2dp(getContext(), textSticker.getTextSpaceOffset() * 10) );
		// Line spacing is loaded as whole dp with no scaling.
		lineBar.setProgress(DensityUtil.px2dp(getContext(), textSticker.getLineSpaceOffset()));
		// The bar listeners are detached while loading, so loading the values doesn't write
		// them back into any sticker.
		updateTexts();
		updateTxtAlignButton();
		// These listeners capture the textSticker parameter rather than the field. Each change
		// converts the bar back to px, restyles the sticker, updates the labels and notifies the
		// listener.
		wordBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (textSticker != null) {
					// Inverse of the load in setTextSticker: progress 25 becomes 2.5 dp, which
					// dpToPx then converts to pixels.
					textSticker.setTextSpaceOffset(
							DensityUtil.dpToPx(getContext(), seekBar.getProgress() / 10.0f));
					textSticker.updateTextStyle();
				}
				updateTexts();
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		lineBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (textSticker != null) {
					// Progress is whole dp here, with no factor of ten.
					textSticker.setLineSpaceOffset(
							DensityUtil.dpToPx(getContext(), seekBar.getProgress()));
					textSticker.updateTextStyle();
				}
				updateTexts();
				if (listener != null) {
					listener.onUpdateTextStyle();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

}
