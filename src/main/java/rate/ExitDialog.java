/*
 * Shows a two-button exit confirmation whose title, button texts, typefaces and click handlers are
 * supplied by the caller.
 */
package rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.lib.rate.R;

public class ExitDialog extends Dialog {

	private FrameLayout okButton,cancelButton;

	private TextView okView,cancelView,titleView;
	
	public ExitDialog(Context context) {
		super(context,R.style.dialog);
	}
	
	/**
	 * The setters use views looked up in onCreate, so they must be called after the dialog has
	 * been created, for example after show().
	 */
	public void setCancelButton(int title,Typeface typeface,View.OnClickListener listener){
		cancelView.setText(title);
		cancelView.setTypeface(typeface);

		cancelButton.setOnClickListener(listener);
	}
	
	public void setOkButton(int title,Typeface typeface,View.OnClickListener listener){
		okView.setText(title);
		okView.setTypeface(typeface);

		okButton.setOnClickListener(listener);
	}

	public void setTitle(int title,Typeface typeface){
		titleView.setText(title);
		titleView.setTypeface(typeface);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_exit);
		titleView=findViewById(R.id.txt_exit_title);
		cancelView=findViewById(R.id.txt_exit_cancel);
		okView=findViewById(R.id.txt_exit_ok);
		okButton=findViewById(R.id.btn_exit_ok);
		cancelButton=findViewById(R.id.btn_exit_cancel);
		// Both buttons get the ripple background as touch feedback.
		cancelButton.setBackgroundResource(R.drawable.ripple_bg);
		okButton.setBackgroundResource(R.drawable.ripple_bg);

		// For Korean the title is set to 15 scaled pixels, the default unit of setTextSize.
		if("ko".equals(Locale.getDefault().getLanguage())){
			titleView.setTextSize(15);
		}
	}

}
