/*
 * Shows a panel of five canvas buttons and keeps one of them marked selected. The current choice
 * is held in the static selectedPos, which every instance shares, so a newly built panel
 * re-selects whatever the last panel chose. The constructor inflates the layout, finds the
 * buttons, applies the saved choice and sets fonts. setOnClickListener then wires each button so
 * that a tap reaches the caller's listener and moves the selection.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

//画幅界面
public class ScaleView extends FrameLayout {
	private View cOriButton,  c45Button, c11Button ,c169Button ,c916Button;

	/**
	 * Codes 1 to 5 map to buttons in the order getSelectedView lists them. The value outlives any
	 * single view because it is static.
	 */
	public static int selectedPos = 1;
	
	
	public ScaleView(Context context) {
		super(context);
		iniView();
	}
	
	/**
	 * Any code outside 1 to 5 falls back to the original button, so once iniView has found the
	 * buttons this never returns a button other than one of the five.
	 */
	private View getSelectedView(int selected){
		switch (selected) {
		case 1:
			return cOriButton;
		case 2:
			return c11Button;
		case 3:
			return c45Button;
		case 4:
			return c169Button;
		case 5:
			return c916Button;
		default:
			break;
		}
		return cOriButton;
	}
	
	private void iniView(){
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scale, this, true);
		cOriButton = findViewById(R.id.btn_canvas_ori);
		c11Button = findViewById(R.id.btn_canvas_11);
		c45Button = findViewById(R.id.btn_canvas_45);
		c169Button = findViewById(R.id.btn_canvas_169);
		c916Button = findViewById(R.id.btn_canvas_916);
		
		// Must run after all five lookups, because selectView touches every button field.
		selectView(getSelectedView(selectedPos));
		
		//设置字体
		setTypeface();
	}
	
	/**
	 * Clears all five buttons before setting the chosen one, so at most one button shows the
	 * selected state.
	 */
	private void selectView(View v){
		cOriButton.setSelected(false);
		c11Button.setSelected(false);
		c45Button.setSelected(false);
		c169Button.setSelected(false);
		c916Button.setSelected(false);
		v.setSelected(true);
	}

	//设置字体
	private void setTypeface(){
		TextView textView = (TextView) findViewById(R.id.tv_original);
		textView.setTypeface(RightVideoApplication.TextFont);

		TextView textView1 = (TextView) findViewById(R.id.tv_1_1);
		textView1.setTypeface(RightVideoApplication.TextFont);

		TextView textView2 = (TextView) findViewById(R.id.tv_4_5);
		textView2.setTypeface(RightVideoApplication.TextFont);

		TextView textView3 = (TextView) findViewById(R.id.tv_16_9);
		textView3.setTypeface(RightVideoApplication.TextFont);

		TextView textView4 = (TextView) findViewById(R.id.tv_9_16);
		textView4.setTypeface(RightVideoApplication.TextFont);
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		// In each wrapper the caller's listener runs before selectedPos is assigned, so inside it
		// selectedPos still holds the previous choice. The listener passed to super stays on the
		// frame itself as well.
		super.setOnClickListener(l);
		findViewById(R.id.btn_canvas_ori).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
				selectView(cOriButton);
				selectedPos=1;
			}
		});
		findViewById(R.id.btn_canvas_11).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
				selectView(c11Button);
				selectedPos=2;
			}
		});
		findViewById(R.id.btn_canvas_45).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
				selectView(c45Button);
				selectedPos=3;
			}
		});
		findViewById(R.id.btn_canvas_169).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
				selectView(c169Button);
				selectedPos=4;
			}
		});
		findViewById(R.id.btn_canvas_916).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
				selectView(c916Button);
				selectedPos=5;
			}
		});
	}

}
