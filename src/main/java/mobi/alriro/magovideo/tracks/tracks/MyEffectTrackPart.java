/*
 * Shows one effect span on the timeline as a colored rectangle kept in location: a filter, a touch
 * animation or a frame. Drag handles are drawn only while the span is selected. Handle drags move
 * the location edges through postLeftThumb and postRightThumb, while changeStartTime and
 * changeEndTime write new times to the wrapped part with a 500 ms minimum length. setPart looks up
 * a display name and picks an icon by part type, and contains(BaseTrack) is the overlap test the
 * row handler uses to put spans on separate rows. setTopMobile and setBottomMoblie set the
 * vertical place, and update() must follow so the handle and touch rectangles match it.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.TouchAnimRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.videotracks.VideoTrackConfig;
import mobi.alriro.videotracks.tracks.BaseTrack;

import app.util.DensityUtil;

public class MyEffectTrackPart extends BaseTrack {

    /**
     * Fill colors, chosen by the index passed to the constructor.
     */
    private static String[] colors;

    static {
        colors = new String[]{
                "#B270c6ff",
                "#B2fd62ff",
                "#B2ffe57d",
                "#B2ff93a2",
                "#B24cfcd5"
        };
    }


    protected Context context;

    protected RectF partTouchRect;
    /**
     * Width of each handle rectangle; the constructor sets it from thumbBarWidth after the dp
     * conversion.
     */
    protected float thumbWidth;
    private Paint paint;
    private Paint textPaint;
    private Paint thumbBarPaint;
    private RectF rect;
    private RectF location;
    private RectF leftThumbRect;
    private RectF rightThumbRect;
    /**
     * These three sizes, and dip1 below, start as dp values and are replaced by their pixel
     * equivalents in the constructor.
     */
    private int thumbBarHeigth = 49;
    private int thumbBarWidth = 20;
    private int thumbBarRound = 2;
    private Drawable thumbLeft;
    private Drawable thumbRight;
    private String name;
    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    protected float iconLeftMagin;
    private Rect iconRect;
    /**
     * Shortest allowed span in milliseconds; both time-change methods enforce it.
     */
    private long minTotalTime = 500;
    private float dip1 = 2;

    public MyEffectTrackPart(int index) {
        // Wraps the index into the color table, so index 7 with five colors uses color 2.
        if(index>= colors.length){
            index = index%colors.length;
        }
        context = VideoTrackConfig.context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(colors[index]));
        thumbBarPaint = new Paint();
        thumbBarPaint.setStyle(Paint.Style.FILL);
        thumbBarPaint.setColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setTypeface(VideoTrackConfig.typeface);
        textPaint.setColor(Color.parseColor("#4A4A4A"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12));
        dip1 = DensityUtil.dpToPx(context, dip1);
        rect = new RectF();
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        partTouchRect = new RectF();
        location = new RectF();
        iconRect = new Rect();
        thumbBarHeigth = DensityUtil.dpToPx(context, thumbBarHeigth);
        thumbBarWidth = DensityUtil.dpToPx(context, thumbBarWidth);
        thumbBarRound = DensityUtil.dpToPx(context, thumbBarRound);
        thumbWidth = thumbBarWidth;
        thumbLeft = context.getResources().getDrawable(R.mipmap.img_edit_cut_left);
        thumbRight = context.getResources().getDrawable(R.mipmap.img_edit_cut_right);
    }

    /**
     * Derives the hit areas from location. The handle rectangles sit just inside each edge, offset
     * by 1dp plus leftPadding and 1dp taller above and below, and partTouchRect grows location by
     * 7dp on every side. draw() overwrites the handle rectangles while the span is selected.
     */
    private void updateDrawData() {
        float top = location.top;
        float bottom = location.bottom;
        float paddinRigth = DensityUtil.dpToPx(context, 1);
        float paddingTop = DensityUtil.dpToPx(context, 1);
        float x1 = paddinRigth + leftPadding;
        float left = location.left - thumbWidth + x1;
        float right = location.right - x1;
        leftThumbRect.set(left,top-paddingTop,left+thumbWidth,bottom+paddingTop);
        rightThumbRect.set(right,top-paddingTop,right+thumbWidth,bottom+paddingTop);
        float extPadding = DensityUtil.dpToPx(context,7);
        partTouchRect.set(location.left-extPadding,location.top-extPadding,
                location.right+extPadding,location.bottom+extPadding);
    }

    @Override
    public void changeEndTime(long diff) {
        long endTime = diff;
        // When the requested end is under 500 ms past the start, the end becomes start + 500. For
        // example, start 100 and request 300 give end 600.
        if(diff - part.getStartTime()<minTotalTime){
            endTime = part.getStartTime()+minTotalTime;
        }
        // Only these three part types are updated; for any other TimeRange the end time stays as
        // it was.
        if(part instanceof FilterPart){
            FilterPart filterPart = (FilterPart) part;
            filterPart.setEndTime(endTime);
        }else if(part instanceof AbsTouchAnimPart){
            AbsTouchAnimPart animPart = (AbsTouchAnimPart) part;
            long endt = animPart.getEndTime();
            animPart.setEndTime(endTime);
            // When the end moves later, touch samples are added every 20 ms across the new
            // stretch: an old end of 1000 and a new end of 1100 give touches at 1000, 1020, …
            // 1100, six in all.
            if(endTime>endt){
                for (long i=endt;i<=endTime;i+=20){
                    animPart.touch(0,0,i);
                }
            }
        }else if(part instanceof FramePart){
            FramePart framePart = (FramePart) part;
            framePart.setEndTime(endTime);
        }
    }

    @Override
    public void changeStartTime(long diff) {
        long startTime = diff;
        // Pulls the start back so the span keeps at least 500 ms: an end of 2000 and a requested
        // start of 1800 give a start of 1500.
        if(part.getEndTime() - diff < minTotalTime){
            startTime = part.getEndTime() - minTotalTime;
        }
        if(part instanceof FilterPart){
            FilterPart filterPart = (FilterPart) part;
            filterPart.setStartTime(startTime);
        }else if(part instanceof AbsTouchAnimPart){
            AbsTouchAnimPart animPart = (AbsTouchAnimPart) part;
            long startt = animPart.getStartTime();
            animPart.setStartTime(startTime);
            // Mirrors the end case: moving the start earlier fills the stretch from the new start
            // up to the old start with touches in 20 ms steps.
            if(startt>startTime){
                for (long i=startTime;i<=startt;i+=20){
                    animPart.touch(0,0,i);
                }
            }
        }else if(part instanceof FramePart){
            FramePart framePart = (FramePart) part;
            framePart.setStartTime(startTime);
        }
    }

    /**
     * Tests against rect, which draw() sets, so the result follows the last drawn rectangle,
     * including its 2-pixel extension to the left when selected.
     */
    public boolean contains(float cx, float cy) {
        return rect.contains(cx,cy);
    }

    @Override
    public boolean contains(BaseTrack trackPart) {
        // Widens this span by its side paddings, then reports overlap when either edge of the
        // other track falls inside it or the other track covers it. With no padding, 100–200
        // overlaps 150–300 and 50–400 but not 210–300.
        float left = location.left-leftPadding;
        float right = location.right+rightPadding;
        double l = trackPart.getLeftValue();
        double r = trackPart.getRightValue();
        return  (left <= l && l <= right)
                || (left <= r && r <= right)
                || (l <= left && right <= r);
    }


    @Override
    public void draw(Canvas canvas) {
        int a = 178;
        int aa = 255;
        if(isSelect){
            paint.setAlpha(aa);
            // Selected: full alpha, the body reaches 2 pixels further left, and handles sit
            // outside both edges. Each handle is thumbBarHeigth tall and centered on the body,
            // with padding being half the height difference.
            rect.set(location.left-2,location.top,location.right,location.bottom);
            canvas.drawRect(rect,paint);
            float padding = (thumbBarHeigth-(location.bottom-location.top))/2f;
            leftThumbRect.set(location.left-thumbBarWidth,location.top-padding,
                    location.left,location.bottom+padding);
            rightThumbRect.set(location.right,location.top-padding,
                    location.right+thumbBarWidth,location.bottom+padding);
            thumbLeft.setBounds((int)leftThumbRect.left,(int)leftThumbRect.top,
                    (int)leftThumbRect.right,(int)leftThumbRect.bottom);
            thumbLeft.draw(canvas);
            thumbRight.setBounds((int)rightThumbRect.left,(int)rightThumbRect.top,
                    (int)rightThumbRect.right,(int)rightThumbRect.bottom);
            thumbRight.draw(canvas);
        }else{
            // Unselected spans draw at alpha 178 and show no handles.
            paint.setAlpha(a);
            rect.set(location.left,location.top,location.right,location.bottom);
            canvas.drawRect(rect,paint);
        }



    }

    @Override
    public float getBottomValue() {
        return location.bottom;
    }

    @Override
    public float getLeftValue() {
        return location.left;
    }

    @Override
    public float getRightValue() {
        return location.right;
    }

    @Override
    public float getTopValue() {
        return location.top;
    }

    @Override
    public void movePart(float offsetTime, float offsetTop) {

    }

    @Override
    public void postBottomMobile(float dh) {
        super.postBottomMobile(dh);
        updateDrawData();
    }

    @Override
    public void postCenterMobile(float endTime, float offsetTop) {

    }

    public synchronized void postEffectXScroll(float offsetX){
        // Shifts both edges left by the scroll offset, so the width stays the same; the hit
        // rectangles are not recomputed here.
        location.left-=offsetX;
        location.right-=offsetX;
    }


    public synchronized void postMove(float dx){
    }

    @Override
    public synchronized void postLeftThumb(float dx) {
        //修改location.left的值
        float startx = location.left+dx;
        // The new left edge is applied only if it stays strictly left of the right edge; a move
        // that would meet or cross it is ignored, not clamped.
        if(startx<location.right){
            location.left = startx;
            updateDrawData();
        }
    }

    @Override
    public synchronized void postLocationData(float dleft,float doffsetTop,float dright,float dbottom){
        // Adds each delta to its edge without rebuilding the handle or touch rectangles.
        location.left+=dleft;
        location.right+=dright;
        location.top+=doffsetTop;
        location.bottom+=dbottom;
    }

    @Override
    public void postRightThumb(float dx) {
        float endx = location.right+dx;
        // Same rule on the right: the edge moves only while it stays strictly right of the left
        // edge.
        if(endx>location.left){
            location.right = endx;
            updateDrawData();
        }
    }

    @Override
    public void postTopMobile(float dy) {
        super.postTopMobile(dy);
        updateDrawData();
    }

    public void release() {

    }


    @Override
    public boolean selectLeftThumb(float cx, float cy) {
        return leftThumbRect.contains(cx,cy);
    }

    @Override
    public boolean selectRightThumb(float cx, float cy) {
        return rightThumbRect.contains(cx,cy);
    }

    @Override
    public boolean selectTrackPart(float cx, float cy) {
        return location.contains(cx,cy);
    }

    @Override
    public void setAlpha(int a) {
    }

    @Override
    public void setBottomMoblie(float bottom) {
        location.bottom = bottom;
        // Keeps the height at trackHeight by deriving top from the new bottom.
        location.top = bottom - trackHeight;
    }

    @Override
    public synchronized void setLocation(float left, float right) {
        this.location.left = left;
        this.location.right = right;
    }

    public synchronized void setLocationData(float left,float top,float right,float bottom){
        this.location.left = left;
        this.location.right = right;
        this.location.top = top;
        this.location.bottom = bottom;
    }

    @Override
    public void setPart(TimeRange musicRes) {
        super.setPart(musicRes);
        WBManager manager = VideoTrackConfig.resourceManager;
        // Each branch scans the resource manager from index 0 and takes the name of the first
        // match; if nothing matches, name keeps its earlier value. Filters match on GPU filter
        // type, touch animations on exact class, and frames when the resource's frame path
        // contains the part's path.
        if(musicRes instanceof FilterPart){
            FilterPart filterPart = (FilterPart) musicRes;
            for(int i=0;i<manager.getCount();i++){
                WBRes data = manager.getRes(i);
                if(data instanceof FilterRes){
                    FilterRes filterRes = (FilterRes) manager.getRes(i);
                    if(filterRes.getGpuFilterType()== filterPart.getFilterType()){
                        name = data.getName();
                        break;
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_edittop);
            iconWidth = DensityUtil.dpToPx(context,8);
            iconHeight = DensityUtil.dpToPx(context,12);
        }else if(musicRes instanceof AbsTouchAnimPart){
            for(int i=0;i<manager.getCount();i++){
                WBRes data = manager.getRes(i);
                if(data instanceof TouchAnimRes){
                    TouchAnimRes touchAnimRes = (TouchAnimRes) manager.getRes(i);
                    if(musicRes.getClass()==touchAnimRes.getaClass()){
                        name = data.getName();
                        break;
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dpToPx(context,11);
            iconHeight = DensityUtil.dpToPx(context,13);
        }
        else if(musicRes instanceof FramePart){
            for(int i=0;i<manager.getCount();i++){
                WBRes data = manager.getRes(i);
                if(data instanceof FrameRes){
                    FramePart framePart = (FramePart) musicRes;
                    FrameRes frameRes = (FrameRes) manager.getRes(i);
                    // A frame part with a null path never matches, so name is left as it was.
                    if(framePart.getPath()!=null&&frameRes.getFramePath().contains(framePart.getPath())){
                        name = data.getName();
                        break;
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dpToPx(context,11);
            iconHeight = DensityUtil.dpToPx(context,13);
        }
    }

    @Override
    public void setSmall(boolean small) {
        // The requested value is ignored and false is always passed on.
        super.setSmall(false);
    }

    @Override
    public void setTopMobile(float topOffset) {
        // The height stays trackHeight; the row handler calls update() after this so the hit
        // rectangles follow.
        location.top = topOffset;
        location.bottom=topOffset+ trackHeight;
    }

    @Override
    public void setVisibleRange(float startPos, float endPos) {
        super.setVisibleRange(startPos, endPos);
        float left = getLeftValue();
        // When the span starts before the visible start, the icon offset is the hidden width:
        // startPos 300 and left 250 give 50. Otherwise the offset is 0.
        if(left<visibleStart){
            iconLeftMagin = startPos - left;
        }else{
            iconLeftMagin = 0;
        }
    }

    @Override
    public void update() {
        // The base update runs first, then the hit rectangles are rebuilt from the current
        // location.
        super.update();
        updateDrawData();
    }
}
