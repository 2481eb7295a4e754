/*
 * Decorates a timeline track with keyframe markers for a sticker part. update() rebuilds one
 * marker holder for each entry of the sticker's location list, computing pixel rectangles and a
 * time hit window through the time-measure proxy. It also registers a detector so the sticker can
 * ask which keyframe lies under a given time. draw() paints markers only when the track is not
 * small, is selected and keyframes are enabled, then repaints the current keyframe and any linked
 * touch head and end keys with selected images.
 */
package mobi.alriro.magovideo.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bitmap.BitmapLoader;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.videotracks.tracks.TrackDecorator;
import mobi.alriro.videotracks.tracks.BaseTrack;

import app.util.DensityUtil;

public class KeyDecorateTrackPart extends TrackDecorator {
    /**
     * Taken from the application's static context, so the decorator can load bitmaps and convert
     * dp without a view.
     */
    private Context context = RightVideoApplication.context;
    private Bitmap keyImage;
    private Bitmap keySelectedImage;
    private Bitmap keyTouchImage;
    private Bitmap keyTouchSelectedImage;
    private Paint paint = new Paint();
    private VideoSticker videoSticker;

    /**
     * Installed on the sticker in update(); its lookups resolve through updateNowKeyframe against
     * the current holder list.
     */
    private VideoSticker.FindKeyDetector findKeyDetector;

    /**
     * Must be set before update(), because each holder converts its key time to pixels through it
     * while being constructed.
     */
    private MainMultipleTracksView.MainTrackMeasureProxy timeMeasureProxy;

    /**
     * Rebuilt from scratch on every update(), in the order of the sticker's location list; that
     * order decides ties in updateNowKeyframe.
     */
    private List<ShowKeyHolder> showKeyHolderList;


    private RectF clipRect;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!isSmall()) {
            if (isSelect()) {

                if (videoSticker.isEnableKeyframe()) {
                    int saveCount = canvas.save();

                    // Markers are centred on their time, so keys at either end would overhang; the
                    // clip keeps them inside the padded content area, shrunk by a further 2 dp per
                    // side.
                    float loss = DensityUtil.dpToPx(context, 2);
                    //限制绘制区域
                    clipRect.set(getLeftValue() + getLeftPadding() + loss, getTopValue(), getRightValue() - getRightPadding() - loss,
                            getBottomValue());
                    canvas.clipRect(clipRect);

                    // These stay -1 unless the selected keyframe is a touch-scale state, so in the
                    // plain case only a key starting at -1 could match them.
                    long toActStart,toActEnd;

                    toActStart = -1;
                    toActEnd = -1;

                    if (videoSticker.getNowSelectKeyframe() instanceof TouchVideoSticker.TouchScaleState) {
                        TouchVideoSticker.TouchScaleState state = (TouchVideoSticker.TouchScaleState) videoSticker.getNowSelectKeyframe();
                        toActStart = state.touchPartHeadTime;
                        toActEnd = state.touchPartEndTime;
                    }



                    ShowKeyHolder selectKey = null,touchStartKey = null,touchEndKey = null;

                    // The selected key is found by object identity, not by equal time; the
                    // continue statements stop one holder from filling two roles, and a head match
                    // wins over an end match.
                    for (ShowKeyHolder keyHolder : showKeyHolderList) {

                        if (keyHolder.key == videoSticker.getNowSelectKeyframe()){
                            selectKey = keyHolder;
                            continue;
                        } else {
                            long startTime = keyHolder.key.startTime;
                            if (startTime == toActStart){
                                touchStartKey = keyHolder;
                                continue;
                            }

                            if (startTime == toActEnd){
                                touchEndKey = keyHolder;
                            }

                        }

                    }

                    // Every marker is drawn first; the selected and touch-linked ones are then
                    // drawn again, so their selected images sit on top of neighbouring markers.
                    for (ShowKeyHolder keyHolder : showKeyHolderList) {
                        keyHolder.draw(canvas);
                    }

                    if (selectKey != null){
                        selectKey.selectedDraw(canvas);
                    }

                    if (touchStartKey != null){
                        touchStartKey.selectedDraw(canvas);
                    }

                    if (touchEndKey != null){
                        touchEndKey.selectedDraw(canvas);
                    }

                    canvas.restoreToCount(saveCount);

                }

            }
        }

    }



    /**
     * videoSticker is set only when the track's part is a VideoSticker, and update() and draw()
     * both read it, so this decorator needs a sticker track.
     */
    public KeyDecorateTrackPart(BaseTrack baseTrack) {
        super(baseTrack);
        keyImage = BitmapLoader.loadBitmap(context.getResources(), R.mipmap.keyframe_icon5);
        keySelectedImage = BitmapLoader.loadBitmap(context.getResources(), R.mipmap.keyframe_icon6);
        keyTouchImage = BitmapLoader.loadBitmap(context.getResources(), R.mipmap.keyframe_point1);
        keyTouchSelectedImage = BitmapLoader.loadBitmap(context.getResources(), R.mipmap.keyframe_point2);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        showKeyHolderList = new ArrayList<>();

        clipRect = new RectF();

        if (baseTrack.getPart() instanceof VideoSticker){
            videoSticker = (VideoSticker)baseTrack.getPart();
        }

        // Lets the sticker look up the keyframe at a time without dealing in pixels; each lookup
        // uses the holder list as it stands at that moment.
        findKeyDetector = new VideoSticker.FindKeyDetector() {
            @Override
            public StickerShowState findKeyframe(long findTime) {
                return updateNowKeyframe(findTime);
            }
        };

    }



    /**
     * Keeps videoSticker in step when the track gets a new part; a part that is not a sticker
     * leaves the previous sticker in place.
     */
    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);
        if (part instanceof VideoSticker){
            videoSticker = (VideoSticker)part;
        }
    }

    public void setTimeMeasureProxy(MainMultipleTracksView.MainTrackMeasureProxy timeMeasureProxy) {
        this.timeMeasureProxy = timeMeasureProxy;
    }

    /**
     * Touch-scale keyframes get the touch holder, which has its own icons and hit window; every
     * other state gets the base holder.
     */
    public ShowKeyHolder createShowKeyHolder(StickerShowState key) {
        if (key instanceof TouchVideoSticker.TouchScaleState){
            return new ShowTouchKeyHolder((TouchVideoSticker.TouchScaleState)key);
        }
        return new ShowKeyHolder(key);
    }

    @Override
    public void update() {
        super.update();

        partHolder.update();

        // Holders are recreated, not patched, so their positions always reflect the current scale
        // and track top.
        showKeyHolderList.clear();

        for (StickerShowState stickerShowState : videoSticker.getLocationList()) {
            ShowKeyHolder keyHolder = createShowKeyHolder(stickerShowState);
            showKeyHolderList.add(keyHolder);
        }

        videoSticker.setFindKeyDetector(findKeyDetector);
    }

    /**
     * Only x reaches the markers, and their hit windows stay as computed in update(), so time
     * lookups are unaffected while the track is dragged.
     */
    @Override
    public void movePart(float x, float y) {
        super.movePart(x, y);

        for (ShowKeyHolder keyHolder : showKeyHolderList) {
            keyHolder.move(x);
        }
    }

    /**
     * Collects the holders whose hit window contains findTime: one match returns its key, several
     * return the key with the nearest startTime, and none returns null. For findTime 1000 with
     * keys at 980 and 1030 both in range, the distances are 20 and 30, so the key at 980 wins.
     */
    public StickerShowState updateNowKeyframe(long findTime){
        List<ShowKeyHolder> finds = new ArrayList<>();
        for (ShowKeyHolder keyHolder : showKeyHolderList) {
            if (keyHolder.containsTime(findTime)){
                finds.add(keyHolder);
            }
        }



        if (finds.size() == 1){

            return finds.get(0).key;

        } else if (finds.size() > 1){

            // The comparator casts the difference of the two distances to int; Collections.sort is
            // stable, so equal distances keep list order.
            Collections.sort(finds, (o1, o2) -> (int)(Math.abs(o1.key.startTime - findTime) - Math.abs(o2.key.startTime - findTime)));

           return finds.get(0).key;

        }
        return null;

    }


    /**
     * Holds one keyframe's marker geometry: an x pixel from the key's startTime, a marker rect, a
     * smaller square and a time hit window. The constructor fills them by calling onIni() and then
     * update().
     */
    private class ShowKeyHolder {

        /**
         * These are dp values until onIni() converts them in place; field initializers run before
         * the constructor body, so the conversion sees 22 and 25.
         */
        private float keyWidth = 22;
        private float keyHeight = 25;

        private float smallSize;

        protected Paint smallPaint;


        protected RectF rect;

        protected RectF smallRect;

        protected float left;

        protected long findStartTime;

        protected long findEndTime;


        protected StickerShowState key;

        public ShowKeyHolder(StickerShowState key) {
            this.key = key;
            onIni();
            update();
        }

        /**
         * Both rects are centred on left horizontally and on the track's vertical middle, then
         * nudged down by 0.6 dp.
         */
        public void update(){
            long time = key.startTime;
            float loss = DensityUtil.dpToPx(context,0.6f);
            left = (float)timeMeasureProxy.time2pix(time);
            float rectLeft,top,center,right,bottom;

            center = getTopValue() + getTrackHeight() / 2f;
            smallSize = DensityUtil.dpToPx(context,8);

            rectLeft = left - keyWidth / 2f;
            top = center - keyHeight / 2f + loss;
            right = left + keyWidth / 2f;
            bottom = center + keyHeight / 2f + loss;
            rect = new RectF(rectLeft,top,right,bottom);

            rectLeft = left - smallSize / 2f;
            top = center - smallSize / 2f + loss;
            right = left + smallSize / 2f;
            bottom = center + smallSize / 2f + loss;
            smallRect = new RectF(rectLeft,top,right,bottom);

            // The window reaches a quarter of the marker width on each side. A 44 px marker gives
            // 11 px, and at a scale of 100 that is 11 / 100 * 1000 = 110, so the window is
            // startTime ± 110.
            findStartTime = time - getPix2Time(keyWidth / 4f);
            findEndTime = time + getPix2Time(keyWidth / 4f);

        }

        /**
         * Shifts only the marker rect; left, smallRect and the hit window keep their values.
         */
        public void move(float x) {
            rect.left += x;
            rect.right += x;
        }

        public void draw(Canvas canvas) {
            canvas.drawBitmap(keyImage,new Rect(0, 0, keyImage.getWidth(), keyImage.getHeight()), rect, paint);
        }

        public void drawSmall(Canvas canvas) {
            canvas.drawBitmap(keyImage,new Rect(0, 0, keyImage.getWidth(), keyImage.getHeight()), rect, smallPaint);
        }

        public void selectedDraw(Canvas canvas) {
            canvas.drawBitmap(keySelectedImage,new Rect(0, 0, keySelectedImage.getWidth(), keySelectedImage.getHeight()), rect, paint);

        }

        protected long getPix2Time(float pix){
            return Math.round(pix / timeMeasureProxy.getVideoTrackPxTimeScale(key.startTime) * 1000);
        }

        /**
         * This runs from the constructor before update(), so an override runs before its
         * subclass's own field initializers; see ShowTouchKeyHolder.
         */
        public void onIni() {
            keyWidth = DensityUtil.dpToPx(context, keyWidth);
            keyHeight = DensityUtil.dpToPx(context, keyHeight);
            smallPaint = new Paint();
            smallPaint.setAlpha(180);

        }

        /**
         * Both bounds are exclusive, so a time exactly on the window edge matches nothing.
         */
        public boolean containsTime(long findTime){
            return  findStartTime < findTime && findTime < findEndTime ;
        }

    }

    /**
     * Marker for touch-scale keyframes: head and end keys show an icon, inner keys show a small
     * white point, and selection shows a separate icon. Its hit window comes from the icon's pixel
     * edges.
     */
    private class ShowTouchKeyHolder extends ShowKeyHolder{
        /**
         * Assigned only after super() returns, so it is still null during the onIni() and update()
         * calls made by the parent constructor; only the draw methods read it.
         */
        private TouchVideoSticker.TouchScaleState touchScaleState;

        /**
         * Shadows the decorator's red fill paint; this one is white with a 2 dp stroke width,
         * which sets the size of the point drawn for inner keys.
         */
        private Paint paint;

        /**
         * None of the fields below has an initializer: onIni() sets them during the parent
         * constructor, and an initializer would run afterwards and overwrite those values.
         */
        private float iconWidth;
        private float iconHeight;

        private RectF rectTouch;


        private RectF rectSelectTouch;
        private float selectIconWidth;
        private float selectIconHeight;

        private float keySize;
        private float keySelectSize;

        /**
         * Holds each rect's top while the rects are built, then ends as the track's vertical
         * middle, where inner keys draw their point.
         */
        private float top;

        public ShowTouchKeyHolder(TouchVideoSticker.TouchScaleState key) {
            super(key);
            touchScaleState = key;
        }

        @Override
        public void update() {
            // super.update() builds the base rect and window first; this override adds the two 15
            // dp icon rects and replaces the window.
            super.update();
            float center = getTopValue() + getTrackHeight() / 2f;
            float loss = DensityUtil.dpToPx(context,0.9f);

            float rectLeft = left - selectIconWidth / 2f;
            top = center - selectIconHeight / 2f + loss;
            float right = left + selectIconWidth / 2f;
            float bottom = center + selectIconHeight / 2f + loss;
            rectSelectTouch = new RectF(rectLeft,top,right,bottom);

            loss = DensityUtil.dpToPx(context,0.7f);

            rectLeft = left - iconWidth / 2f;
            top = center - iconHeight / 2f + loss;
            right = left + iconWidth / 2f;
            bottom = center + iconHeight / 2f + loss;
            rectTouch = new RectF(rectLeft,top,right,bottom);

            top = center;

            // The icon's pixel span, converted back to time, sets the hit range, so keyWidth no
            // longer affects it.
            findStartTime = timeMeasureProxy.pix2time(rectTouch.left);
            findEndTime = timeMeasureProxy.pix2time(rectTouch.right);

        }

        @Override
        public void onIni() {
            super.onIni();
            selectIconWidth = DensityUtil.dpToPx(context, 15);
            selectIconHeight = DensityUtil.dpToPx(context, 15);

            iconWidth = DensityUtil.dpToPx(context, 15);
            iconHeight = DensityUtil.dpToPx(context, 15);
            keySize = DensityUtil.dpToPx(context, 2);
            keySelectSize = DensityUtil.dpToPx(context, 8);
            paint = new Paint();
            paint.setStrokeWidth(keySize);
            paint.setColor(Color.WHITE);

        }

        @Override
        public void draw(Canvas canvas) {
            if (touchScaleState.isHeadOrEnd) {
                canvas.drawBitmap(keyTouchImage, new Rect(0, 0, keyTouchImage.getWidth(), keyTouchImage.getHeight()), rectTouch, paint);
            } else {

                canvas.drawPoint(left, top, paint);

            }
        }

        @Override
        public void selectedDraw(Canvas canvas) {
            canvas.drawBitmap(keyTouchSelectedImage,new Rect(0, 0, keyTouchSelectedImage.getWidth(), keyTouchSelectedImage.getHeight()), rectSelectTouch, paint);

        }

        @Override
        public void drawSmall(Canvas canvas) {
            // Inner keys draw nothing in the small view.
            if (touchScaleState.isHeadOrEnd) {
                canvas.drawBitmap(keyTouchImage, new Rect(0, 0, keyTouchImage.getWidth(), keyTouchImage.getHeight()), rectTouch, smallPaint);
            }
        }

        @Override
        public void move(float x) {
            // Unlike the base move(), this also shifts left, so inner points move with the icons;
            // top and the hit window stay where they were.
            left += x;
            rectTouch.left += x;
            rectTouch.right += x;

            rectSelectTouch.left += x;
            rectSelectTouch.right += x;
        }
    }
}
