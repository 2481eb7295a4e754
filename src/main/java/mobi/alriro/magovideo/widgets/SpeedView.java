/*
 * Lets the user pick a playback speed for one video part with a seek bar whose middle value, 200,
 * means normal speed. Progress below 200 gives a slowdown shown as "1/NX", and progress above it
 * gives a speedup shown as "NX". setData must be called first: it stores the timeline and part and
 * moves the bar to the part's current speed, and the bar's callbacks read the part on every
 * change. Dragging only updates the label and the speed field. On release the speed is written to
 * the part, the timeline updates from it, and the listener gets the raw progress.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;

public class SpeedView extends FrameLayout {

    private TimelineData videoProject;
    private SeekBar seekBar;
    /**
     * Current multiple, kept in step with the bar: 1 is normal, 0.5 half speed, 2 double.
     */
    private float speed = 1;
    private TextView playRateText;
    private int nowFrameNumber;
    private SpeedViewListener listener;
    private VideoPart videoPart;
    private SimpleDateFormat formatter;

    /**
     * Rounds away from zero to two decimals, e.g. 2.333 becomes 2.34. BigDecimal is built from the
     * float's printed form, not its exact binary value.
     */
    private float arChangeNum(float fSource) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(fSource));
        return bigDecimal.setScale(2, BigDecimal.ROUND_UP).floatValue();
    }

    public SpeedView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_speed, this, true);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playRateText = (TextView) findViewById(R.id.play_rate_txt);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            DecimalFormat df = new DecimalFormat("#.00");

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release is the only point where the speed reaches the part; onProgressChanged
                // below only previews it.
                float pos = seekBar.getProgress();
                // Snap back to normal speed when released close to the middle
                if (Math.abs(pos - 200) < 20) {
                    // Any progress from 181 to 219 becomes exactly 200, so normal speed is easy to
                    // hit.
                    seekBar.setProgress(200);
                    pos = 200;
                }
                if (pos < 200) {
                    // Parts allowing more than 2x use a steep scale of 100 steps per unit:
                    // progress 100 gives num (200 - 100 + 100) / 100 = 2, shown as "1/2.00X".
                    if (videoPart.getMaxSpeedMultiple() > 2f) {
                        float num = (200 - pos + 100) / 100;
                        speed = 1 / num;
                        playRateText.setText("1/" + String.format(Locale.US, "%.2f", arChangeNum(num)) + "X");
                    } else {
                        // Gentle scale of 200 steps per unit: progress 100 gives num 100 / 200 + 1
                        // = 1.5 and speed 1/1.5.
                        float num = (200 - pos) / 200 + 1;
                        speed = 1 / num;
                        playRateText.setText("1/" + String.format(Locale.US, "%.2f", arChangeNum(num)) + "X");
                    }
                } else if (pos >= 200) {
                    if (videoPart.getMaxSpeedMultiple() > 2f) {
                        // Progress 300 gives (300 - 200 + 100) / 100 = 2x on the steep scale.
                        speed = (pos - 200 + 100) / 100;
                        playRateText.setText(String.format(Locale.US, "%.2f", arChangeNum(speed)) + "X");
                    } else {
                        // Progress 300 gives 100 / 200 + 1 = 1.5x on the gentle scale.
                        speed = (pos - 200) / 200 + 1;
                        playRateText.setText(String.format(Locale.US, "%.2f", arChangeNum(speed)) + "X");
                    }
                }
                // The speed is written before updateTimesFrom so the timeline update sees the new
                // multiple.
                videoPart.setPlaySpeedMultiple(speed);
                videoProject.updateTimesFrom(videoPart);
                // The listener gets the bar position, not the multiple. It is called without a
                // null check, so setListener must run before the first release.
                listener.adjustSpeed(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same mapping as on release but without the snap and without touching the part,
                // so the label follows the finger; it also runs for the programmatic setProgress
                // calls in setData.
                float pos = seekBar.getProgress();
                if (pos < 200) {
                    if (videoPart.getMaxSpeedMultiple() > 2f) {
                        float num = (200 - pos + 100) / 100;
                        speed = 1 / num;
                        playRateText.setText("1/" + String.format(Locale.US, "%.2f", arChangeNum(num)) + "X");
                    } else {
                        float num = (200 - pos) / 200 + 1;
                        speed = 1 / num;
                        playRateText.setText("1/" + String.format(Locale.US, "%.2f", arChangeNum(num)) + "X");
                    }
                } else if (pos >= 200) {
                    if (videoPart.getMaxSpeedMultiple() > 2f) {
                        speed = (pos - 200 + 100) / 100;
                        playRateText.setText(String.format(Locale.US, "%.2f", arChangeNum(speed)) + "X");
                    } else {
                        speed = (pos - 200) / 200 + 1;
                        playRateText.setText(String.format(Locale.US, "%.2f", arChangeNum(speed)) + "X");
                    }
                }
            }
        });
        // Numbers passed to format are taken as milliseconds; the GMT zone keeps the local offset
        // out of the minutes.
        formatter = new SimpleDateFormat("mm:ss.SS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Takes milliseconds; "SS" prints the millisecond field with at least two digits, so 1500
     * becomes "00:01.500".
     */
    public String formatTime(double targetTime) {
        return formatter.format(targetTime);
    }

    public String formatTime(int FrameNumber) {
        // Scales the frame index by the part's length: frame 30 of 120 in a part of length 4000
        // gives 1000. The float cast avoids integer division.
        double secondFrameRatio = (float) FrameNumber / videoPart.getFrameLength() * videoPart.getLengthInTime();
        return formatter.format(secondFrameRatio);
    }

    private void iniTickView() {

    }

    public void release() {
    }

    public void setProgress(double nowTime) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setData(TimelineData videoProject, VideoPart part, int nowFrameNumber) {
        this.videoProject = videoProject;
        // The part must be stored before setProgress, because each setProgress fires
        // onProgressChanged, which reads videoPart.
        videoPart = part;
        this.nowFrameNumber = nowFrameNumber;
        speed = videoPart.getPlaySpeedMultiple();
        // Inverse of the bar mapping. On the steep scale speed 2 gives (2 - 1) / 2 * 200 + 200 =
        // 300. A speed of exactly 1 leaves the bar where it is.
        if (speed > 1) {
            if (videoPart.getMaxSpeedMultiple() > 2f) {
                float num = (speed - 1) / 2;
                seekBar.setProgress(Math.round(num * 200 + 200));
            } else {
                float num = (speed - 1);
                seekBar.setProgress(Math.round(num * 200 + 200));
            }
        } else if (speed < 1) {
            if (videoPart.getMaxSpeedMultiple() > 2f) {
                // Speed 0.5 gives 300 - 100 / 0.5 = 100 on the steep scale; the gentle branch
                // below gives 200 - (2 - 1) * 200 = 0.
                seekBar.setProgress(Math.round(200 - 100 / speed + 100));
            } else {
                seekBar.setProgress(Math.round(200 - (1 / speed - 1) * 200));
            }
        }
    }

    public void setListener(SpeedViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host; within this class only adjustSpeed is called, with the raw seek bar
     * progress.
     */
    public interface SpeedViewListener {
        void adjustSpeed(int number);

        void moveFrameNumber(int number);

        void moveNowTime(String time);
    }
}
