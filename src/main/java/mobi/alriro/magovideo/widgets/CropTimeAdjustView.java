/*
 * Duration adjustment panel with a seek bar, a duration label, a title, and cancel and ok buttons,
 * all reporting to one OnSeekBarListener. The view only forwards events. The label text comes only
 * from setDurTimeTxt and the title only from setTitle.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class CropTimeAdjustView extends FrameLayout {
    private SeekBar durSeekbar;
    private TextView durTimeTxt;
    private OnSeekBarListener listener;
    private  TextView titleTxt;

    public CropTimeAdjustView(Context context) {
        super(context);

        iniView();
    }

    /**
     * setProgress fires onProgressChanged when the value actually changes, so this also reaches
     * onStopTouch.
     */
    public void setDurSeekbarProgress(int progress) {
        durSeekbar.setProgress(progress);
    }
    
    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_time_seek_bar, this, true);
        
        durSeekbar = (SeekBar) findViewById(R.id.pic_duration_seek_bar);
        durSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires on every progress change, whether from dragging or from code, and not only
                // when the touch ends. The fromUser flag is not checked.
                if(listener!=null){
                    listener.onStopTouch(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.use_cut_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBack();
                }
            }
        });

        findViewById(R.id.use_cut_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener!=null){
                   listener.onDone();
               }
            }
        });

        durTimeTxt = (TextView) findViewById(R.id.pic_dur_time_txt);

        titleTxt = (TextView) findViewById(R.id.seek_title_txt);

        // The two labels beside the seek bar get the app font as well.
        setTextface(R.id.txt_01s);
        setTextface(R.id.txt_10s);

        durTimeTxt.setTypeface(RightVideoApplication.TextFont);
        titleTxt.setTypeface(RightVideoApplication.TextFont);

    }

    private void setTextface(int id) {
        TextView textView = (TextView) findViewById(id);
        textView.setTypeface(RightVideoApplication.TextFont);
    }

    public void setDurTimeTxt(String txt){
        durTimeTxt.setText(txt);
    }

    public void setOnSeekBarListener(OnSeekBarListener listener){
        this.listener = listener;
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int title){
        titleTxt.setText(title);
    }

    /**
     * Each call made on the listener is null-checked, so events raised before it is set are
     * dropped.
     */
    public interface OnSeekBarListener {
        void onStopTouch(int progress);
        void onDone();
        void onBack();
    }
}
