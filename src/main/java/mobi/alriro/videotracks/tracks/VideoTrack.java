/*
 * Draws one clip of a timeline as a horizontal strip of frame thumbnails, with a duration label, a
 * border and an attached transition track. update() must run before draw() and updateVideoIcons():
 * it turns the clip's length and pxTimeScale into validTrackWidth, picks the left padding from the
 * transition track's state, resets location to the origin, and stores the clip's start and end
 * times in milliseconds. updateVideoIcons() asks the frame cache to load any missing thumbnails
 * for the visible tiles, and the cacheIcon callback puts the results into the shared icon pool.
 * draw() then reads only that pool, so a tile is shown once its bitmap has arrived. Moves and
 * location changes are passed on to the transition track so it stays attached.
 */
package mobi.alriro.videotracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.videotracks.VideoFrameCache;
import mobi.alriro.videotracks.VideoFrameCache.CachedFrame;
import mobi.alriro.videotracks.VideoTrackIconPool;
import mobi.alriro.videotracks.VideoTrackIconPool.FrameEntry;
import mobi.alriro.videotracks.VideoTrackConfig;

/**
 * 表示单个轨道绘制的类
 */

public class VideoTrack extends BaseTrack {
    /**
     * Source of the length, the frame indices and the frame duration used by update(), draw() and
     * updateVideoIcons(); every one of them dereferences it, so a part must be set first.
     */
    private VideoPart videoPart;
    /**
     * The source path, used as the key for every lookup in the icon pool.
     */
    private String videoPath;
    private int videoShowTimeVideoWidth = 18 ; //视频显示时间的视频最小宽度
    private TrackType videoTrackType = TrackType.VIDEO;
    protected int minVideoTrackWidth = 18; //当有效宽度小于18dp按18dp的宽度计算
    protected int minImageTrackWidth = 12;
    private float textHeight = 12;//倒数第二行显示的高度
    private float textRightPadding = 4;//右侧的 padding
    /**
     * When true, draw() finds each tile through findIconRough instead of an exact pool lookup.
     */
    private boolean isRoughFind = false;//icon设置是否粗略的查找

    //选择状态框的宽度和灰色框的宽度
    protected int selectStrokeWidth = 2;
    protected int graySelectStrokeWidth = 1;

    //左边和右边的默认的padding
    protected int leftDefaultPadding = 36;
    protected int rightDefaultPadding = 0;

    //没有过渡轨道的左边的padding
    protected int leftNoTransPadding = 6;

    //是否启用上一个过渡动画小的情况下过渡动画存在的状态
    private boolean isEnableChangeSmallTrans = true;
    protected int smallPadding = 12;

    /**
     * While true, update() uses the fixed mobileTrackWidth and smallPadding in place of the
     * time-based width, and draw() skips the transition track.
     */
    private boolean isWaitMobile = false;
    private  int mobileTrackWidth = 60;

    protected Context context;
    protected Paint paint ;
    private Paint timePaint;
    private Paint selectPaint;
    private Paint movePaint;


    protected Rect lastBmpRect;
    protected RectF lastDrawRect;
    protected RectF drawPartRect;

    /**
     * Clip start and end in milliseconds, worked out from frame indices in update(); findIconRough
     * relies on them.
     */
    private long startTime;
    private long endTime;
    private VideoFrameCache capture;
    private VideoTrackIconPool videoTrackIconPool ;
    protected TransitionTrack transTrack;

    //时间的格式化
    private SimpleDateFormat formatter0;
    private SimpleDateFormat formatter1;
    private SimpleDateFormat formatter2;
    private SimpleDateFormat formatter3;


    /**
     * Every size field starts out in dp and is converted to pixels here, so each conversion must
     * run exactly once. leftPadding is copied only after leftDefaultPadding has been converted.
     */
    public VideoTrack() {
        context = VideoTrackConfig.context;
        leftDefaultPadding = DensityUtil.dpToPx(context, leftDefaultPadding);
        rightDefaultPadding = DensityUtil.dpToPx(context, rightDefaultPadding);
        smallPadding = DensityUtil.dpToPx(context, smallPadding);
        leftNoTransPadding = DensityUtil.dpToPx(context, leftNoTransPadding);


        trackHeight = DensityUtil.dpToPx(context, 53.0F);

        leftPadding = leftDefaultPadding;
        rightPadding = rightDefaultPadding;

        selectStrokeWidth = DensityUtil.dpToPx(context, selectStrokeWidth);
        graySelectStrokeWidth = DensityUtil.dpToPx(context, graySelectStrokeWidth);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setTypeface(VideoTrackConfig.boldTypeface);
        timePaint.setTextSize(DensityUtil.dpToPx(context, 12.0F));
        timePaint.setShadowLayer(10, 2, 2, Color.parseColor("#4c000000"));

        textHeight = DensityUtil.dpToPx(context, textHeight);
        textRightPadding = DensityUtil.dpToPx(context, textRightPadding);
        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(selectStrokeWidth);
        selectPaint.setColor(Color.parseColor("#FFCF18"));
        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.STROKE);
        movePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.0F));
        movePaint.setColor(Color.parseColor("#FFDD00"));


        isMoveVertical = false;


        drawPartRect = new RectF();
        lastDrawRect = new RectF();
        lastBmpRect = new Rect();
        // Both are shared singletons, so the frames and icons they hold are visible to every
        // track.
        capture = VideoFrameCache.getInstance();
        videoTrackIconPool = VideoTrackIconPool.getInstance();

        minVideoTrackWidth = DensityUtil.dpToPx(context, minVideoTrackWidth);
        minImageTrackWidth = DensityUtil.dpToPx(context, minImageTrackWidth);
        mobileTrackWidth = DensityUtil.dpToPx(context, mobileTrackWidth);

        videoShowTimeVideoWidth = DensityUtil.dpToPx(context, videoShowTimeVideoWidth);

        transTrack = createTransTrack();

        //输出的是秒数; <10s
        formatter0 = new SimpleDateFormat("s", Locale.US);
        // Only the seconds field is printed, and a whole-hour zone offset does not change it. The
        // same holds for formatter1 and formatter2.
        formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        //输出两位秒数; < 60s
        formatter1 = new SimpleDateFormat("ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        //输出是分钟+秒; <1h
        formatter2 = new SimpleDateFormat("mm:ss",Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        //输出是小时+分钟+秒
        formatter3 = new SimpleDateFormat("H:mm:ss",Locale.US);
        // GMT keeps the hour field counting from zero for durations of one hour or more.
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

    }


    /**
     * 绘制倒数第二行的文字, 类似"03:25", 右侧对齐
     * @param canvas
     */
    private void drawTimeText(Canvas canvas) {

        //根据时间的长度, 计算出来该使用显示时间的格式.
        String timeText;
        Rect rect = new Rect();
        // Length in milliseconds. The branches below pick the format, for example 6500 gives "6s",
        // 39000 gives "39s", 125000 gives "02:05" and 3725000 gives "1:02:05".
        long length = (long) videoPart.getLengthInTime();

        if(length < 10*1000){//时间小于10s使用s来表示. "6s"
            timeText = formatter0.format(length) + "s";
        } else if(length < 60 * 1000) { //时间小于1分钟, 显示两位秒数. "39s"
            timeText = formatter1.format(length) + "s";
        } else if(length < 60 * 60 * 1000) {//时间小于1h, 不显示小时
            timeText = formatter2.format(length);
        } else {//显示小时
            timeText = formatter3.format(length);
        }
        timePaint.getTextBounds(timeText, 0, timeText.length(), rect);

        // The label is drawn only when the strip is wider than the text plus its right padding and
        // wider than the minimum width, so narrow clips show no time.
        if(validTrackWidth > (rect.width() + textRightPadding) && validTrackWidth > minVideoTrackWidth) {
            // rect.top is negative for text above the baseline, so subtracting it puts the text's
            // top edge textHeight above the track bottom. The x value right-aligns the text
            // against the right padding.
            double y = location.top + trackHeight - textHeight - rect.top;
            canvas.drawText(timeText, (float) (location.left + trackWidth - getRightPadding() - timePaint.measureText(timeText) - textRightPadding) , (float) y, timePaint);
        }else if(validTrackWidth > (rect.width() + textRightPadding) && validTrackWidth > videoShowTimeVideoWidth) {
            double y = location.top + trackHeight - textHeight - rect.top;
            canvas.drawText(timeText, (float) (location.left + trackWidth - getRightPadding() - timePaint.measureText(timeText) - textRightPadding) , (float) y, timePaint);
        }

    }


    /**
     * The decoded frame becomes a pool entry keyed by path and index, and its bitmap is loaded
     * only when addEntry reports true.
     */
    private void cacheIcon(CachedFrame cachedFrame){
        FrameEntry icon = new FrameEntry(cachedFrame.getKey(), cachedFrame.getIndex());
        if(videoTrackIconPool.addEntry(icon)){
            videoTrackIconPool.loadFrame(icon, cachedFrame);
        }
    }

    /**
     * Positions are counted in 5-second buckets. For example, startTime 12000 and endTime 31000
     * give si 2 and ei 6, and index 20000 gives bucket 4, so the first icon with a position from 4
     * to 6 is returned. If none matches, it falls back to an exact lookup at the clip start.
     */
    private FrameEntry findIconRough(List<FrameEntry> icons,long index) {
        long si = (long) (startTime / 1000.0 / 5.0);
        long ei = (long) (endTime / 1000.0 / 5.0);
        for(FrameEntry icon : icons) {
            if((si <= icon.position && icon.position <= ei)) {
                if(icon.position >= (index / 1000 / 5)) {
                    return icon;
                }
            }
        }
        return videoTrackIconPool.findEntry(videoPath, startTime);
    }

    @Override
    public boolean contains(BaseTrack track) {
        return false;
    }

    @Override
    public void changeStartTime(long startTime) {

    }

    @Override
    public void changeEndTime(long endTime) {

    }

    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }

    @Override
    public void draw(Canvas canvas) {

        // Border rectangle: the track area minus the left and right padding, so it frames only the
        // thumbnails.
        drawPartRect.set(location.left+leftPadding,location.top,location.right - rightPadding, location.bottom);
        //x方向画icon
        float iconX = getLeftValue()+ leftPadding;
        float iconWidth = capture.getFrameWidth();

        double realTrackWidth = validTrackWidth;
        // Tiles are cut off at this x, so the last one never goes past the valid width.
        float iconActualEndX = (float) (iconX + realTrackWidth);//实际终点的位置

        // One more tile than fits whole. For example, a width of 300 with 60 px frames gives n =
        // 6.
        int n = (int)(realTrackWidth / iconWidth) + 1;

        long pos = Math.round(videoPart.getStartFrameIndex()*videoPart.getVideoSource().getFrameDurationMs());
        // Time step between tiles: the clip's length in ms divided evenly over n tiles. 12000 ms
        // over 6 tiles gives 2000, so tile i samples pos + i*2000.
        long fo = (Math.round(videoPart.getFrameLength()*videoPart.getVideoSource().getFrameDurationMs()))/(n);
        // Carries over between tiles. A tile with no usable bitmap repeats the last one drawn, and
        // tiles before the first hit stay empty because drawIcon returns on null.
        Bitmap bmp = null;


        List<FrameEntry> list = videoTrackIconPool.getEntriesForPath(videoPath);
        //x方向画icon
        for (int i = 0; i <n ; i++) {
            // Only tiles within three frame widths of the visible range are looked up and drawn.
            // iconX still advances for every tile, so positions stay correct.
            if(visibleStart - iconWidth*3 <= iconX && iconX <= visibleEnd+iconWidth*3){
                FrameEntry fi ;
                if(isRoughFind) {//粗略的查找
                    fi = findIconRough(list, pos + i*fo);
                } else {
                    fi = videoTrackIconPool.findEntry(videoPath, pos + i*fo);
                }
                if(fi != null){//查找icon成功后，图片有效时使用缓存的bmp，否则沿用上一个图像
                    Bitmap iconBmp = fi.bitmap;
                    if (iconBmp != null && !iconBmp.isRecycled()){
                        bmp = iconBmp;
                    }
                    drawIcon(canvas, bmp, iconX, iconWidth, iconActualEndX);
                }else{//未查到icon的时候，依然用上一个图像绘制
                    drawIcon(canvas, bmp, iconX, iconWidth, iconActualEndX);
                }
            }
            iconX += iconWidth;
        }
        //画时间
        drawTimeText(canvas);
        //画边框
        if (isMove) {
            canvas.drawRect(drawPartRect, movePaint);
        }
        // The border is drawn after the thumbnails so it stays on top, and the transition track is
        // drawn last so it sits over the left padding.
        drawSelectRect(canvas);
        if(!isWaitMobile) {
            if (transTrack != null) {
                transTrack.draw(canvas);//绘制过渡动画轨道
            }
        }
    }

    protected void drawIcon(Canvas canvas, Bitmap bmp, float iconX, float iconWidth, float iconActualEndX) {
        if (bmp == null) {
            return;
        }
        // Locking on the bitmap around the recycled check and the draw stops the check and the
        // draw from being split by other code that locks the same bitmap.
        synchronized (bmp) {
            if (bmp.isRecycled()) {
                return;
            }
            //当image view的大小不足以图像的长度和宽度时，需要截取对应多出的长度
            if (iconX + iconWidth > iconActualEndX) {
                // Only the left w pixels of the bitmap are copied. For example, with the tile at
                // 540, the end at 570 and a width of 60, w is 30, so half the frame is drawn.
                float w = iconActualEndX - iconX;//绘制的宽度
                if(0 < w && w <= iconWidth){
                    lastBmpRect.set(0,0, (int) w, bmp.getHeight());
                    lastDrawRect.set(iconX,location.top,iconX + w,bmp.getHeight()+ location.top);
                    canvas.drawBitmap(bmp,lastBmpRect,lastDrawRect,paint);
                }
            } else {
                canvas.drawBitmap(bmp,iconX,location.top,paint);
            }
        }
    }

    protected void drawSelectRect(Canvas canvas) {
        if(isSelect){
            selectPaint.setStrokeWidth(selectStrokeWidth);
            selectPaint.setColor(Color.parseColor("#FFCF18"));
        }else{//非选择状态的边框
            selectPaint.setStrokeWidth(graySelectStrokeWidth);
            selectPaint.setColor(Color.parseColor("#333333"));
        }
        // The alpha is set after setColor because setColor also replaces the alpha. This way the
        // border fades along with the thumbnails.
        selectPaint.setAlpha(paint.getAlpha());
        canvas.drawRect(drawPartRect,selectPaint);
    }

    public void setEnableChangeSmallTrans(boolean enableChangeSmallTrans) {
        isEnableChangeSmallTrans = enableChangeSmallTrans;
    }

    public boolean isEnableChangeSmallTrans() {
        return isEnableChangeSmallTrans;
    }

    /**
     * The value is stored as given, with no dp conversion, and becomes leftPadding on the next
     * update().
     */
    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding = leftDefaultPadding;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if(transTrack != null) {
            transTrack.setAlpha(alpha);
        }
    }

    @Override
    public boolean isMove() {
        return isMove;
    }

    @Override
    public void postCenterMobile(float dx, float dy) {
        return;
    }

    /**
     * Shifts both the track and its transition track by the same delta, so they stay aligned.
     */
    @Override
    public synchronized void movePart(float dx, float dy) {
        location.left+=dx;location.right += dx;
        location.top+=dy;location.bottom+=dy;
        if (transTrack != null){
            transTrack.movePart(dx,dy);
        }
    }


    @Override
    public void setMove(boolean move) {
        super.setMove(move);
        if(isMove){
            // A dragged track is drawn partly transparent, and drawSelectRect copies this alpha to
            // the border.
            paint.setAlpha(200);
        }else{
            paint.setAlpha(255);
        }
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return false;
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return false;
    }


    //左边移动不允许
    @Override
    public void postLeftThumb(float dx) {
        return;
    }

    //右边移动不允许
    @Override
    public void postRightThumb(float dx) {
        return;
    }


    @Override
    public void setBottomMoblie(float bottom) {
        return;
    }

    @Override
    public void setTopMobile(float top) {
        return;
    }

    /**
     * 视频片段的显示数据
     * @return
     */

    @Deprecated
    public VideoPart getVideoPart(){
        return videoPart;
    }

    @Override
    public TimeRange getPart() {
        return videoPart;
    }

    @Deprecated
    public synchronized void setVideoPart(VideoPart videoPart) {
        // A picture part switches the type, which decides which minimum width update() uses.
        this.videoPart = videoPart;
        if(videoPart instanceof ImageVideoPart){
            videoTrackType = TrackType.PICTURE;
        }else{
            videoTrackType = TrackType.VIDEO;
        }
        videoPath = videoPart.getVideoSource().getPath();
        if(transTrack != null) {
            // The deprecated form passes no project to the transition track.
            transTrack.setVideoPart(videoPart, null);
        }
    }

    public synchronized void setVideoPart(VideoPart videoPart, TimelineData project) {
        this.videoPart = videoPart;
        if(videoPart instanceof ImageVideoPart){
            videoTrackType = TrackType.PICTURE;
        }else{
            videoTrackType = TrackType.VIDEO;
        }
        videoPath = videoPart.getVideoSource().getPath();
        if(transTrack != null) {
            transTrack.setVideoPart(videoPart, project);
        }
    }

    @Override
    public void update(){
        // Length in milliseconds. The division by 1000 below is integer division, so the width
        // counts only whole seconds: 2500 ms at 60 px per second gives 120.
        totalTime = (long) videoPart.getLengthInTime();
        if(!isWaitMobile) {
            validTrackWidth = (totalTime / 1000) * pxTimeScale;
        }else{
            validTrackWidth = mobileTrackWidth;
        }
        // The width is raised to the type's minimum, 18 dp for video or 12 dp for pictures, so
        // very short clips stay visible.
        if (videoTrackType == TrackType.VIDEO) {
            if (validTrackWidth < minVideoTrackWidth) {
                validTrackWidth = minVideoTrackWidth;
            }
        } else if (videoTrackType == TrackType.PICTURE) {
            if (validTrackWidth < minImageTrackWidth) {
                validTrackWidth = minImageTrackWidth;
            }
        }
        //有效宽度小于最小宽度加10dp时过渡动画显示为小的状态
        int smallTransWidth = (videoTrackType == TrackType.VIDEO ? minVideoTrackWidth : minImageTrackWidth) + DensityUtil.dpToPx(context, 10.0F);
        // The left padding is where the transition track sits. update() is called on that track
        // before isValidTrans() and isSmall() are read, so the padding follows the latest state.
        if(isWaitMobile) {
            leftPadding = smallPadding;
        }else {
            if (transTrack != null) {
                if (isEnableChangeSmallTrans) {//启用判断左边距逻辑
                    if (validTrackWidth < smallTransWidth) {
                        transTrack.setSmall(true);
                    } else {
                        transTrack.setSmall(false);
                    }
                }
                transTrack.update();
                if (!transTrack.isValidTrans()) {//非有效过渡的时候用默认的最小边距
                    leftPadding = leftNoTransPadding;//没有过渡轨道的时候边距
                } else if (transTrack.isSmall()) {
                    leftPadding = smallPadding;
                } else {
                    leftPadding = leftDefaultPadding;
                }
            } else {
                leftPadding = leftDefaultPadding;
            }
        }
        // location starts again at the origin with the full width. The caller moves it into place
        // afterwards, for example through postLocationData.
        trackWidth = validTrackWidth + leftPadding + rightPadding;
        location.set(0,0,(float)trackWidth, trackHeight);//左右location的宽度就是轨道的宽度
        // Used as the bucket bounds in findIconRough.
        startTime = Math.round((videoPart.getStartFrameIndex()*videoPart.getVideoSource().getFrameDurationMs()));
        endTime = Math.round((videoPart.getEndFrameIndex()*videoPart.getVideoSource().getFrameDurationMs()));
    }

    /**
     * 获取轨道在屏幕可见范围内的帧, 没有图像的帧会请求加载
     */
    public synchronized List<FrameEntry> updateVideoIcons() {
        // Uses the same tiling and visibility window as draw(), so the entries match the tiles
        // that will be painted.
        List<FrameEntry> list = new ArrayList<>();

        if (isVisible){
            int iconWidth = capture.getFrameWidth();
            int iconX = (int) getLeftValue();
            int n = (int)(validTrackWidth / iconWidth) + 1;

            long pos = Math.round(videoPart.getStartFrameIndex()*videoPart.getVideoSource().getFrameDurationMs());
            long fo = (Math.round(videoPart.getFrameLength()*videoPart.getVideoSource().getFrameDurationMs()))/(n);
            Bitmap bmp;
            for (int i = 0; i <n ; i++) {
                long framePos = pos + i*fo;
                if(visibleStart-iconWidth*3 <= iconX && iconX <= visibleEnd+iconWidth*3){
                    //找不到就新生成一个FrameEntry, 将任务设置到List中
                    FrameEntry icon = videoTrackIconPool.findEntry(videoPath, framePos);
                    if (icon==null){
                        // position是秒,5秒一个帧
                        int frameTime = Math.round(framePos / 1000 / 5.f);//取最近的帧
                        icon = new FrameEntry(videoPath, frameTime);
                    }
                    list.add(icon);
                }
                iconX += iconWidth;
            }

            //按逆序请求加载
            List<FrameEntry> requestList = new ArrayList<>(list);
            Collections.reverse(requestList);
            for(FrameEntry entry : requestList){
                bmp = entry.bitmap;
                if(bmp == null){
                    //加载icon
                    capture.requestFrame(videoPart, entry.position, frame -> cacheIcon(frame));
                }else if(bmp.isRecycled()){//图片已经释放
                    // Entries whose bitmap was already recycled are dropped from the returned
                    // list.
                    list.remove(entry);
                }
            }

        }

        return list;
    }

    public enum TrackType{VIDEO,PICTURE};

    /**
     * Repeats update()'s width formula for a proposed scale and reports whether that width would
     * have to be raised to the type's minimum.
     */
    public boolean testMinValidWidth(float pxTimeScale) {
        //当有效宽度小于最小宽度时返回true
        float vw = (totalTime/1000)*pxTimeScale;
        if(videoTrackType == TrackType.VIDEO){
            if(vw < minVideoTrackWidth){
                return true;
            }
        }else if(videoTrackType == TrackType.PICTURE){
            if(vw < minImageTrackWidth){
                return true;
            }
        }
        return false;
    }

    //设置粗略的查找icon
    public void setRoughFind(boolean roughFind) {
        isRoughFind = roughFind;
    }

    @Override
    public synchronized void postLeftMobile(float dx) {
        // Each edge or vertical move is repeated on the transition track so it stays attached to
        // this track.
        super.postLeftMobile(dx);
        if (transTrack != null){
            transTrack.postLeftMobile(dx);
        }
    }

    @Override
    public synchronized void postRightMobile(float dx) {
        super.postRightMobile(dx);
        if (transTrack != null){
            transTrack.postRightMobile(dx);
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
        updateTransTrackLocation();
    }

    @Override
    public synchronized void postTopMobile(float dy) {
        super.postTopMobile(dy);
        if (transTrack != null){
            transTrack.postTopMobile(dy);
        }
    }

    //动态更新过渡动画轨道的location
    private synchronized void updateTransTrackLocation(){
        if(transTrack != null) {
            // Centres the transition track horizontally within the left padding and vertically
            // within the track height. For example, a padding of 108 px and a width of 60 px give
            // an offset of 24 px.
            double left = getLeftValue()+(leftPadding - transTrack.getTrackWidth())/2.0;
            double top = getTopValue()+(getTrackHeight() - transTrack.getTrackHeight())/2.f;
            transTrack.postLocationData((float) left,(float) top,
                    (float) transTrack.getTrackWidth() + (float) left, transTrack.getTrackHeight() + (float) top);
        }
    }

    /**
     * 是否在等待移动
     * @param waitMobile
     */
    public void setWaitMobile(boolean waitMobile) {
        isWaitMobile = waitMobile;
    }


    public boolean isWaitMobile() {
        return isWaitMobile;
    }

    /**
     * The scale at which the clip is exactly the minimum video width. For example, 54 px over 9 s
     * gives 6 px per second. A zero totalTime makes this float division return Infinity.
     */
    public float getMinPxTimeScale(){
        float minScale ;
        float mt = totalTime / 1000f;
        minScale = minVideoTrackWidth / mt;
        return minScale;
    }

    /**
     * Override point for subclasses to supply a different transition track; it is called once from
     * the constructor.
     */
    protected TransitionTrack createTransTrack(){
        return new TransitionTrack();
    }

    public TransitionTrack getTransTrack() {
        return transTrack;
    }

}
