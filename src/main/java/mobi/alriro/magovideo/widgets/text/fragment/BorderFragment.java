/*
 * Edits a text sticker's border through a none button that toggles the border and a palette that
 * picks its colour. newInstance keeps the listeners, sticker and position in fields, and
 * onCreateView wires the controls only when a sticker was given. Each change updates the sticker
 * first and then syncs the none button and palette. It reports the new border state with this
 * fragment's position through selectListener, and the style listener is asked to redraw.
 */
package mobi.alriro.magovideo.widgets.text.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.text.ColorItemHeadView;
import mobi.alriro.magovideo.widgets.text.TextColorSelectView;

public class BorderFragment extends Fragment {
	private AnimTextStyleView.AnimTextStyleListener listener;
	private AnimTextSticker textSticker;
	private TextColorSelectView borderSelectView;
	private int position;
	private View noneButton;
	private ColorItemHeadView.OnItemValumeChangeSelectListener selectListener;

	/**
	 * State lives in fields, not arguments, so a fragment recreated by the system has a null
	 * sticker and shows only the bare layout.
	 */
	public static BorderFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener, AnimTextSticker textSticker, int position, ColorItemHeadView.OnItemValumeChangeSelectListener selectListener) {
		BorderFragment fragment=new BorderFragment();
		fragment.listener = listener;
		fragment.textSticker = textSticker;
		fragment.position = position;
		fragment.selectListener = selectListener;
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragmetn_text_border,container,false);
		if(textSticker == null){
			return view;
		}
		initView(view);

		return view;
	}

	private void initView(View view) {
		borderSelectView = (TextColorSelectView) view.findViewById(R.id.view_border_select);
		noneButton = view.findViewById(R.id.btn_text_border_none);
		noneButton.setOnClickListener(v -> {
			if(textSticker != null){
				// Both directions of the toggle reset the colour to white, so turning the border
				// back on here starts from white, not from the last picked colour.
				textSticker.setUseBorder(!textSticker.isUseBorder());
				textSticker.setBorderColor(Color.WHITE);
				// The button is selected when the border is off; reading isUseBorder after the
				// toggle keeps the button and palette in step with the new state.
				noneButton.setSelected(!textSticker.isUseBorder());
				borderSelectView.setNoneSelect(!textSticker.isUseBorder());
				borderSelectView.invalidate();
				selectListener.onItemValumeChage(position,textSticker.isUseBorder());
			}
			if(listener != null){
				listener.onUpdateTextStyle();
			}
		});
		// Selects the palette entry equal to the sticker's border colour; if none matches, the
		// palette keeps the position it already had.
		for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
			if(textSticker.getBorderColor() == Color.parseColor(TextColorSelectView.colorStrs[i])){
				borderSelectView.setSelectPos(i);
				break;
			}
		}
		noneButton.setSelected(!textSticker.isUseBorder());
		borderSelectView.setNoneSelect(!textSticker.isUseBorder());
		borderSelectView.invalidate();
		selectListener.onItemValumeChage(position,textSticker.isUseBorder());

		borderSelectView.setListener(color -> {
			if(textSticker != null){
				// Picking any colour turns the border on before the colour is applied.
				textSticker.setUseBorder(true);
				noneButton.setSelected(!textSticker.isUseBorder());
				borderSelectView.setNoneSelect(!textSticker.isUseBorder());
				borderSelectView.invalidate();
				textSticker.setBorderColor(color);
			}
			if(listener != null){
				listener.onUpdateTextStyle();
			}
			selectListener.onItemValumeChage(position,textSticker.isUseBorder());
		});
	}
}
