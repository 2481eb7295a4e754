/*
 * A FrameLayout panel that lets the user give a time range of a TimelineData's video parts a slow
 * or fast play speed, over a strip of thumbnails with a draggable play cursor. setData binds the
 * project and sizes the thumbnail strip; after that, setProgress and cursor drags keep playTime in
 * step with the player, and drags report seeks through the listener. Choosing slow or fast opens a
 * range (at most 6000 time units from playTime) in TimeFxControlView, and the seek bar sets the
 * multiplier. OK splits parts at the range ends and sets the speed on the parts inside. Each
 * applied group is kept in static lists shared by all instances, so delete can reset the most
 * recent one.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.widgets.adapters.PreviewAllPartAdapter;

import app.util.DensityUtil;

/**
 * Built only in code, from a Context. setData must run before any button tap, because
 * changeTimeFxType and the delete handler read delBtn and videoProject, and only setData assigns
 * them.
 */
public class TimeFxView extends FrameLayout {

    /**
     * NONE keeps the slow/fast picker bar on screen; SLOW and FAST mean a range is being edited,
     * and they choose how the seek bar value becomes speed.
     */
    public enum TimeFxType {
        NONE,
        SLOW,
        FAST
    }

    /**
     * All callbacks run on the UI thread from click, touch or seek bar handlers in this view.
     */
    public interface TimeFxListener {
        /**
         * Called at the end of every changeTimeFxType, after the bars and buttons have been
         * switched to the new type.
         */
        void changeTimeFxType(TimeFxType type);

        /**
         * Receives the new playTime while the cursor is dragged, once for each accepted move step.
         */
        void onPlaySeek(long newPlayTime);

        void done();

        /**
         * Called by the delete button before undoTimeFx resets the speeds, so the receiver still
         * sees the sped-up parts.
         */
        void delTimeFx();
    }

    /**
     * Starts in dp and becomes px in iniView; it is the x offset of time 0 in the cursor mapping.
     */
    private int padding = 5;

    /**
     * Cursor bounds in px as last placed by updateCursor; the touch handler hit-tests against a
     * widened copy of them.
     */
    private RectF cursorRect;
    private RectF cursorTouchRect;
    private TimelineData videoProject;
    /**
     * Project duration rounded to a whole number, refreshed by reTotalTime; the cursor and drag
     * mappings divide by it.
     */
    private double totalTime;
    private long playTime;
    /**
     * startTime and endTime bound the range to be sped up, in the same units as playTime;
     * changeTimeFxType seeds them and TimeFxControlView moves them.
     */
    private long startTime;
    private long endTime;
    /**
     * True while a cursor drag is active; setProgress then leaves playTime alone so playback
     * updates don't fight the finger.
     */
    boolean touchFlag = false;
    private float touchX;
    private int cursorWidth = 6;
    private int cursorHeight = 50;
    /**
     * Width of the thumbnail strip in px, refreshed on each updateCursor; a drag turns px into
     * time with it.
     */
    private int viewWidth;
    private TimeFxType timeFxType = TimeFxType.NONE;

    private RecyclerView recyclerView;
    private RelativeLayout bottom_layout;
    private RelativeLayout useTimeFxLayout;

    private TimeFxControlView timeFXControlView;
    private View showTimeView;
    private TimeFxShowPartView timeFxShowPartView;
    private View cursor;
    private SeekBar seekBar;
    private TextView playRateText;

    private View slowButton;
    private View fastButton;
    private PreviewAllPartAdapter adapter;
    private TimeFxListener listener;

    /**
     * Two bottom bars that are shown alternately: the slow/fast picker (typeLayout) and the
     * cancel/OK bar (operationLayout).
     */
    private View typeLayout, operationLayout;

    private ImageView delBtn;

    /**
     * Multiplier applied by executeAllTimeFx: below 1 for slow, above 1 for fast.
     */
    private float speed = 1;

    /**
     * Rounds up (away from zero) to two decimals from the float's exact binary value, e.g. 1.5f →
     * 1.50; callers then print one decimal.
     */
    private float arChangeNum(float num) {
        BigDecimal b = new BigDecimal(num);
        return b.setScale(2, BigDecimal.ROUND_UP).floatValue();
    }

    /**
     * Both callbacks turn progress into speed and the rate label the same way, so the label
     * follows the thumb as it moves and is set again on release.
     */
    private void iniSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            DecimalFormat df = new DecimalFormat("#.00");

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float show = seekBar.getProgress();
                if (timeFxType == TimeFxType.SLOW) {
                    float play;
                    // Above API 23 progress 100 maps to 2.0 ((100+100)/100); on API 23 and lower
                    // it maps to 1.5 (1+100/200). Progress 0 gives 1.0 on both.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        play = (show + 100) / 100f;
                    } else {
                        play = 1 + show / 200;
                    }
                    // Slow mode plays at the reciprocal, e.g. play 2.0 → speed 0.5, shown as
                    // "1/2.0X".
                    speed = 1.0f / play;
                    // Only progress 0 gives speed 1, and it is shown as "1.0X" rather than
                    // "1/1.0X".
                    if (speed == 1) {
                        playRateText.setText(String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                    } else {
                        playRateText.setText("1/" + String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                    }
                } else if (timeFxType == TimeFxType.FAST) {
                    float play;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        play = (show + 100) / 100f;
                    } else {
                        play = 1 + show / 200;
                    }
                    // Fast mode uses the mapped value directly, e.g. progress 100 on API 24+ →
                    // 2.0X.
                    speed = play;
                    playRateText.setText(String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same computation as onProgressChanged, from the thumb's final position.
                float show = seekBar.getProgress();
                if (timeFxType == TimeFxType.SLOW) {
                    float play;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        play = (show + 100) / 100f;
                    } else {
                        play = 1 + show / 200;
                    }
                    speed = 1.0f / play;
                    if (speed == 1) {
                        playRateText.setText(String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                    } else {
                        playRateText.setText("1/" + String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                    }
                } else if (timeFxType == TimeFxType.FAST) {
                    float play;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        play = (show + 100) / 100f;
                    } else {
                        play = 1 + show / 200;
                    }
                    speed = play;
                    playRateText.setText(String.format(Locale.US, "%.1f", arChangeNum(play)) + "X");
                }
            }

        });
    }

    public TimeFxView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Inflates the layout into this view and wires every child listener. The dp-to-px conversions
     * below overwrite the fields in place, so this must run only once, which the single
     * constructor ensures.
     */
    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_time_fx, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        useTimeFxLayout = (RelativeLayout) findViewById(R.id.use_time_fx_bottom_bar);

        timeFXControlView = (TimeFxControlView) findViewById(R.id.time_fx_control_view);
        // Keeps startTime/endTime in step as the user drags the range handles or the whole range
        // in the control view.
        timeFXControlView.setListener(new TimeFxControlView.TimeFxControlListener() {

            @Override
            public void onChangeStart(long startLength) {
                startTime = startLength;
            }

            @Override
            public void onChangeEnd(long endTime) {
                TimeFxView.this.endTime = endTime;
            }

            @Override
            public void onMoveTime(long startTime, long endTime) {
                TimeFxView.this.startTime = startTime;
                TimeFxView.this.endTime = endTime;
                // Only a whole-range move redraws the control view from here.
                timeFXControlView.invalidate();
            }
        });
        showTimeView = findViewById(R.id.show_sticker_time_view);
        timeFxShowPartView = (TimeFxShowPartView) findViewById(R.id.time_fx_show_part_view);
        cursor = findViewById(R.id.cursor);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playRateText = (TextView) findViewById(R.id.play_rate_txt);

        iniSeekBar();

        // Must come before the first updateCursor, which places the cursor with these px values.
        padding = DensityUtil.dpToPx(getContext(), padding);
        cursorWidth = DensityUtil.dpToPx(getContext(), cursorWidth);
        cursorHeight = DensityUtil.dpToPx(getContext(), cursorHeight);

        cursorRect = new RectF();
        cursorTouchRect = new RectF();

        // Only a press near the cursor starts a drag. Returning touchFlag consumes the gesture
        // only while dragging, so other presses fall through.
        findViewById(R.id.touch_view).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit area is the cursor widened by 6 dp on each side, since the cursor
                    // itself is only 6 dp wide.
                    int touchDistance = DensityUtil.dpToPx(getContext(), 6);
                    cursorTouchRect.set(cursorRect);
                    cursorTouchRect.left -= touchDistance;
                    cursorTouchRect.right += touchDistance;
                    if (cursorTouchRect.contains(event.getX(), event.getY())) {
                        touchFlag = true;
                        touchX = event.getX();
                    } else {
                        touchFlag = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move turns finger travel into time: viewWidth is refreshed by updateCursor
                    // at the end of each event, so the DOWN event sets it before any MOVE reads
                    // it.
                    touchFlag = true;
                    // E.g. viewWidth 1000 px, totalTime 20000, finger 50 px right → x = 1000.
                    double x = (event.getX() - touchX) / viewWidth * totalTime;

                    // Steps that would leave [0, totalTime) are dropped, and touchX is not moved,
                    // so later travel is measured from the last accepted point. E.g. playTime
                    // 19500 plus 1000 is rejected.
                    if (0 <= (playTime + x) && (playTime + x) < totalTime) {
                        // The compound assignment narrows playTime + x to long, cutting off any
                        // fraction of a time unit on each step.
                        playTime += x;
                        touchX = event.getX();

                        if (listener != null)
                            listener.onPlaySeek(playTime);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchFlag = false;
                }
                updateCursor();
                return touchFlag;
            }
        });
        slowButton = findViewById(R.id.btn_slow_mo);
        slowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the type before changeTimeFxType matters, because that method branches
                // on the field.
                timeFxType = TimeFxType.SLOW;
                changeTimeFxType();
            }
        });
        fastButton = findViewById(R.id.btn_fast_mo);
        fastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFxType = TimeFxType.FAST;
                changeTimeFxType();
            }
        });

        ((TextView) findViewById(R.id.txt_bottom_slow_mo)).setTypeface(RightVideoApplication.TextFont);
        ((TextView) findViewById(R.id.txt_bottom_fast_mo)).setTypeface(RightVideoApplication.TextFont);

        typeLayout = findViewById(R.id.time_fx_bottom_bar);
        operationLayout = findViewById(R.id.use_time_fx_bottom_bar);

        // Cancel leaves the timeline as it is and only returns to the picker.
        findViewById(R.id.use_timefx_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFxType = TimeFxType.NONE;
                changeTimeFxType();
            }
        });
        findViewById(R.id.use_timefx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must run before the type is reset, because executeAllTimeFx returns at once on
                // NONE.
                executeAllTimeFx();
                timeFxType = TimeFxType.NONE;
                changeTimeFxType();

            }
        });
        // Does nothing without a listener. Otherwise it resets the latest applied group, then
        // hides the button and clears the undo groups once no part has a speed other than 1.
        findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.delTimeFx();
                    undoTimeFx();
                    if(!existTimeFxInPart()){
                        hideDelBtn();
                    }
                }
            }
        });

        // The done button is visible only in NONE mode; see the end of changeTimeFxType.
        findViewById(R.id.btn_second_menu_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.done();
                }
            }
        });

    }

    /**
     * True when any part's play speed differs from 1.0; false for an empty part list. Needs
     * setData to have bound videoProject.
     */
    public boolean existTimeFxInPart() {
        boolean bFind=false;
        for (VideoPart part : videoProject.getVideoParts()) {
            if (part.getPlaySpeedMultiple() != 1.0f) {
                bFind=true;
                break;
            }
        }
        return bFind;
    }

    /**
     * Switches the panel between picking a type and editing a range, seeding the range and speed
     * for the new type, then notifies the listener.
     */
    private void changeTimeFxType() {
        if (timeFxType != TimeFxType.NONE) {
            // The range starts at the cursor and spans min(totalTime, 6000). E.g. totalTime 20000,
            // playTime 5000 → 5000..11000.
            startTime = playTime;
            long dueTime = 6000;
            dueTime = totalTime < 6000 ? (long) totalTime : 6000;
            double dueTime1 = dueTime * 1.0;
            if ((totalTime - playTime) >= dueTime1) {
                endTime = playTime + dueTime;
            } else if ((totalTime - playTime) >= dueTime1) {
                endTime = (long) totalTime;
            } else {
                endTime = (long) totalTime;
                startTime = (long) (totalTime - dueTime1);
            }

            // Entering a type slides the cancel/OK bar in and the picker out; the else branch does
            // the reverse.
            Animation anim_ = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
            operationLayout.clearAnimation();
            operationLayout.startAnimation(anim_);
            operationLayout.setVisibility(VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
            typeLayout.clearAnimation();
            typeLayout.startAnimation(anim);
            typeLayout.setVisibility(GONE);
        } else {
            Animation anim_ = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
            typeLayout.clearAnimation();
            typeLayout.startAnimation(anim_);
            typeLayout.setVisibility(VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
            operationLayout.clearAnimation();
            operationLayout.startAnimation(anim);
            operationLayout.setVisibility(GONE);

        }
        switch (timeFxType) {
            // Back in NONE the range editor gives way to the view showing parts already sped up.
            case NONE:
                slowButton.setSelected(false);
                fastButton.setSelected(false);

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
                timeFXControlView.clearAnimation();
                timeFXControlView.startAnimation(anim);
                timeFXControlView.setVisibility(GONE);
                Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
                timeFxShowPartView.clearAnimation();
                timeFxShowPartView.startAnimation(anim1);
                timeFxShowPartView.setVisibility(VISIBLE);
                break;
            case SLOW:
                // Half speed by default. setProgress(100) calls onProgressChanged only when the
                // progress actually changes; when it does, that callback recomputes speed from the
                // seek bar (0.5 above API 23, about 0.667 on older ones) before the label below is
                // built from speed.
                speed = 0.5f;
                seekBar.setProgress(100);
                playRateText.setText("1/" + String.format(Locale.US, "%.1f", arChangeNum(1.0f / speed)) + "X");
                slowButton.setSelected(true);
                fastButton.setSelected(false);

                timeFXControlView.setStartTime(startTime);
                timeFXControlView.setEndTime(endTime);
                // Each mode colours the range and picks its mark image; the range comes from
                // startTime/endTime as seeded above.
                timeFXControlView.reSetData(Color.parseColor("#9013FE"),"time_fx/img_timefx_slowmo_mark.png");
                Animation anim_slow = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
                timeFXControlView.clearAnimation();
                timeFXControlView.startAnimation(anim_slow);
                timeFXControlView.setVisibility(VISIBLE);
                Animation anim_slow1 = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
                timeFxShowPartView.clearAnimation();
                timeFxShowPartView.startAnimation(anim_slow1);
                timeFxShowPartView.setVisibility(GONE);
                break;
            case FAST:
                // Double speed by default; as in SLOW, the seek bar callback may replace speed,
                // and the label at the end of this case reads whatever speed then holds.
                speed = 2f;
                seekBar.setProgress(100);
                slowButton.setSelected(false);
                fastButton.setSelected(true);

                timeFXControlView.setStartTime(startTime);
                timeFXControlView.setEndTime(endTime);
                timeFXControlView.reSetData(Color.parseColor("#00BBFF"),"time_fx/img_timefx_fastmo_mark.png");
                Animation anim_fast = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
                timeFXControlView.clearAnimation();
                timeFXControlView.startAnimation(anim_fast);
                timeFXControlView.setVisibility(VISIBLE);
                Animation anim_fast1 = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
                timeFxShowPartView.clearAnimation();
                timeFxShowPartView.startAnimation(anim_fast1);
                timeFxShowPartView.setVisibility(GONE);

                playRateText.setText(String.format(Locale.US, "%.1f", arChangeNum(speed)) + "X");
                break;
            default:
                break;

        }
        if (listener != null) {
            listener.changeTimeFxType(timeFxType);
        }
        // While a range is edited, the done and delete buttons are hidden, so cancel, OK or
        // hideView are the only ways back. In NONE, delete shows only if some part is sped up.
        if (timeFxType == TimeFxType.NONE) {
            findViewById(R.id.btn_second_menu_ok).setVisibility(VISIBLE);
            if(existTimeFxInPart()){
                delBtn.setVisibility(VISIBLE);
            }else{
                delBtn.setVisibility(GONE);
            }
        } else {
            delBtn.setVisibility(GONE);
            findViewById(R.id.btn_second_menu_ok).setVisibility(GONE);
        }
    }

    /**
     * Static, so these survive the view and are shared by every instance; clearTimeFxDraft empties
     * both. Each entry is a memento of every part, taken just before a speed change was applied.
     */
    private static Deque<List<VideoPartMemento>> timeFxDrafts = new LinkedList<>();
    /**
     * One entry per applied speed change, listing the parts that got the new speed; undoTimeFx
     * resets the newest one.
     */
    private static List<List<VideoPart>> partList = new ArrayList<>();

    public static void clearTimeFxDraft() {
        timeFxDrafts.clear();
        partList.clear();
    }

    /**
     * Snapshots every part through createMemento and pushes the list onto the front of
     * timeFxDrafts, before any split changes the part list.
     */
    private void pushNowState() {
        List<VideoPartMemento> state = new ArrayList<>();
        for (VideoPart part : videoProject.getVideoParts()) {
            state.add(part.createMemento());
        }
        timeFxDrafts.push(state);

    }

    /**
     * 执行变速
     */

    private void executeTimeFx() {
        if (timeFxType == TimeFxType.NONE) {
            return;
        }
        pushNowState();
        VideoPart startCutPart = null;
        VideoPart newPart = null;
        VideoPart endCutPart = null;
        VideoPart endNewPart = null;
        long nextStartTime = 0;

        long duration = endTime - startTime;

        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            VideoPart part = videoProject.getVideoPart(i);
            if ((long) (nextStartTime + part.getLengthInTime()) > startTime) {
                //找到开始那个Part
                startCutPart = part;
                long lengthTime = startTime - nextStartTime;
                //开始现在的开始裁剪帧数
                long startCutFrameIndex = (long) (lengthTime / part.getFrameWaitTime());
                //从此开始帧数开始裁剪，并且得到后部的帧集合
                newPart = startCutPart.split(startCutFrameIndex);
                //跳出循环
                break;
            }

            //得到下一个part应该开始的时间点
            nextStartTime += part.getLengthInTime();
        }

        int startCutIndex = 0;
        if (startCutPart != null) {
            startCutIndex = videoProject.indexOfVideoPart(startCutPart);
        }
        videoProject.insertVideoPart(startCutIndex + 1, newPart);

        if (newPart != null && newPart.getLengthInTime() > duration) {
            endNewPart = newPart.split((long) (duration / newPart.getFrameWaitTime()));
            endCutPart = newPart;
        } else {
            nextStartTime = 0;
            for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
                VideoPart part = videoProject.getVideoPart(i);
                if ((long) (nextStartTime + part.getLengthInTime()) > endTime) {
                    //找到结束那个Part
                    endCutPart = part;
                    long lengthTime = endTime - nextStartTime;

                    //结束裁剪帧数
                    long endCutFrameIndex = (long) (lengthTime / part.getFrameWaitTime());
                    //从此帧数开始裁剪，并且得到后部的帧集合
                    endNewPart = endCutPart.split(endCutFrameIndex);
                    //跳出循环
                    break;
                }

                //得到下一个part应该开始的时间点
                nextStartTime += part.getLengthInTime();
            }
        }

        List<VideoPart> removeList = new ArrayList<>();
        if (endNewPart != null) {
            int index = videoProject.indexOfVideoPart(endCutPart);
            videoProject.insertVideoPart(index + 1, endNewPart);
            for (int j = startCutIndex + 1; j < index + 1; j++) {
                VideoPart tempPart = videoProject.getVideoPart(j);
                if (tempPart != newPart) {
                    removeList.add(tempPart);
                }
            }
        }
        if (removeList.size() > 0) {
            for (int k = 0; k < removeList.size(); k++) {
                videoProject.removeVideoPart(removeList.get(k));
            }
        }
        if (newPart != null && endNewPart != null) {
            newPart.setFrameRange(newPart.getStartFrameIndex(), endNewPart.getStartFrameIndex());
        }
        if (newPart != null) {
            switch (timeFxType) {
                case SLOW:
                    newPart.setPlaySpeedMultiple(speed);
                    break;
                case FAST:
                    newPart.setPlaySpeedMultiple(speed);
                    break;
                default:
                    break;
            }
        }
        reTotalTime();
    }

    //执行所有变速
    private void executeAllTimeFx() {
        // Applies speed to [startTime, endTime] by splitting the part that holds startTime and,
        // when needed, the part that holds endTime. E.g. parts A 0..10000, B 10000..20000, range
        // 8000..14000: A splits at 8000 into A' (8000..10000), B splits at 14000, and A' and B's
        // head both get speed.
        if (timeFxType == TimeFxType.NONE) {
            return;
        }
        pushNowState();
        VideoPart startCutPart = null;
        VideoPart newPart = null;
        VideoPart endCutPart = null;
        VideoPart endNewPart = null;
        long nextStartTime = 0;
        // The range length decides below whether the range ends inside the part split at
        // startTime.
        long duration = endTime - startTime;
        List<VideoPart> effectPartList = new ArrayList<>();
        // Collects parts that start after startTime and end by endTime, judged on the layout before any
        // split. A part starting exactly at startTime is not taken here; it is reached through the
        // split below.
        for (int j = 0; j < videoProject.getVideoPartCount(); j++) {
            VideoPart videoPart = videoProject.getVideoPart(j);
            nextStartTime += videoPart.getLengthInTime();
            long startPartTime = nextStartTime - (long) videoPart.getLengthInTime();
            if (startTime < startPartTime && endTime >= nextStartTime) {
                effectPartList.add(videoPart);
            }
        }

        nextStartTime = 0;
        // Finds the first part ending after startTime. startTime minus that part's start, divided
        // by the frame wait time, gives the frame where the split happens.
        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            VideoPart part = videoProject.getVideoPart(i);
            if ((long) (nextStartTime + part.getLengthInTime()) > startTime) {
                //找到开始那个Part
                startCutPart = part;
                long lengthTime = startTime - nextStartTime;
                //开始现在的开始裁剪帧数
                long startCutFrameIndex = (long) (lengthTime / part.getFrameWaitTime());
                //从此开始帧数开始裁剪，并且得到后部的帧集合
                newPart = startCutPart.split(startCutFrameIndex);
                //跳出循环
                break;
            }

            //得到下一个part应该开始的时间点
            nextStartTime += part.getLengthInTime();
        }

        int startCutIndex = 0;
        if (startCutPart != null) {
            startCutIndex = videoProject.indexOfVideoPart(startCutPart);
        }
        // The tail split off at startTime goes right after its source part, so it holds the range
        // start.
        videoProject.insertVideoPart(startCutIndex + 1, newPart);

        // The whole range fits in the tail, so it is split again one range length in and the
        // remainder is inserted after it, leaving the tail as exactly the range.
        if (newPart != null && newPart.getLengthInTime() > duration) {
            VideoPart newPart2 = newPart.split((long) (duration / newPart.getFrameWaitTime()));
            List<VideoPart> removeList = new ArrayList<>();
            if (newPart2 != null) {
                int index = videoProject.indexOfVideoPart(newPart);
                videoProject.insertVideoPart(index + 1, newPart2);
                for (int j = startCutIndex + 1; j < index + 1; j++) {
                    VideoPart tempPart = videoProject.getVideoPart(j);
                    if (tempPart != newPart) {
                        removeList.add(tempPart);
                    }
                }
            }
            if (removeList.size() > 0) {
                for (int k = 0; k < removeList.size(); k++) {
                    videoProject.removeVideoPart(removeList.get(k));
                }
            }
            // The split tail is the only part whose speed changes in this case.
            effectPartList.add(newPart);
        } else {
            // The range runs past the start part. The tail is sped up whole, and the parts between
            // came from the first loop.
            effectPartList.add(newPart);
            nextStartTime = 0;
            // The search runs on the list as changed by the first split, to find the part ending
            // after endTime and split it at endTime's offset.
            for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
                VideoPart part = videoProject.getVideoPart(i);
                if ((long) (nextStartTime + part.getLengthInTime()) > endTime) {
                    //找到结束那个Part
                    endCutPart = part;
                    long lengthTime = endTime - nextStartTime;

                    //结束裁剪帧数
                    long endCutFrameIndex = (long) (lengthTime / part.getFrameWaitTime());
                    //从此帧数开始裁剪，并且得到后部的帧集合
                    endNewPart = endCutPart.split(endCutFrameIndex);
                    //跳出循环
                    break;
                }

                //得到下一个part应该开始的时间点
                nextStartTime += part.getLengthInTime();
            }
            if (endNewPart != null) {

                int index = videoProject.indexOfVideoPart(endCutPart);
                videoProject.insertVideoPart(index + 1, endNewPart);

                // The head of the end part, up to endTime, falls inside the range and is sped up.
                effectPartList.add(endCutPart);
            }
        }
        // Null entries are skipped, e.g. when no part ended after startTime and no split happened.
        for (int k = 0; k < effectPartList.size(); k++) {
            if (effectPartList.get(k) != null) {
                effectPartList.get(k).setPlaySpeedMultiple(speed);
            }
        }
        // The group is kept so that delete can reset exactly these parts later.
        partList.add(effectPartList);
        // Speed changes change the project's duration, so totalTime and the child views are
        // refreshed.
        reTotalTime();
    }

    /**
     * Resets to 1 the speeds of the newest applied group; with no groups recorded, resets every
     * part whose speed is not 1. Only speeds change: parts made by earlier splits stay in the
     * timeline.
     */
    public void undoTimeFx() {
        if ((partList != null && partList.size() > 0)) {
            for (int i = 0; i < partList.get(partList.size() - 1).size(); i++) {
                partList.get(partList.size() - 1).get(i).setPlaySpeedMultiple(1);
            }
            // The group is then taken off partList, so the next delete reaches the group applied
            // before it.
            partList.remove(partList.get(partList.size() - 1));
        } else {
            for (int i = videoProject.getVideoPartCount() - 1; i >= 0; i--) {
                VideoPart part = videoProject.getVideoPart(i);
                if (part != null && part.getPlaySpeedMultiple() != 1) {
                    part.setPlaySpeedMultiple(1);
                }
            }
        }
        // Redraws the view of sped-up parts and recomputes the duration after the speeds change.
        timeFxShowPartView.invalidate();
        reTotalTime();
    }

    /**
     * Reads the project's duration and part list again and hands them to both child views;
     * totalTime gets the duration rounded to a whole number. Needed after every change to parts or
     * speeds, because the cursor and range mappings depend on it.
     */
    private void reTotalTime() {
        
        /*--------------------计算有片段后的时间轴最大时间-------------*/
        totalTime = Math.round(videoProject.getDuration());
        timeFXControlView.setTotalTime(videoProject.getDuration());
        timeFxShowPartView.setVideoProject(videoProject);
        timeFxShowPartView.setTotalTime(videoProject.getDuration());
        timeFxShowPartView.setPartList(videoProject.getVideoParts());
        Log.e("TAG", "reTotalTime: " + videoProject.getVideoPartCount());
    }

    /**
     * Maps playTime to px: x = padding + playTime/totalTime × strip width. E.g. padding 10 px,
     * 5000 of 20000, width 1000 → x = 260, and the cursor is centred there by its left margin.
     */
    private void updateCursor() {
        viewWidth = recyclerView.getWidth();
        float x = padding + (float) (playTime / totalTime) * viewWidth;
        cursorRect.set(x - cursorWidth / 2, 0, x + cursorWidth / 2, cursorHeight);
        ((FrameLayout.LayoutParams) cursor.getLayoutParams()).leftMargin = Math.round(cursorRect.left);
        cursor.setLayoutParams(cursor.getLayoutParams());
    }

    /**
     * Every invalidate also lays out showTimeView again through updateStickerTime.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        updateStickerTime();
    }

    public void updateStickerTime() {
        double x = recyclerView.getWidth() * 0;
        int w = (int) Math.round(x);
        int leftMargin = (int) Math.round(x) + padding;

        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) showTimeView.getLayoutParams());
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = w;
        showTimeView.setLayoutParams(layoutParams);

    }

    /**
     * Binds the project and cursor time and must be called before any user interaction. It also
     * assigns delBtn, which changeTimeFxType and the delete handler use.
     */
    public void setData(TimelineData videoProject, long playTime) {
        this.videoProject = videoProject;
        this.playTime = playTime;

        adapter = new PreviewAllPartAdapter(getContext(), videoProject);
        adapter.setLeftMagin(0);
        int w = DensityUtil.getScreenWidth(getContext());
        int padding = DensityUtil.dpToPx(getContext(), 8);
        // Nine thumbnails span the screen less 8 dp: e.g. 1080 px screen at density 3 → (1080 −
        // 24) / 9 = 117 px each, using integer division.
        adapter.setThumbWidth((w - padding) / 9);
        adapter.setThumbCount(9);
        recyclerView.setAdapter(adapter);
        // The range editor uses the same width as the thumbnail strip, so the range lines up with
        // the thumbnails.
        timeFXControlView.setViewWidth(adapter.getShowPartWidth());

        reTotalTime();
        // updateCursor reads the RecyclerView's width, which is 0 until it has been laid out, so
        // the first placement is deferred by 100 ms.
        handler.postDelayed(() -> {
            updateCursor();
            invalidate();
        }, 100);

        delBtn = (ImageView) findViewById(R.id.btn_del);
        if(existTimeFxInPart()){
            delBtn.setVisibility(VISIBLE);
        }else{
            delBtn.setVisibility(GONE);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs this view.
     */
    private Handler handler = new Handler();

    /**
     * Called from playback. During a drag the cursor stays under the finger, and the passed time
     * is ignored.
     */
    public void setProgress(long playTime) {
        if (!touchFlag) {
            this.playTime = playTime;
            timeFxShowPartView.setPlayTime(playTime);
            updateCursor();
        }
        invalidate();
    }

    /**
     * Clears the static undo groups as well as hiding the button, so a later undoTimeFx falls back
     * to resetting every sped-up part.
     */
    public void hideDelBtn(){
        delBtn.setVisibility(GONE);
        partList.clear();
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
        }

    }

    /**
     * For back handling: when a range is open it returns to the picker and reports false; in NONE
     * it changes nothing and reports true.
     */
    public boolean hideView() {
        if (timeFxType != TimeFxType.NONE) {
            timeFxType = TimeFxType.NONE;
            changeTimeFxType();
            return false;
        } else {
            return true;
        }
    }

    public void setListener(TimeFxListener listener) {
        this.listener = listener;
    }
}
