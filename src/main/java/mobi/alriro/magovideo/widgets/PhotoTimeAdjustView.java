/*
 * Lets the user choose how long a still-image part plays, from 2 s up to 10 s at progress 100, for
 * that part alone or for every image part in the timeline. setData() must run before setOk(),
 * because it stores the timeline and the part and moves the seek bar to the part's current length.
 * The seek bar keeps durTime (in milliseconds) and the label in sync. setOk() then turns durTime
 * into a frame range and sets isChange for callers to check.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;

/**
 * 图片片段时间调整View
 */

public class PhotoTimeAdjustView extends FrameLayout {
    private TextView durTimeTxt;
    private SeekBar durSeekbar;
    private View textAlllayout;
    private TextView titleTxt;
    private SimpleDateFormat formatter;
    private ImageVideoPart videoPart;
    /**
     * Chosen duration in milliseconds; 2000 matches the seek bar's zero position.
     */
    private long durTime = 2000;
    private View.OnClickListener backListener;
    private TimelineData videoProject;
    private boolean isAllDuration = false;
    private boolean isChange = false;

    public PhotoTimeAdjustView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater mInflater;
        mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_time_seek_bar, this, true);
        // An empty listener still makes the view clickable, so taps on its background are consumed
        // instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        durSeekbar = (SeekBar) findViewById(R.id.pic_duration_seek_bar);
        durSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float seconds;
                seconds=2;
                if(progress!=0){
                    // Progress maps linearly at 0.08 s per step, so progress 50 gives 2 + 4 = 6 s,
                    // stored as 6000 ms; the zero case yields the same 2 s as the formula.
                    seconds=2+progress*0.01f*8;
                }
                durTime = (long) (1000 * seconds);
                String time = formatterTime(durTime) + "s";
                durTimeTxt.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        durTimeTxt = (TextView) findViewById(R.id.pic_dur_time_txt);
        titleTxt = (TextView) findViewById(R.id.seek_title_txt);
        textAlllayout = findViewById(R.id.txt_ll);
        textAlllayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between applying the duration to the current part only and to all image
                // parts; the title colour and the icon show which is active.
                isAllDuration = !isAllDuration;
                if (isAllDuration) {
                    titleTxt.setTextColor(Color.parseColor("#FF6190"));
                    ((ImageView) findViewById(R.id.img_all_select)).setImageResource(R.mipmap.use_all_icon2);
                } else {
                    titleTxt.setTextColor(Color.parseColor("#666263"));
                    ((ImageView) findViewById(R.id.img_all_select)).setImageResource(R.mipmap.use_all_icon1);
                }
            }
        });
        // Formats milliseconds as seconds and milliseconds in UTC so no local offset is added:
        // 6000 shows as 06.000. Only the seconds field is shown, so a minute or more wraps around.
        formatter = new SimpleDateFormat("ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

    }

    public String formatterTime(double du) {
        return formatter.format(du);
    }

    public boolean isAllDuration() {
        return isAllDuration;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setData(TimelineData videoProject, ImageVideoPart videoPart) {
        this.videoProject = videoProject;
        this.videoPart = videoPart;
        // getLengthInTime is taken to be in milliseconds, the unit durTime uses.
        durTime = (long) videoPart.getLengthInTime();

        String time = formatterTime(durTime) + "s";
        durTimeTxt.setText(time);
        // Inverse of the seek-bar mapping: 6000 ms gives (6 - 2) / 0.08 = 50. A length under 2 s
        // gives a negative value, which SeekBar clamps to its minimum.
        int progress = Math.round((durTime/1000f-2f)/0.08f);
        durSeekbar.setProgress(progress);
    }

    public void setOk() {
        // Set before the parts change, so callers know an edit was confirmed even when no length
        // differs.
        isChange = true;
        if (isAllDuration) {
            for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
                VideoPart part = videoProject.getVideoPart(i);
                // Only image parts are retimed; video parts keep their ranges.
                if (part instanceof ImageVideoPart) {
                    // The frame count is the duration over the per-frame wait, so 6000 ms at a
                    // wait of 40 gives a range of 0 to 150; the int cast drops any fraction.
                    part.setFrameRange(0, (int) (durTime / part.getFrameWaitTime()));
                }
            }

        } else {
            videoPart.setFrameRange(0, (int) (durTime / videoPart.getFrameWaitTime()));
        }
    }
}
