/*
 * Draws a colored band over each video part whose play speed is not 1.0, in one color for faster
 * parts and another for slower ones. Parts lie end to end, so a running frame count gives each
 * part's start frame. TimelineData converts the start and end frames to times, which are scaled by
 * totalTime to the view's width.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;

/** 变速片段显示的区域 */
public class TimeFxShowPartView extends View {
    private Paint paint;
    private RectF rect;
    private List<VideoPart> partList;
    private TimelineData videoProject;
    private long totalTime;
    private long playTime;
    private HashMap<Integer, Integer> colorMap;

    public TimeFxShowPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public TimeFxShowPartView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        colorMap = new HashMap<>();
    }

    /**
     * 获取最后一个Part
     */
    public VideoPart getSelectPart() {
        if (partList != null && partList.size() > 0) {
            return partList.get(partList.size() - 1);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the list holds any part with a speed other than 1.0, videoProject must already be
        // set.
        if (partList == null) {
            return;
        }
        // Running start frame: for parts of 100 and 50 frames, the second part spans frames 100 to
        // 150.
        int sf = 0;
        for (VideoPart videoPart : partList) {
            if (videoPart.getPlaySpeedMultiple() != 1.0f) {
                if (videoPart.getPlaySpeedMultiple() > 1.0f) {
                    paint.setColor(Color.parseColor("#00BBFF"));
                } else {
                    paint.setColor(Color.parseColor("#9013FE"));
                }

                double touchStartTime = videoProject.getTimeForFrame(sf);
                double touchEndTime = videoProject.getTimeForFrame(videoPart.getFrameLength() + sf);
                float startX = (float) (touchStartTime / totalTime) * getWidth();
                float endX = (float) (touchEndTime / totalTime) * getWidth();
                rect.set(startX, 0, endX, getHeight());
                canvas.drawRect(rect, paint);
            }
            // Advanced for every part, normal speed included, so that the bands of later parts
            // stay in their place.
            sf += videoPart.getFrameLength();
        }

    }

    public void setPartList(List<VideoPart> partList) {
        this.partList = partList;
        invalidate();
    }

    /**
     * Redraws only once a part list is set.
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        if (partList == null) {
            return;
        }
        invalidate();
    }

    /**
     * Does not redraw; the new scale takes effect at the next invalidate.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoProject(TimelineData videoProject) {
        this.videoProject = videoProject;
    }
}
