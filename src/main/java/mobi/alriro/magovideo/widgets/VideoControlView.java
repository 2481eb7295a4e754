/*
 * Inflates the playback control bar and exposes setters for its current-time and total-time
 * labels. The current-time string is also cached, so getNowTime returns the last value set, or
 * null before any call. setOnClickListener goes only to the play-back button; the frame itself
 * gets no listener.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

public class VideoControlView extends FrameLayout {
    private TextView nowTime;
    private TextView totalTime;
    private String nowTimeStr;

    public VideoControlView(Context context) {
        super(context);
        iniView();
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_video_control, this, true);
        nowTime = (TextView) findViewById(R.id.txt_now_time);
        totalTime = (TextView) findViewById(R.id.txt_total_time);
    }

    public String getNowTime() {
        return nowTimeStr;
    }

    public void setNowTime(String nowTimeStr) {
        this.nowTimeStr = nowTimeStr;
        this.nowTime.setText(nowTimeStr);
    }

    public void setTotalTime(String totalTime) {
        this.totalTime.setText(totalTime);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Deliberately skips super, so a tap on the bar outside btn_play_back does nothing.
        findViewById(R.id.btn_play_back).setOnClickListener(l);
    }

}
