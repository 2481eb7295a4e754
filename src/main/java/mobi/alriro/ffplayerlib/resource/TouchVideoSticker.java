/*
 * Keeps a video sticker's time-stamped touch paths alongside its keyframe list and turns both into
 * a display matrix for a given play time. While recording, startATouch removes any path already
 * covering the start time, addTouchPoint appends points to createPathMap (itself an entry of
 * touchPathList), and finishATouch drops paths that last under 60 and ends recording.
 * getShowMatrix blends the keyframe matrices around the time using a progress value eased by an
 * ObjectAnimator, then moves the sticker centre onto the path point for that time. Splitting,
 * moving and trimming shift or cut both the paths and the TouchScaleState keyframes that mark each
 * path's head and end, and mementos save and rebuild all of it.
 */
package mobi.alriro.ffplayerlib.resource;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;

/**
 * 视频触摸贴纸类 - 1、添加滑动路径 2、比例改变时执行的逻辑 3、创建STICKER模板备忘录
 */
public class TouchVideoSticker extends VideoSticker {
    // 可触摸滑动的贴纸处于绘制中的触摸点集合
    protected LinkedHashMap<Long, PointF> createPathMap;
    // 当前选中的触摸路径
    protected LinkedHashMap<Long, PointF> selectPathMap;
    // 可触摸滑动的贴纸 触摸路径集合
    protected final ArrayList<LinkedHashMap<Long, PointF>> touchPathList = new ArrayList<>();
    /**
     * Blend progress between two keyframes, written by the animator through setChangeNextScale and
     * read right after each setCurrentPlayTime.
     */
    private float changeNextScale;
    // 正在记录中
    private boolean isTouchRecording;

    /**
     * Never started, only seeked: setCurrentPlayTime is used to turn elapsed time between two
     * keyframes into an accelerating 0..1 progress.
     */
    private ObjectAnimator animator;
    // 上次添加触摸点的时间
    private long lastAddTime = -1;
    // 预览模式
    private boolean isPreview;
    // 改变结束时长
    private boolean isChangeEndTime;

    public TouchVideoSticker(Context context) {
        super(context);
        // ObjectAnimator reaches the property "changeNextScale" through
        // setChangeNextScale/getChangeNextScale by reflection, so those accessor names must stay
        // in step with this string.
        animator = ObjectAnimator.ofFloat(this, "changeNextScale", 0f, 1);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * LinkedHashMap keeps only insertion order, so the map is ordered by copying its entries out,
     * sorting them by timestamp ascending, clearing the map and reinserting. splitTouchLocat needs
     * this after putting a point whose key may land out of order.
     */
    private void sortTouchMap(LinkedHashMap<Long, PointF> result) {
        List<Map.Entry<Long, PointF>> list = new ArrayList<>(result.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, PointF>>() {
            //升序排序
            @Override
            public int compare(Map.Entry<Long, PointF> o1, Map.Entry<Long, PointF> o2) {
                // Negative when o1 is earlier, so earlier timestamps come first.
                return (int) (o1.getKey() - o2.getKey());
            }

        });

        // Clearing first matters: re-putting an existing key keeps its old position, so without
        // the clear the order would not change.
        result.clear();
        for (Map.Entry<Long, PointF> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void addStickerLocat(long timestamp) {
        // The keyframe takes whatever matrix is currently shown at that time.
        addStickerLocat(timestamp, getShowMatrix(timestamp));
    }

    @Override
    public void addStickerLocat(long timestamp, Matrix mat) {
        StickerShowState keyFrame = null;
        if (findKeyDetector != null) {
            keyFrame = findKeyDetector.findKeyframe(timestamp);
        }
        if (keyFrame == null) {
            if (containsTouchList(timestamp) != null) {
                keyFrame = new TouchScaleState();
            } else {
                keyFrame = new StickerShowState();
            }
            locationList.add(keyFrame);
        }
        if (keyFrame instanceof TouchScaleState) {
            // Head and end states keep their start time so they stay pinned to the path bounds;
            // every other keyframe moves to the given timestamp.
            if (!((TouchScaleState) keyFrame).isHeadOrEnd) {
                keyFrame.startTime = timestamp;
            }
        } else {
            keyFrame.startTime = timestamp;
        }
        keyFrame.matrix = mat;
        defaultShowState.matrix = mat;
        sortStickerLocation();
    }

    /**
     * Adds a TouchScaleState flagged as head or end at timestamp. With headState given, the pair
     * is linked: both record headState.startTime as the part's head and timestamp as its end, e.g.
     * head at 1000 and a call at 2500 give both states head 1000 and end 2500. Without headState,
     * the new state's touchPartHeadTime is left for the caller to set.
     */
    public TouchScaleState addTouchHeadOrEnd(long timestamp, Matrix mat, TouchScaleState headState) {
        TouchScaleState endState = new TouchScaleState();
        locationList.add(endState);
        endState.startTime = timestamp;
        endState.matrix = mat;
        endState.isHeadOrEnd = true;
        endState.touchPartEndTime = timestamp;
        if (headState != null) {
            headState.touchPartEndTime = timestamp;
            endState.touchPartHeadTime = headState.startTime;
            headState.touchPartHeadTime = headState.startTime;
        }
        // The matrix on the new state and on defaultShowState ends up as the one getShowMatrix
        // computes for this timestamp.
        endState.matrix = getShowMatrix(timestamp);
        defaultShowState.matrix = getShowMatrix(timestamp);
        sortStickerLocation();
        return endState;
    }

    /**
     * The first call after finishATouch opens a new path map, registers it in touchPathList and
     * enters recording mode. Points timed earlier than the last one added are dropped, so path
     * keys stay ascending, which the span lookups rely on. Any other path already covering
     * curPlayTime is deleted with its keyframes, so paths do not overlap in time.
     */
    public void addTouchPoint(float x, float y, long curPlayTime) {
        if (createPathMap == null) {
            createPathMap = new LinkedHashMap<Long, PointF>();
            touchPathList.add(createPathMap);
            isTouchRecording = true;
            lastAddTime = -1;
        }
        if (lastAddTime > curPlayTime) {
            return;
        }
        lastAddTime = curPlayTime;
        // This overload skips createPathMap itself, so only other paths can be hit.
        LinkedHashMap<Long, PointF> result = containsTouchList(curPlayTime, createPathMap);
        if (result != null) {
            delTouchLocation(containsTouchList(curPlayTime, createPathMap));
        }
        // The path being drawn becomes the selected one.
        selectPathMap = createPathMap;
        synchronized (createPathMap) {
            createPathMap.put(curPlayTime, new PointF(x, y));
        }
        // When set, the sticker's end follows the finger: a point at 5000 moves the end time to
        // 5300.
        if (isChangeEndTime) {
            setEndTime(curPlayTime + 300);
        }

    }

    // 创建STICKER模板备忘录
    protected void buildTouchStickerMemento(TouchVideoStickerMemento memento){
        // The default state, every keyframe and every path are saved; TouchScaleState keyframes
        // produce their own memento subtype through createMemento.
        memento.setDefaultShowState(defaultShowState.createMemento());
        for(StickerShowState locatMeme : locationList){
            memento.addLocationMemento(locatMeme.createMemento());
        }
        if(touchPathList != null) {
            for(LinkedHashMap<Long, PointF> touchPath : touchPathList){
                memento.addTouchPaths(touchPath);
            }
        }
    }

    public void cancelRemindCantMoveSticker() {
        if (stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).cancelRemindCantMoveSticker();
        }
    }

    @Override
    public TouchVideoSticker clone() {
        // Builds a fresh sticker, copies timing, canvas size, type, file path, material id and a
        // bitmap copy, then copies keyframes and paths through cloneTouchToNewSticker.
        TouchVideoSticker sticker = new TouchVideoSticker(context);
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        sticker.canvasWidth = canvasWidth;
        sticker.canvasHeight = canvasHeight;
        sticker.imageType = imageType;
        // Concatenation yields a new String; a null path becomes the text "null".
        sticker.srcFilePath = srcFilePath + "";
        sticker.materialId = materialId;
        sticker.setStickerBmp(stickerBmp.copy(Bitmap.Config.ARGB_8888, false));
        sticker.setStickerBmp(stickerBmp.copy(Bitmap.Config.ARGB_8888, false));
        cloneTouchToNewSticker(sticker);
        return sticker;
    }

    /**
     * Keyframes are cloned one by one; path maps are new maps holding the same PointF objects, so
     * editing a point's coordinates in place shows in both stickers.
     */
    protected void cloneTouchToNewSticker(TouchVideoSticker sticker) {
        sticker.defaultShowState = defaultShowState.clone();

        for (StickerShowState location : locationList) {
            sticker.getLocationList().add(location.clone());
        }

        if (touchPathList != null) {
            for (LinkedHashMap<Long, PointF> touchPath : touchPathList) {
                LinkedHashMap<Long, PointF> tmp = new LinkedHashMap<Long, PointF>();
                for (Map.Entry<Long, PointF> entry : touchPath.entrySet()) {
                    tmp.put(entry.getKey(), entry.getValue());
                }
                sticker.touchPathList.add(tmp);
            }
        }
    }

    /**
     * Returns the first path whose span, from its first key to its last key, contains curPlayTime.
     * If none matches, the path being recorded still counts when its last point is within 300 of
     * the time on either side, e.g. a last point at 2000 matches times 1701 to 2299.
     */
    public LinkedHashMap<Long, PointF> containsTouchList(long curPlayTime) {
        for (LinkedHashMap<Long, PointF> touchMap : touchPathList) {
            if (touchMap != null) {
                long headTime = getStartTouchTime(touchMap);
                long endTime = getEndTouchTime(touchMap);
                if (headTime <= curPlayTime && curPlayTime <= endTime) {
                    return touchMap;
                }
            }
        }

        // Only the end of the live path is checked, so while drawing a time slightly ahead of the
        // finger still resolves to that path.
        if (createPathMap != null && Math.abs(getEndTouchTime(createPathMap) - curPlayTime) < 300) {
            return createPathMap;
        }

        return null;
    }

    /*
     * param currentTouchMap 查找时跳过的触摸路径
     * */
    public LinkedHashMap<Long, PointF> containsTouchList(long curPlayTime, LinkedHashMap<Long, PointF> currentTouchMap) {
        for (LinkedHashMap<Long, PointF> touchMap : touchPathList) {
            if (touchMap != null && touchMap != currentTouchMap) {
                long headTime = getStartTouchTime(touchMap);
                long endTime = getEndTouchTime(touchMap);
                if (headTime <= curPlayTime && curPlayTime <= endTime) {
                    return touchMap;
                }
            }
        }
        return null;
    }

    // 创建STICKER模板备忘录
    @Override
    public TouchVideoStickerMemento createMemento(){
        // Copies the sticker's timing and source fields, then adds keyframes and paths through
        // buildTouchStickerMemento.
        TouchVideoStickerMemento memento = new TouchVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setImageType(imageType);
        memento.setSrcFilePath(srcFilePath);
        memento.setMaterialId(materialId);
        buildTouchStickerMemento(memento);
        return memento;
    }

    @Override
    public boolean delBeforeLocation(long curPlayTime) {
        Iterator<StickerShowState> it = locationList.iterator();
        boolean has = false;
        while (it.hasNext()) {
            StickerShowState location = it.next();
            if (location.startTime < curPlayTime && !(location instanceof TouchScaleState)) {
                it.remove();
                defaultShowState.matrix = location.matrix;
                has = true;
            }
        }

        return has;
    }

    /**
     * Drops every point earlier than curTime from every path, then drops paths left with fewer
     * than two points, since a single point has no time span.
     */
    public void delBeforeTouchLocation(long curTime) {
        for (Iterator<LinkedHashMap<Long, PointF>> it = touchPathList.iterator(); it.hasNext(); ) {
            LinkedHashMap<Long, PointF> pathMap = it.next();
            for (Iterator<Map.Entry<Long, PointF>> pathIt = pathMap.entrySet().iterator(); pathIt.hasNext(); ) {
                Map.Entry<Long, PointF> entry = pathIt.next();
                if (entry.getKey() < curTime) {
                    pathIt.remove();
                }
            }

            if (pathMap.size() < 2) {
                it.remove();
            }
        }
    }

    @Override
    public void delLaterLocation(long curPlayTime) {
        Iterator<StickerShowState> it = this.locationList.iterator();
        while (it.hasNext()) {
            StickerShowState location = it.next();
            if (location.startTime >= curPlayTime && !(location instanceof TouchScaleState)) {
                it.remove();
                defaultShowState.matrix = location.matrix;
            }
        }
    }

    /**
     * Mirror of delBeforeTouchLocation: points later than curTime are dropped, a point exactly at
     * curTime is kept, and paths with fewer than two points left are removed.
     */
    public void delLaterTouchLocation(long curTime) {
        for (Iterator<LinkedHashMap<Long, PointF>> it = touchPathList.iterator(); it.hasNext(); ) {
            LinkedHashMap<Long, PointF> pathMap = it.next();

            if (pathMap != null) {
                for (Iterator<Map.Entry<Long, PointF>> pathIt = pathMap.entrySet().iterator(); pathIt.hasNext(); ) {
                    Map.Entry<Long, PointF> entry = pathIt.next();
                    if (entry.getKey() > curTime) {
                        pathIt.remove();
                    }
                }

                if (pathMap.size() < 2) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void delStickerLocation(StickerShowState location) {
        if (location instanceof TouchScaleState) {
            if (((TouchScaleState) location).isHeadOrEnd) {
                // 删除头结束点
                TouchScaleState head = (TouchScaleState) location;
                delTouchLocation(head.touchPartHeadTime);
            } else {
                super.delStickerLocation(location);
            }
        } else {
            super.delStickerLocation(location);
        }
    }

    /**
     * Finds the path covering the time, deletes every keyframe whose start lies in its span, then
     * removes the path. With no path found both bounds are -1, so only a keyframe starting at
     * exactly -1 would be removed.
     */
    public void delTouchLocation(long curPlayTime) {
        LinkedHashMap<Long, PointF> result = containsTouchList(curPlayTime);
        long headTime = getStartTouchTime(result);
        long endTime = getEndTouchTime(result);
        List<StickerShowState> temp = new ArrayList<>();
        for (StickerShowState location : locationList) {
            long target = location.startTime;
            if (headTime <= target && target <= endTime) {
                temp.add(location);
            }
        }

        // Matches are collected first and removed afterwards, because removing from locationList
        // while iterating it would throw ConcurrentModificationException.
        for (StickerShowState location : temp) {
            super.delStickerLocation(location);
        }

        if (result != null) {
            touchPathList.remove(result);
        }
    }

    /**
     * Same as the time-based overload but for a known path; min and max make the span work even if
     * the keys were not in ascending order.
     */
    public void delTouchLocation(LinkedHashMap<Long, PointF> touchPart) {
        if (touchPart != null) {
            long startTouchTime = getStartTouchTime(touchPart);
            long endTouchTime = getEndTouchTime(touchPart);
            long headTime = Math.min(startTouchTime, endTouchTime);
            long endTime = Math.max(startTouchTime, endTouchTime);
            List<StickerShowState> temp = new ArrayList<>();
            for (StickerShowState location : locationList) {
                long target = location.startTime;
                if (headTime <= target && target <= endTime) {
                    temp.add(location);
                }
            }
            for (StickerShowState location : temp) {
                super.delStickerLocation(location);
            }

            touchPathList.remove(touchPart);
        }
    }

    /**
     * A recorded path whose first and last times are less than 60 apart is treated as a tap, not a
     * drag, and removed with its keyframes, e.g. points at 1000 and 1040. Clearing createPathMap
     * makes the next addTouchPoint open a new path.
     */
    public void finishATouch() {
        if (createPathMap != null && Math.abs(getStartTouchTime(createPathMap) - getEndTouchTime(createPathMap)) < 60) {
            delTouchLocation(createPathMap);
        }
        createPathMap = null;
        if (stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).reGreyBorder();
        }
        isTouchRecording = false;
        setChangeEndTime(false);
        lastAddTime = -1;
    }

    public float getChangeNextScale() {
        return changeNextScale;
    }

    /**
     * Returns the key of the last inserted entry, or -1 for a null or empty path; this is the
     * latest time only while keys are in ascending order.
     */
    public long getEndTouchTime(LinkedHashMap<Long, PointF> touchPath) {
        if (touchPath != null) {
            List<Map.Entry<Long, PointF>> list = new ArrayList<>(touchPath.entrySet());
            if (list.size() > 0) {
                Map.Entry<Long, PointF> entry = list.get(list.size() - 1);
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Picks the first point timed at or after curPlayTime, so the sticker jumps to the next
     * recorded point rather than interpolating; past the last point, the last point is used. E.g.
     * points at 1000, 1200 and 1400 with time 1250 give the 1400 point. For a time of 0 or less
     * the test never passes, so the last point is returned.
     */
    public PointF getPointLocation(long curPlayTime) {
        LinkedHashMap<Long, PointF> result = containsTouchList(curPlayTime);
        PointF targetScale = null;

        if (result != null) {
            PointF lastPoint = null;
            for (Map.Entry<Long, PointF> entry : result.entrySet()) {
                if (0 < curPlayTime && curPlayTime <= entry.getKey()) {
                    targetScale = entry.getValue();
                    break;
                }
                lastPoint = entry.getValue();
            }
            if (targetScale == null && lastPoint != null) {
                targetScale = lastPoint;
            }
            return targetScale;
        }

        return targetScale;
    }

    /**
     * Without keyframes the default matrix is returned. Otherwise the previous and next keyframe
     * matrices are blended element by element. E.g. keyframes at 1000 and 3000 with time 2000:
     * duration 2000, seek 1000, half way, and the accelerate curve gives 0.5 squared, 0.25, so
     * values move a quarter of the way.
     */
    public Matrix getScaleAndRotateMat(long curPlayTime) {
        if (!isEnableKeyframe()) {
            return defaultShowState.matrix;
        } else {
            StickerShowState bigState = getPreviousStickerLocation(curPlayTime);
            StickerShowState smallState = getNextStickerLocation(curPlayTime);
            if (bigState == null) {
                return new Matrix();
            }
            float changeProgress = 0;
            if (smallState != null) {
                animator.setDuration(smallState.startTime - bigState.startTime);
                animator.setCurrentPlayTime(curPlayTime - bigState.startTime);
                // Seeking an ObjectAnimator applies the animated value at once through the setter,
                // so changeNextScale is current here.
                changeProgress = changeNextScale;
            }
            // With no next keyframe, the previous matrix is used unchanged.
            if (smallState == null) {
                smallState = bigState;
            }
            float[] bigstateValue = new float[9];
            float[] smallstateValue = new float[9];
            float[] changeValue = new float[9];
            bigState.matrix.getValues(bigstateValue);
            smallState.matrix.getValues(smallstateValue);
            // All nine values, including the perspective row, are mixed linearly; rotation is not
            // interpolated as an angle.
            for (int i = 0; i < 9; i++) {
                changeValue[i] = bigstateValue[i] + (smallstateValue[i] - bigstateValue[i]) * changeProgress;
            }
            Matrix mat = new Matrix();
            mat.setValues(changeValue);

            return mat;
        }
    }

    public LinkedHashMap<Long, PointF> getSelectPathMap() {
        return selectPathMap;
    }

    @Override
    public Matrix getShowMatrix(long curPlayTime) {
        if (!isEnableTouchSticker()) {
            return super.getShowMatrix(curPlayTime);
        }

        StickerShowState bigScale = null;
        StickerShowState smallScale = null;
        float changeProgress = 0;

        bigScale = getPreviousStickerLocation(curPlayTime);
        // While recording, the next keyframe is ignored so the sticker keeps the previous
        // keyframe's scale and rotation under the finger.
        if (!isTouchRecording) {
            smallScale = getNextStickerLocation(curPlayTime);
        }

        if (bigScale == null) {
            return new Matrix();
        }

        if (smallScale != null) {
            animator.setDuration(smallScale.startTime - bigScale.startTime);
            animator.setCurrentPlayTime(curPlayTime - bigScale.startTime);
            changeProgress = changeNextScale;
        }
        if (smallScale == null) {
            smallScale = bigScale;
        }

        float[] bigstateValue = new float[9];
        float[] smallstateValue = new float[9];
        float[] changeValue = new float[9];
        bigScale.matrix.getValues(bigstateValue);
        smallScale.matrix.getValues(smallstateValue);
        for (int i = 0; i < 9; i++) {
            changeValue[i] = bigstateValue[i] + (smallstateValue[i] - bigstateValue[i]) * changeProgress;
        }

        PointF targetScale = getPointLocation(curPlayTime);

        Matrix mat = new Matrix();
        mat.setValues(changeValue);

        // The sticker's own centre is mapped through the blended matrix to find where it currently
        // lands on the canvas.
        float[] points = new float[]{getWidth() / 2f, getHeight() / 2f};

        mat.mapPoints(points);

        if (targetScale != null) { // 平移到触摸点位置
            // E.g. a centre landing at (100, 80) and a touch point at (300, 200) give a
            // translation of (200, 120), so the centre sits on the point.
            mat.postTranslate(targetScale.x - points[0], targetScale.y - points[1]);
        }

        return mat;
    }

    /*
     * result 当前触摸路径的起始时间戳，为空时返回-1
     * */
    public long getStartTouchTime(LinkedHashMap<Long, PointF> touchPath) {
        // Reads the first inserted key, which is the earliest only while keys are ascending.
        if (touchPath != null) {
            List<Map.Entry<Long, PointF>> list = new ArrayList<>(touchPath.entrySet());
            if (list.size() > 0) {
                Map.Entry<Long, PointF> entry = list.get(0);
                return entry.getKey();
            }
        }

        return -1;
    }

    public ArrayList<LinkedHashMap<Long, PointF>> getTouchPathList() {
        return touchPathList;
    }

    public boolean isChangeEndTime() {
        return isChangeEndTime;
    }

    // 是否存在触摸轨迹
    public boolean isEnableTouchSticker() {
        // True as soon as any path map exists, including one just opened by addTouchPoint.
        return touchPathList.size() > 0;
    }

    @Override
    public void move(long duration) {
        super.move(duration);
        if (isEnableKeyframe()) {
            for (StickerShowState state : locationList) {
                if (state instanceof TouchScaleState) {
                    ((TouchScaleState) state).touchPartHeadTime += duration;
                    ((TouchScaleState) state).touchPartEndTime += duration;
                }
            }
        }

        if (isEnableTouchSticker()) {
            panTouchPointTime(duration);
        }
    }

    public void panTouchPointTime(long duration) {
        // Keys cannot be changed in place, so each map is rebuilt into a temporary one and copied
        // back. Reusing the same map object keeps createPathMap and selectPathMap pointing at it,
        // and order is preserved.
        for (LinkedHashMap<Long, PointF> touchMap : touchPathList) {
            LinkedHashMap<Long, PointF> tmp = new LinkedHashMap<>();
            for (Map.Entry<Long, PointF> entry : touchMap.entrySet()) {
                long panTime = entry.getKey() + duration;
                tmp.put(panTime, entry.getValue());
            }
            touchMap.clear();
            touchMap.putAll(tmp);
        }
    }

    public boolean reTouchDataEnd(long duration) {// 返回true表示有可能结束时间已变,需要使用getEndTime更新
        // E.g. an end of 8000 with duration 6000 sets the end to 6000 and drops plain keyframes at
        // or after 6000; an end at or before the duration changes nothing.
        if (endTime > duration) {
            setEndTime(duration);
            delLaterLocation(duration);
            return true;
        }
        return false;
    }

    public void remindCantMoveSticker() {
        if (stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).remindCantMoveSticker();
        }
    }

    // 从模板备忘录恢复
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento){
        // Mementos of any other type are ignored and the sticker is left as it was.
        if(objectMemento instanceof TouchVideoStickerMemento){
            TouchVideoStickerMemento memento = (TouchVideoStickerMemento)objectMemento;
            startTime = memento.getStartTime();
            endTime = memento.getEndTime();
            canvasWidth = memento.getCanvasWidth();
            canvasHeight = memento.getCanvasHeight();
            imageType = memento.getImageType();
            srcFilePath = memento.getSrcFilePath();
            materialId = memento.getMaterialId();

            restoreTouchFromMemento(memento);
        }
    }

    /**
     * Handles two memento layouts. Without a default state, the first location memento becomes the
     * default and its matrix is translated so the sticker centre sits on the first saved point;
     * locationList and touchPathList are left untouched. With a default state, keyframes and paths
     * are rebuilt in full, replacing the current ones.
     */
    protected void restoreTouchFromMemento(TouchVideoStickerMemento memento){
        if(memento.getDefaultShowState() == null){
            List<StickerShowStateMemento> locationMementos = memento.getLocationMementos();
            if(locationMementos != null && locationMementos.size() > 0){
                StickerShowState state = new StickerShowState();
                state.restoreFromMemento(locationMementos.get(0));
                defaultShowState = state;
            }

            List<TouchVideoStickerMemento.StickerPoint> stickerPointLists = memento.getStickerPoints();
            if(stickerPointLists != null && stickerPointLists.size() > 0){
                TouchVideoStickerMemento.StickerPoint stickerPoint = stickerPointLists.get(0);

                if(defaultShowState != null && defaultShowState.matrix != null){
                    // 将贴纸中心平移到第一个触摸点
                    PointF point = new PointF(stickerPoint.x, stickerPoint.y);

                    float[] points = new float[]{getWidth() / 2f, getHeight() / 2f};

                    defaultShowState.matrix.mapPoints(points);

                    // Same centring step as in getShowMatrix, applied once to the default matrix.
                    defaultShowState.matrix.postTranslate(point.x - points[0], point.y - points[1]);
                }
            }
        }else{
            StickerShowState state = new StickerShowState();
            state.restoreFromMemento(memento.getDefaultShowState());
            defaultShowState = state;

            List<StickerShowStateMemento> locationMementos = memento.getLocationMementos();
            locationList.clear();
            for(StickerShowStateMemento locMemento : locationMementos){
                StickerShowState locat;
                // The memento subtype decides the keyframe type, so head and end markers come back
                // as TouchScaleState.
                if(locMemento instanceof TouchStickerShowStateMemento){
                    locat = new TouchScaleState();
                }else{
                    locat = new StickerShowState();
                }
                locat.restoreFromMemento(locMemento);
                locationList.add(locat);
            }

            touchPathList.clear();
            List<List<TouchVideoStickerMemento.StickerPoint>> pathList = memento.getStickerPointLists();
            for(List<TouchVideoStickerMemento.StickerPoint> list : pathList){
                LinkedHashMap<Long, PointF> touchPath = new LinkedHashMap<Long, PointF>();
                touchPathList.add(touchPath);
                for(TouchVideoStickerMemento.StickerPoint stickerPoint : list){
                    // Points are put in saved order; the span lookups read the first and last
                    // keys, so that order must be ascending in time.
                    touchPath.put(stickerPoint.time, new PointF(stickerPoint.x, stickerPoint.y));
                }
            }
        }
    }

    public void setChangeEndTime(boolean isChangeEndTime) {
        this.isChangeEndTime = isChangeEndTime;
    }

    public void setChangeNextScale(float changeNextScale) {
        this.changeNextScale = changeNextScale;
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
    }

    @Override
    public TimeRange splitByTime(long duration) {
        if (startTime < duration && duration < endTime) {
            TouchVideoSticker newSticker = clone();
            newSticker.setStartTime(duration + 1);
            newSticker.splitTouchLocat(duration + 1, true);

            setEndTime(duration);
            splitTouchLocat(duration, false);
            return newSticker;
        }
        return null;
    }

    protected void splitTouchLocat(long headTime, boolean isHead) {
        // The path spanning the cut is looked up before trimming, since trimming may shrink or
        // remove it.
        LinkedHashMap<Long, PointF> result = containsTouchList(headTime);
        if (isHead) {
            delBeforeTouchLocation(headTime);
            super.delBeforeLocation(headTime);
        } else {
            delLaterTouchLocation(headTime);
            super.delLaterLocation(headTime);
        }

        if (result == null) {
            return;
        }

        // After trimming, a path with fewer than three points is dropped whole, together with the
        // keyframes getNowStickerLocation finds at its start and end times.
        if (result.size() < 3) {
            StickerShowState startState = getNowStickerLocation(getStartTouchTime(result));
            if (startState != null) {
                locationList.remove(startState);
            }
            StickerShowState endState = getNowStickerLocation(getEndTouchTime(result));
            if (endState != null) {
                locationList.remove(endState);
            }
            touchPathList.remove(result);
        } else {
            // Otherwise a point is added at the cut time, copying the nearest kept point (the
            // first one for the tail, the last one for the head), and the map is re-sorted so the
            // new point sits at the right end.
            List<Map.Entry<Long, PointF>> list = new ArrayList<>(result.entrySet());
            PointF point = null;
            if (isHead) {
                Map.Entry<Long, PointF> entry = list.get(0);
                point = entry.getValue();
            } else {
                Map.Entry<Long, PointF> entry = list.get(list.size() - 1);
                point = entry.getValue();
            }
            result.put(headTime, point);
            sortTouchMap(result);

            if (isHead) {
                // Tail side: a new head marker is placed at the cut and linked with the path's
                // existing end marker, so both agree on the new span.
                long oldEndTime = getEndTouchTime(result);
                TouchScaleState headState = addTouchHeadOrEnd(headTime, getShowMatrix(headTime), null);
                headState.touchPartHeadTime = headTime;
                StickerShowState endState = getNowStickerLocation(oldEndTime);
                if (endState instanceof TouchScaleState) {
                    ((TouchScaleState) endState).touchPartHeadTime = headTime;
                    headState.touchPartEndTime = endState.startTime;
                }
            } else {
                // Head side: the path's existing head marker is found and a linked end marker is
                // added at the cut.
                StickerShowState headState = getNowStickerLocation(getStartTouchTime(result));
                if (headState instanceof TouchScaleState) {
                    addTouchHeadOrEnd(headTime, getShowMatrix(headTime), (TouchScaleState) headState);
                }
            }
        }
    }

    public void startATouch(long startTime) {
        // Greys the border to show recording, then removes any path already covering the start
        // time, with its keyframes, so the new drag replaces it.
        if (stickerSelectBorder instanceof RoundSelectBorder) {
            ((RoundSelectBorder) stickerSelectBorder).greyBorder();
        }
        if (containsTouchList(startTime) != null) {
            delTouchLocation(containsTouchList(startTime));
        }
    }

    @Override
    public void updateNowKeyframe(long timestamp) {
        // Selects the path covering the timestamp. The rotate control is hidden outside preview
        // mode, and in preview it is hidden only when the time is on no path and the selected
        // keyframe is not a TouchScaleState.
        super.updateNowKeyframe(timestamp);
        selectPathMap = containsTouchList(timestamp);
        if (stickerSelectBorder instanceof RoundSelectBorder) {
            RoundSelectBorder border = (RoundSelectBorder) stickerSelectBorder;
            if (!isPreview) {
                border.setShowRotate(false);
            } else if (selectPathMap == null && !(getNowSelectKeyframe() instanceof TouchScaleState)) {
                border.setShowRotate(false);
            } else {
                border.setShowRotate(true);
            }
        }

    }

    // 继承原有缩放动画类，增加初始结束标志、触摸区间时间以及Memento属性和方法
    public static class TouchScaleState extends StickerShowState {
        /**
         * True for the markers that bound a touch path; deleting such a marker removes the whole
         * path.
         */
        public boolean isHeadOrEnd;
        /**
         * Start and end times of the path this marker bounds, kept in step by move, split and
         * addTouchHeadOrEnd.
         */
        public long touchPartHeadTime;
        public long touchPartEndTime;

        @Override
        public TouchScaleState clone() {
            TouchScaleState clone = new TouchScaleState();
            // The matrix is copied so edits on the clone do not reach the original.
            clone.matrix = new Matrix(matrix);
            clone.startTime = startTime;
            clone.isHeadOrEnd = isHeadOrEnd;
            clone.touchPartHeadTime = touchPartHeadTime;
            clone.touchPartEndTime = touchPartEndTime;
            return clone;
        }

        // 创建STICKER模板备忘录
        @Override
        public TouchStickerShowStateMemento createMemento(){
            TouchStickerShowStateMemento memento = new TouchStickerShowStateMemento();
            memento.setStartTime(startTime);
            if(matrix != null){
                float[] matValues = new float[9];
                matrix.getValues(matValues);
                memento.setMatValues(matValues);
            }
            // Touch states are always saved with the first flag cleared.
            memento.setFirst(false);
            memento.setHeadOrEnd(isHeadOrEnd);
            memento.setTouchPartHeadTime(touchPartHeadTime);
            memento.setTouchPartEndTime(touchPartEndTime);

            Log.i("MyData", " createMemento TouchStickerShowStateMemento");

            return memento;
        }

        @Override
        public long getOriginatorMark(){
            return 0;
        }

        // 从模板备忘录恢复
        @Override
        public void restoreFromMemento(ObjectMemento objectMemento){
            // Other memento types leave the state unchanged.
            if(objectMemento instanceof TouchStickerShowStateMemento){
                TouchStickerShowStateMemento memento = (TouchStickerShowStateMemento)objectMemento;
                startTime = memento.getStartTime();
                matrix = new Matrix();
                matrix.setValues(memento.getMatValues());
                isHeadOrEnd = memento.isHeadOrEnd();
                touchPartHeadTime = memento.getTouchPartHeadTime();
                touchPartEndTime = memento.getTouchPartEndTime();
            }
        }
    }
}
