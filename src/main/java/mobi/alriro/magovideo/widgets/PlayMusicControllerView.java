/*
 * Draws a horizontal track with a coloured range between two draggable thumbs, plus a white line
 * from the left thumb to the current play position. Either the round play indicator or the two
 * thumbs are drawn, never both. setTime sizes the range from a total time and a range time, and
 * setProgress moves the play position. onTouchEvent drags the thumbs and reports start and end
 * times to the listener. Every x is a pixel centre, so a time t maps to operationSize/2 +
 * t/musicTime*bgBarWidth. bgBarWidth is only set in onMeasure, so a setTime call made before
 * measuring gets a zero-width range.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

/**
 *
 * 音乐播放 可控制左右进度条  播放指示器
 *
 */

public class PlayMusicControllerView extends View {
    /**
     * Codes for what the last ACTION_DOWN hit. ACTION_MOVE only acts on CLICK_LEFT and
     * CLICK_RIGHT.
     */
    private  final static  int CLICK_PLAY  = 0 ;
    private  final static  int CLICK_LEFT  = 1 ;
    private  final static  int CLICK_RIGHT = 2 ;
    private  final static  int CLICK_LINE  = 3 ;
    private  final static  int CLICK_INVALID  = -1 ;

    private int mFlag = CLICK_INVALID ;//点击了左边滑动块还是右边滑动快

    private Paint mBgBarPaint ;//背景bar
    private Paint mBarPaint   ;//范围内bar
    private Paint mPlayBarPaint ; //指示器
    private Paint mButtonPaint  ;//指示器点
    /**
     * All three Y values and mPlayEndY are set to mHeight/2 in onMeasure, so every element sits on
     * the track's centre line.
     */
    private float mPlayThumbX,mPlayThumbY;//指示器中心点
    private float mLeftThumbX,mLeftThumbY;//左边滑块
    private float mRightThumbX,mRightThumbY;//右边滑块
    /**
     * An absolute x pixel, not an offset from the left thumb. drawPlayLine and drawPlayThumb use
     * it directly as x.
     */
    private float mPlayDistance;//当前播放到的指示位置
    /**
     * Pixel width set by setTime. It is the widest the range can get: dragging one thumb past it
     * pulls the other thumb along to keep exactly this gap.
     */
    private float mValidDistance;//左右滑块之间的距离
    private float mPlayEndY;
    private float mPlayEndX;

    /**
     * Track length available to thumb centres: the width minus one thumb, so centres stay between
     * operationSize/2 and mWidth - operationSize/2.
     */
    private float bgBarWidth;
    /**
     * Set true when a right drag pushes against the minimum gap. It puts the right thumb on top in
     * onDraw. While it is true, a press on the left thumb leaves mFlag as it was.
     */
    private boolean above ;


    private int mWidth,mHeight;
    //背景颜色
    private int  bgBarColor  = Color.parseColor("#D8D8D8");
    //范围内bar颜色
    private int  barColor = Color.parseColor("#ff00ca");
    /**
     * These three sizes, and minSize, are given in dp and replaced by pixel values in the
     * constructor.
     */
    private float barHeight= 2;//bar高度
    private float playSize = 16;//指示器大小
    private float operationSize = 20;//拖动块大小
    private boolean showPlayThumb = true ;
    private int minSize = 10;//左右滑块最小间距
    private Drawable left,right;

    private OnMusicPlayControllerListener listener;
    /**
     * musicTime is the total length that pixel positions are scaled against when times are
     * reported.
     */
    private long musicTime,playTime;

    public PlayMusicControllerView(Context context) {
        this(context,null);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.barHeight= DensityUtil.dpToPx(context,barHeight);
        this.playSize = DensityUtil.dpToPx(context,playSize);
        this.operationSize = DensityUtil.dpToPx(context,operationSize);
        this.minSize = DensityUtil.dpToPx(context,minSize);
        left = this.getResources().getDrawable(R.mipmap.img_mymusic_left);
        right = this.getResources().getDrawable(R.mipmap.img_mymusic_right);
        mPlayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayBarPaint.setColor(Color.WHITE);
        mPlayBarPaint.setStyle(Paint.Style.STROKE);
        mPlayBarPaint.setStrokeWidth(barHeight);
        mBgBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mButtonPaint.setColor(Color.WHITE);
        mBgBarPaint.setStrokeWidth(barHeight);
        mBgBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barHeight);

        // The left thumb's centre sits half a thumb in, so its edge touches x = 0. The right thumb
        // starts half a thumb further until setTime places it.
        mRightThumbX = mLeftThumbX = operationSize/2;
        mRightThumbX += operationSize/2 ;

    }

    /**
     * The background spans from the first to the last possible thumb centre.
     */
    private void drawBgBar(Canvas canvas){
        canvas.drawLine(operationSize/2, mHeight/2,mWidth - operationSize/2,
                mHeight/2,mBgBarPaint);
    }

    private void drawBar(Canvas canvas){
        canvas.drawLine(mLeftThumbX,mLeftThumbY,mRightThumbX,mRightThumbY,mBarPaint);
    }

    private void drawPlayLine(Canvas canvas){
        mPlayEndX = mPlayDistance;
        canvas.drawLine(mLeftThumbX,mLeftThumbY,mPlayEndX
                ,mPlayEndY,mPlayBarPaint);
    }

    private void drawPlayThumb(Canvas canvas){
        mPlayThumbX = mPlayDistance;
        canvas.drawCircle(mPlayThumbX,mPlayThumbY,playSize/2,mButtonPaint);
    }

    private void drawLeftThumb(Canvas canvas){
        if(left!=null){
            left.setBounds((int)(mLeftThumbX-operationSize/2),(int)(mLeftThumbY - operationSize/2),
                    (int)(mLeftThumbX+operationSize/2),(int)(mLeftThumbY + operationSize/2));
            left.draw(canvas);
        }
    }

    private void drawRightThumb(Canvas canvas){
        if(right!=null){
            right.setBounds((int)(mRightThumbX-operationSize/2),(int)(mRightThumbY - operationSize/2),
                    (int)(mRightThumbX+operationSize/2),(int)(mRightThumbY + operationSize/2));
            right.draw(canvas);
        }
    }

    /**
     * The hit box extends a full thumb size on each side of the centre, which is twice the drawn
     * size. It only counts while the thumbs are shown.
     */
    private boolean touchLeft(MotionEvent event){
        if(showPlayThumb)
            return  false ;

        RectF left = new RectF(mLeftThumbX-operationSize,mLeftThumbY-operationSize,
                mLeftThumbX+operationSize,mLeftThumbY+operationSize);
        return  left.contains(event.getX(),event.getY());
    }

    private boolean touchRight(MotionEvent event){
        if(showPlayThumb)
            return  false ;

        RectF right = new RectF(mRightThumbX-operationSize,mRightThumbY-operationSize,
                mRightThumbX+operationSize,mRightThumbY+operationSize);
        return  right.contains(event.getX(),event.getY());
    }

    private boolean touchPlay(MotionEvent event){
        if(!showPlayThumb)
            return  false ;

        RectF play = new RectF(mPlayThumbX-playSize,mPlayThumbY-playSize,
                mPlayThumbX+playSize,mPlayThumbY+playSize);
        return  play.contains(event.getX(),event.getY());
    }

    /**
     * The strip between the inner edges of the two thumbs, one thumb high. A tap here switches
     * between the play indicator and the thumbs.
     */
    public boolean  touchLine(MotionEvent event){
        RectF line = new RectF(mLeftThumbX+operationSize/2,mLeftThumbY-operationSize/2,
                mRightThumbX-operationSize/2,mLeftThumbY+operationSize/2);
        return  line.contains(event.getX(),event.getY());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes exclude padding. With a width of 300 px and operationSize of 60 px, bgBarWidth is
        // 240, and thumb centres range over 30..270.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight= MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        bgBarWidth = mWidth - operationSize;
        mPlayThumbY = mLeftThumbY = mRightThumbY = mPlayEndY=  mHeight/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBgBarPaint.setColor(bgBarColor);
        mBarPaint.setColor(barColor);
        drawBgBar(canvas);
        drawBar(canvas);
        drawPlayLine(canvas);
        // Thumbs are only drawn when the play indicator is hidden, and vice versa.
        if(!showPlayThumb){
            if(above){
                drawLeftThumb(canvas);
                drawRightThumb(canvas);
            }else{
                drawRightThumb(canvas);
                drawLeftThumb(canvas);
            }
        }else{
            drawPlayThumb(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN :
                if(touchLeft(event)){//左边
                    if(!above)
                        mFlag = CLICK_LEFT;
                    if(listener!=null){
                        listener.onScrollPlayBefore();
                    }
                    return true ;
                }else if(touchRight(event)){//右边
                    mFlag = CLICK_RIGHT;
                    // Pressing the right thumb moves the play position back to the left thumb.
                    mPlayDistance = mLeftThumbX;
                    if(listener!=null){
                        listener.onScrollPlayBefore();
                    }
                    return  true;
                }else if(touchLine(event)){
                    mFlag = CLICK_LINE;
                    showPlayThumb = !showPlayThumb;
                    return  true;
                }else{
                    mFlag = CLICK_INVALID ;
                    // Returning false for an unclaimed down event means the rest of that gesture
                    // is not delivered here.
                    return  false ;
                }

            case MotionEvent.ACTION_MOVE:
                if(mFlag == CLICK_LEFT){//左边滑动
                    // Example with operationSize 60, mValidDistance 100, the right thumb at 200
                    // and minSize 30. At x=80 the gap is 120 ≥ 100, so left=80 and right=180. At
                    // x=150 left=150. At x=180 (≥170) left is held at 170.
                    if(event.getX()>operationSize/2 ){
                        if((mRightThumbX - event.getX()) >= mValidDistance
                                &&event.getX() >= operationSize/2){
                            mLeftThumbX = event.getX();
                            mRightThumbX = mLeftThumbX + mValidDistance;
                        }else if(event.getX() >= (mRightThumbX - minSize)){
                            mLeftThumbX = mRightThumbX -  minSize;
                        }else{
                            mLeftThumbX = event.getX();
                        }
                    }else {
                        mLeftThumbX = operationSize/2;
                    }

                    mPlayDistance = mLeftThumbX;
                    if(listener!=null){
                        // Times scale the centre offset by the track length. With left=90 the
                        // offset is 60, and 60/240 of a 60000 total gives 15000.
                        listener.onStartTime((long)(((mLeftThumbX-operationSize/2)/bgBarWidth)*musicTime));
                        listener.onEndTime((long)(((mRightThumbX-operationSize/2)/bgBarWidth)*musicTime));
                    }
                    updateView();
                }else if(mFlag == CLICK_RIGHT){//右边滑动
                    // The checks run in this order: hold the minimum gap, clamp to the track end,
                    // drag the left thumb along when the gap exceeds mValidDistance, otherwise
                    // move freely.
                    if(event.getX() <= (mLeftThumbX  + minSize)){
                        mRightThumbX = mLeftThumbX  + minSize;
                        above = true ;
                    }else if(event.getX() >= (bgBarWidth + operationSize/2)){
                        mRightThumbX = bgBarWidth + operationSize/2;
                        above = false ;
                    } else if((event.getX()- mLeftThumbX) >= mValidDistance
                            && event.getX() <= (bgBarWidth +operationSize/2) ){
                        mRightThumbX = event.getX();
                        mLeftThumbX = mRightThumbX  - mValidDistance;
                        above = false ;
                    }else{
                        mRightThumbX = event.getX();
                        above = false ;
                    }

                    mPlayDistance = mLeftThumbX;
                    if(listener!=null){
                        listener.onStartTime((long)(((mLeftThumbX-operationSize/2)/bgBarWidth)*musicTime));
                        listener.onEndTime((long)(((mRightThumbX-operationSize/2)/bgBarWidth)*musicTime));
                    }
                    updateView();
                }

                // Every move is claimed so the gesture keeps arriving, even when no thumb is being
                // dragged.
                return true ;

            case MotionEvent.ACTION_UP:
                // onScrollPlayAfter is only sent to close a thumb drag, not after a line tap.
                if((mFlag == CLICK_LEFT) ||(mFlag == CLICK_RIGHT)){
                    if(listener!=null){
                        listener.onScrollPlayAfter();
                    }
                }
                updateView();
                break ;
        }
        return false ;
    }

    //返回背景颜色
    public int getBgBarColor() {
        return bgBarColor;
    }

    //设置背景颜色
    public void setBgBarColor(int bgBarColor) {
        this.bgBarColor = bgBarColor;
    }

    //返回范围内的bar颜色
    public int getBarColor() {
        return barColor;
    }

    //设置范围内的bar
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public float getBarHeight() {
        return barHeight;
    }

    /**
     * Takes pixels, unlike the dp default, and applies the width to all three line paints before
     * redrawing.
     */
    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
        mPlayBarPaint.setStrokeWidth(barHeight);
        mBgBarPaint.setStrokeWidth(barHeight);
        mBarPaint.setStrokeWidth(barHeight);
        updateView();
    }

    /**
     * 设置播放时间
     */
    public void setTime(long totalTime,long validTime){
        // Resets both thumbs and the play position to the left end and shows the thumbs.
        this.musicTime = totalTime;
        showPlayThumb = false ;
        mRightThumbX = mPlayDistance = mLeftThumbX = operationSize/2;
        // A range time at or above the total, including both being zero, fills the track.
        // Otherwise, with total 60000, range 15000 and bgBarWidth 240, the range is 60 px and the
        // right thumb lands at 90.
        if(validTime >= totalTime){
            mValidDistance = bgBarWidth;
        }else if(totalTime ==0){
            mValidDistance = 0;
        } else {
            mValidDistance = (validTime / (totalTime * 1.0f)) * bgBarWidth;
        }
        mRightThumbX = operationSize/2 + mValidDistance;

        if(listener!=null){
            listener.onStartTime(0);
            // The end time is converted back from the pixel position, so it can differ slightly
            // from validTime.
            listener.onEndTime((long)(((mRightThumbX-operationSize/2)/bgBarWidth)*totalTime));
        }

        updateView();
    }

    /**
     * 设置播放进度
     */
    public void setPlayProgress(int time){
        // Example: time 30000 of a 60000 total on a 240 px track gives 120 + 30 = 150.
        mPlayDistance = (time/(musicTime*1.0f)*bgBarWidth) + operationSize/2;
        updateView();
    }


    /**
     * This view calls every method here except onScrollChangePlayTime.
     */
    public interface OnMusicPlayControllerListener {
        //左或者右边滑动开始时回调
        public  void onScrollPlayBefore();
        //左或者右边滑动结束时回调
        public  void onScrollPlayAfter();
        //返回滑动起始时间
        public  void onStartTime(long startTime);
        //返回滑动结束时间
        public  void onEndTime(long endTime);
        //返回滑动后的播放进度
        public  void onScrollChangePlayTime(long time);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener){
        this.listener  = listener;
    }

    /**
     * Uses invalidate on the main thread and postInvalidate elsewhere, so setProgress and setTime
     * may be called from a background thread.
     */
    public  void updateView(){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
