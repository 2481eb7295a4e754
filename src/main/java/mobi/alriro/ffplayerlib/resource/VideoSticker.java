/*
 * Holds one bitmap sticker shown on a video between startTime and endTime, placed by a Matrix that
 * is either a single default state or interpolated between keyframes kept sorted by startTime in
 * locationList. The add methods insert or overwrite keyframes and re-sort, while setStartTime and
 * setEndTime prune keyframes that fall outside the new range and hand the removed frame's matrix
 * to the default state. draw, drawInBitmapCanvas and drawBorder each ask getShowMatrix for the
 * placement at a time, fade the paint alpha near both ends, and delegate border drawing and touch
 * hit-testing to the select border built in the constructor.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.R;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.OriSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;
import mobi.alriro.lib.resource.WBRes;

public class VideoSticker implements TimeRange, ObjectOriginator {
	/**
	 * Maps a time to an existing keyframe; when it is null, the add methods append a new keyframe
	 * and updateNowKeyframe clears the selection.
	 */
	protected FindKeyDetector findKeyDetector;
	
	protected WBRes.LocationType imageType;
	protected String materialId;
	protected String srcFilePath;
	protected Bitmap stickerBmp;

	protected AbsStickerSelectBorder stickerSelectBorder;

	protected boolean isShowBorder;// 是否显示外围选中框
	protected Context context;
	/**
	 * Placement used while locationList is empty; every keyframe add or removal also writes its
	 * matrix here, so the sticker keeps its last known placement when the keyframes are gone.
	 */
	protected StickerShowState defaultShowState;

	protected String groupName;
	protected String name;

	protected long startTime;
	protected long endTime;
	/**
	 * Kept in ascending startTime order; getPreviousStickerLocation, getNextStickerLocation and
	 * getLastStickerLocation all rely on that order.
	 */
	protected List<StickerShowState> locationList;

	protected Paint mPaint;

	/**
	 * Keyframe currently selected for editing; it is cleared when it is deleted or when the list
	 * becomes empty.
	 */
	protected StickerShowState nowSelectKeyframe;
	/**
	 * Width of the preview canvas the matrices are expressed in; drawInBitmapCanvas divides the
	 * target canvas width by it, so it has to be set before exporting.
	 */
	protected int canvasWidth;
	protected int canvasHeight;
	protected boolean isShowAlphaAnim = true;
	/**
	 * Paint alpha from 0 to 255; within the range, fadingAlpha keeps it between 55 and 255.
	 */
	protected int mShowAlpha;
	protected long fadingTime = 300;// 淡入淡出的时间

	/**
	 * Time of the last fadingAlpha call, so repeated calls for the same frame leave the alpha as
	 * it is.
	 */
	protected long oldTime;

	/**
	 * Creation time in milliseconds, returned as this object's mark for the memento pattern.
	 */
	protected long originatorMark;

	protected int frameOffset = 60;

	/**
	 * The border is built before the default state and needs context for its drawables, so context
	 * must be assigned first; the default placement starts as an identity matrix.
	 */
	public VideoSticker(Context context) {
		this.context = context;
		locationList = new ArrayList<StickerShowState>();
		originatorMark = System.currentTimeMillis();

		stickerSelectBorder = createStickerSelectBorder();

		defaultShowState = new StickerShowState();
		defaultShowState.matrix = new Matrix();

		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 添加关键帧
	 * 
	 * @param time
	 */
	public void addStickerLocat(long time) {
		// Reads the placement shown at this time before the list changes, so the new keyframe
		// freezes the currently interpolated position.
		Matrix matrix = getShowMatrix(time);
		StickerShowState tmpStickerLocation = null;

		// The first keyframe is appended directly; the detector is only consulted once at least
		// one keyframe exists.
		if (!isEnableKeyframe()) {
			tmpStickerLocation = new StickerShowState();
			locationList.add(tmpStickerLocation);
		} else {
			if (findKeyDetector != null) {
				tmpStickerLocation = findKeyDetector.findKeyframe(time);
			}
		}

		// With no detector or no match, a new keyframe is appended rather than overwriting one.
		if(tmpStickerLocation==null){
			tmpStickerLocation = new StickerShowState();
			locationList.add(tmpStickerLocation);
		}
		tmpStickerLocation.startTime = time;
		tmpStickerLocation.matrix = matrix;

		defaultShowState.matrix = matrix;
       // Re-sort because a keyframe returned by the detector may have had its startTime changed.
       sortStickerLocation();
	}
	
	/**
	 * 添加一个关键帧
	 * @param time
	 * @param matrix
	 */
	public void addStickerLocat(long time,Matrix matrix){
		// Unlike the one-argument form, the detector is consulted even with no keyframes, and the
		// caller's matrix object is stored as given.
		StickerShowState pos =null;
		if(findKeyDetector!=null){
			pos   = findKeyDetector.findKeyframe(time);
		}

		if(pos==null){
			pos =new StickerShowState();
			locationList.add(pos);
		}
		
		pos.startTime = time;
		pos.matrix = matrix;
		
		defaultShowState.matrix = matrix;
		sortStickerLocation();
		
	}

	/**
	 * 添加关键帧
	 * 
	 * @param stickerLocation
	 */
	@Deprecated
	public void addStickerLocat(StickerShowState stickerLocation) {

		// Removes every keyframe at the same startTime first, so this path leaves at most one
		// keyframe per time.
		Iterator<StickerShowState> iterator = locationList.iterator();
		while (iterator.hasNext()) {
			StickerShowState next = iterator.next();
			if (next.startTime == stickerLocation.startTime) {
				iterator.remove();
			}
		}
		locationList.add(stickerLocation);
		defaultShowState.matrix =stickerLocation.matrix;
		
		// Ascending by startTime, the same order sortStickerLocation produces.
		Collections.sort(locationList, new Comparator<StickerShowState>() {
			@Override
			public int compare(StickerShowState stickerShowLocation, StickerShowState t1) {
				if (stickerShowLocation.startTime == t1.startTime) {
					return 0;
				} else {
					return stickerShowLocation.startTime > t1.startTime ? 1 : -1;
				}
			}
		});
	}

	@Override
	public TimeRange clone() {
		return null;
	}

	/**
	 * Hit test for a screen point at a time, answered by the select border; false when there is no
	 * border.
	 */
	public boolean contains(float x, float y, long time) {
		if (stickerSelectBorder != null) {
			return stickerSelectBorder.touchContains(x, y, time);
		}
		return false;
	}

	@Override
	public boolean contains(long time) {
		// Half-open range: with start 1000 and end 2000, time 1000 is inside and time 2000 is not.
		return startTime <=time &&time<endTime;
	}
	@Override
	public VideoStickerMemento createMemento() {
		return null;
	}

	/**
	 * 创建边框的实现
	 * 
	 * @return
	 */
	protected AbsStickerSelectBorder createStickerSelectBorder() {
		// Default border is round, with a rotate handle and a can't-move drawable; subclasses can
		// override this to supply another border.
		RoundSelectBorder tmpSelectBorder = new RoundSelectBorder(context, this);
		Drawable spinHandle = context.getResources().getDrawable(R.mipmap.img_sticker_spin);
		Drawable closeHandle = context.getResources().getDrawable(R.mipmap.img_sticker_spin_flash);
		tmpSelectBorder.setDrawRotate(spinHandle);
		tmpSelectBorder.setCantMoveDrawable(closeHandle);
		return tmpSelectBorder;
	}
	
	/**
	 * 删除开始时间之前的关键帧
	 * @param startTime
	 * @return
	 */
	public boolean delBeforeLocation(long startTime) {
		// Drops all keyframes earlier than startTime; since the list is sorted, the default matrix
		// ends as the latest removed frame's matrix.
		boolean hasRemove = false;
		Iterator<StickerShowState> iterator = locationList.iterator();
		while (iterator.hasNext()) {
			StickerShowState next =iterator.next();
			if (next.startTime < startTime) {
				iterator.remove();
				defaultShowState.matrix = next.matrix;
				hasRemove = true;
			}
		}
		return hasRemove;
	}

	/**
	 * 删除结束时间及之后的关键帧
	 * 
	 * @param endTime
	 */
	public void delLaterLocation(long endTime) {
		// Drops keyframes at or after endTime; the default matrix ends as the last removed frame's
		// matrix.
		Iterator<StickerShowState> iterator = locationList.iterator();
		
		while (iterator.hasNext()) {
			StickerShowState next = iterator.next();
			if (next.startTime >=
					endTime) {
				iterator.remove();
				defaultShowState.matrix = next.matrix;
			}
		}
	}

	/**
	 * @param delKeyframe
	 *            关键帧
	 */
	public void delStickerLocation(StickerShowState delKeyframe) {
		// The default placement adopts the deleted keyframe's matrix.
		if (delKeyframe != null&& locationList.size()>0) {
			locationList.remove(delKeyframe);
			defaultShowState.matrix = delKeyframe.matrix;
		}
		
		// A deleted or emptied selection must not stay referenced.
		if(delKeyframe==nowSelectKeyframe){
			nowSelectKeyframe = null;
		}
		if(locationList.size()==0){
			nowSelectKeyframe = null;
		}
	}

	public void draw(Canvas canvas, long time) {
		// Skips drawing outside the range; here both ends are inclusive.
		if (startTime >time || time>endTime) {
			return;
		}

		// With the animation off, the sticker is drawn fully opaque.
		if (isShowAlphaAnim) {
			fadingAlpha(time);
		} else {
			mShowAlpha = 255;
		}
		mPaint.setAlpha(mShowAlpha);

		Matrix matrix = getShowMatrix(time);

		// The interior border is drawn with the same matrix and bitmap size so it follows the
		// sticker.
		if (stickerBmp != null && !stickerBmp.isRecycled() && matrix != null) {
			canvas.drawBitmap(stickerBmp, matrix, mPaint);
			if (isShowBorder && stickerSelectBorder != null) {
				stickerSelectBorder.drawBorderInterior(canvas, matrix, stickerBmp.getWidth(),
						stickerBmp.getHeight());
			}
		}
	}

	/**
	 * 画选中边框
	 * 
	 * @param canvas
	 * @param time
	 */
	public void drawBorder(Canvas canvas, long time) {
		// Outer border is drawn only while the sticker is in range and has a usable bitmap.
		if (startTime > time || time > endTime) {
			return;
		}
		
		if (stickerBmp != null && !stickerBmp.isRecycled()) {
			if (stickerSelectBorder != null) {
				stickerSelectBorder.drawBorderExterior(canvas);
			}
		}
	}

	/**
	 * 画在bitmap中
	 * 
	 * @param canvas
	 * @param time
	 */
	public void drawInBitmapCanvas(Canvas canvas, long time) {
		if (startTime > time || time > endTime) {
			return;
		}
		
		// Fading is applied here whether or not isShowAlphaAnim is set.
		fadingAlpha(time);
		mPaint.setAlpha(mShowAlpha);

		Matrix matrix = getShowMatrix(time);

		if (stickerBmp != null && !stickerBmp.isRecycled()) {
			// Copied because getShowMatrix can return the default state's own matrix, which
			// postScale would otherwise alter.
			Matrix tmpShowMatrix = new Matrix(matrix);
			// Example: canvasWidth 720 and an output canvas 1080 wide give scale 1.5, applied
			// after the sticker's transform so both position and size grow.
			float scale = (float) (canvas.getWidth()) / canvasWidth;
			tmpShowMatrix.postScale(scale, scale);
			canvas.drawBitmap(stickerBmp, tmpShowMatrix, mPaint);
		}
	}

	/**
	 * 渐变淡出
	 * 
	 * @param time
	 */
	protected void fadingAlpha(long time) {
		// Stores the new time before the early return, so the next call compares against this one.
		long oldTime = this.oldTime;
		this.oldTime = time;
		
		if(oldTime==time){
			return;
		}

		// Fade-in: alpha = 55 + 200 × elapsed / fadingTime; with start 1000 and time 1150, percent
		// is 0.5 and alpha 155. When the range is shorter than twice fadingTime this branch is
		// checked first and wins.
		if (time - startTime <= fadingTime) {
			double percent = (double) (time - startTime) / (double) fadingTime;
			mShowAlpha = (int) (percent * (255 - 55)) + 55;
		} else if (endTime - time <= fadingTime) {
			// Fade-out mirrors fade-in using the time left before endTime.
			double percent = (double) (endTime - time) / (double) fadingTime;
			mShowAlpha = (int) (percent * (255 - 55)) + 55;
		} else {
			mShowAlpha = 255;
		}
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public long getDuration() {
		return endTime - startTime;
	}
	@Override
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns the first keyframe flagged first, which need not be at index 0.
	 */
	public StickerShowState getFirstStickerLocation() {
		for (StickerShowState keyFrame : locationList) {
			if(keyFrame.first){
				return keyFrame;
			}
		}

		return null;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getHeight() {
		if (stickerBmp != null) {
			return stickerBmp.getHeight();
		}

		return 0;
	}

	/**
	 * Latest keyframe by time, since the list is sorted.
	 */
	public StickerShowState getLastStickerLocation() {
		if (locationList != null && locationList.size() > 0) {
			return locationList.get(locationList.size() - 1);
		}

		return null;
	}

	public List<StickerShowState> getLocationList() {
		return locationList;
	}
	public String getMaterialId() {
		return materialId;
	}

	public String getName() {
		return name;
	}

	/**
	 * 获取下一个关键帧
	 * 
	 * @param time
	 * @return
	 */
	public StickerShowState getNextStickerLocation(long time) {
		// First keyframe strictly after time, or null if none.
		StickerShowState stickerShowLocation = null;

		for (StickerShowState keyFrame : locationList) {
			if (time < keyFrame.startTime) {
				stickerShowLocation = keyFrame;
				break;
			}
		}

		return stickerShowLocation;
	}
	public StickerShowState getNowSelectKeyframe() {
		return nowSelectKeyframe;
	}
	
	/**
	 * 获取time的关键帧，在time相同情况下。
	 * @param time
	 * @return
	 */
	public StickerShowState getNowStickerLocation(long time) {
		// Exact-time match only.
		for (StickerShowState nextLocation : locationList) {
			if (time == nextLocation.startTime) {
				return nextLocation ;
			}
		}
		return null;
	}
	
	/**
	 * 识别关键帧
	 * @param time
	 * @param edge
	 * @return
	 */
	public StickerShowState getNowStickerLocation(long time,long edge) {
		// Returns the first sorted keyframe at or after time that lies within edge; with time 990
		// and edge 20, a keyframe at 1000 matches, but one at 980 never does because earlier
		// keyframes are not considered.
		for (StickerShowState nextLocation : locationList) {
			if (time<=nextLocation.startTime) {
				if (Math.abs(time-nextLocation.startTime)<edge) {
					return nextLocation;
				}
			}
		}
		return null;
	}

	public Matrix getOriMatrix() {
		return defaultShowState.matrix;
	}

	@Override
	public long getOriginatorMark() {
		return originatorMark;
	}

	/**
	 * 获取当前关键帧
	 * 
	 * @param time
	 * @return
	 */
	public StickerShowState getPreviousStickerLocation(long time) {
		// Without keyframes the default state stands in for the current keyframe.
		if (!isEnableKeyframe()) {
			return defaultShowState;
		}
		StickerShowState stickerShowLocation = null;

		// Keeps the last keyframe whose startTime is not after time.
		for (StickerShowState nextLocation : locationList) {
			if (time >= nextLocation.startTime) {
				stickerShowLocation = nextLocation;
			}
		}
		
		// Before the first keyframe, the first one is used.
		if(stickerShowLocation==null&&locationList.size()>0){
			stickerShowLocation =locationList.get(0);
		}

		return stickerShowLocation;
	}

	/**
	 * 获取当前显示矩阵，没有关键帧，直接返回默认数据
	 * 
	 * @param time
	 * @return
	 */
	public Matrix getShowMatrix(long time) {
		// No keyframes: the default matrix object itself is returned, not a copy.
		if (!isEnableKeyframe()) {
			return defaultShowState.matrix;
		}

		StickerShowState tmpPreLocation = getPreviousStickerLocation(time);
		StickerShowState tmpNextLocation = getNextStickerLocation(time);

		float diff;

		if (tmpPreLocation == null) {
			return new Matrix();
		}

		// diff 1 holds the previous keyframe's placement after the last keyframe; before the first
		// keyframe, previous and next are the same object and the first frame is shown unchanged.
		if (tmpNextLocation == null || tmpNextLocation == tmpPreLocation) {
			diff = 1;
		} else {
			// Example: keyframes at 1000 and 2000 and time 1250 give diff 0.25.
			diff = (float) (time - tmpPreLocation.startTime)
					/ (float) (tmpNextLocation.startTime - tmpPreLocation.startTime);
		}

		if (tmpNextLocation == null) {
			tmpNextLocation = tmpPreLocation;
		}

		float[] preMatrix = new float[9];
		float[] nextMatrix = new float[9];
		float[] showMatrix = new float[9];
		tmpPreLocation.matrix.getValues(preMatrix);
		tmpNextLocation.matrix.getValues(nextMatrix);
		// Each of the nine matrix values is blended linearly and independently.
		for (int i = 0; i < showMatrix.length; i++) {
			showMatrix[i] = preMatrix[i] + (nextMatrix[i] - preMatrix[i]) * diff;
		}
		Matrix tmpShowMatrix = new Matrix();
		tmpShowMatrix.setValues(showMatrix);

		return tmpShowMatrix;

	}

	public String getSrcFilePath() {
		return srcFilePath;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public Bitmap getStickerBmp() {
		return stickerBmp;
	}

	public TouchType getTouchType() {
		if (stickerSelectBorder != null) {
			return stickerSelectBorder.getTouchType();
		}
		return null;
	}

	public int getWidth() {
		if (stickerBmp != null) {
			return stickerBmp.getWidth();
		}

		return 0;
	}

	/**
	 * Keyframe mode is on whenever at least one keyframe exists.
	 */
	public boolean isEnableKeyframe() {
		return locationList.size() > 0;
	}

	public boolean isShowAlphaAnim() {
		return isShowAlphaAnim;
	}

	public boolean isShowAnchor() {
		if (stickerSelectBorder instanceof OriSelectBorder) {
			return ((OriSelectBorder) stickerSelectBorder).isShowAnchor();
		}
		return false;
	}

	public boolean isShowBorder() {
		return isShowBorder;
	}

	public boolean isUseDottedBox() {
		if (stickerSelectBorder instanceof OriSelectBorder) {
			return ((OriSelectBorder) stickerSelectBorder).isUseDottedBox();
		}
		return false;
	}

	@Override
	public void move(long offset) {
		// Keyframes move first, so the pruning in setStartTime and setEndTime compares against
		// times already shifted by the same offset.
		if (isEnableKeyframe()) {
			for (StickerShowState keyFrame :locationList) {
				keyFrame.startTime = keyFrame.startTime + offset;
			}
		}

		setStartTime(startTime + offset);
		setEndTime(endTime + offset);
	}

	/**
	 * Frees the bitmap; drawing is skipped afterwards until a new bitmap is set.
	 */
	public void release() {
		if (stickerBmp != null && !stickerBmp.isRecycled()) {
			stickerBmp.recycle();
		}
		stickerBmp = null;
	}

	public void restTouchType() {
		if (stickerSelectBorder != null) {
			stickerSelectBorder.restTouchType();
		}
	}
	@Override
	public void restoreFromMemento(ObjectMemento memento) {

	}
	/**
	 * 设置关键帧的边框颜色
	 * 
	 * @param color
	 */
	public void setBoxColor(int color) {
		// Has effect only when the border is an OriSelectBorder; other borders ignore it.
		if (stickerSelectBorder instanceof OriSelectBorder) {
			((OriSelectBorder) stickerSelectBorder).setBoxColor(color);
		}
	}

	public void setCanvasHeight(int tmpHeight) {
		canvasHeight = tmpHeight;
	}

	public void setCanvasWidth(int tmpWidth) {
		canvasWidth = tmpWidth;
	}

	@Override
	public void setEndTime(long endTime) {
		// Shortening the range also deletes keyframes at or after the new end.
		this.endTime = endTime;
		delLaterLocation(endTime);
	}

	public void setFindKeyDetector(FindKeyDetector findKeyDetector) { 
		this.findKeyDetector = findKeyDetector; 
	} 
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setImageType(WBRes.LocationType type) {
		imageType = type;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriMatrix(Matrix matrix) {
		defaultShowState.matrix = matrix;
	}

	public void setShowAlphaAnim(boolean isShowAlphaAnim) {
		this.isShowAlphaAnim = isShowAlphaAnim;
	}

	public void setShowAnchor(boolean isShowAnchor) {
		if (stickerSelectBorder instanceof OriSelectBorder) {
			((OriSelectBorder) stickerSelectBorder).setShowAnchor(isShowAnchor);
		}
	}

	public void setShowBorder(boolean isShowBorder) {
		this.isShowBorder = isShowBorder;
	}

	/**
	 * 设置关键帧是否显示关闭按钮
	 * 
	 * @param isShowCancel
	 */
	public void setShowCancel(boolean isShowCancel) {
		if (stickerSelectBorder instanceof OriSelectBorder) {
			((OriSelectBorder) stickerSelectBorder).setShowCancel(isShowCancel);
		}
	}

	public void setSrcFilePath(String absolutePath) {
		this.srcFilePath = absolutePath;
	}

	@Override
	public void setStartTime(long startTime) {
		// Moving the start later also deletes keyframes before it.
		this.startTime = startTime;
		delBeforeLocation(startTime);
	}

	public void setStickerBmp( Bitmap stickerBmp) {
		this.stickerBmp = stickerBmp;
	}

	public void setStickerSelectBorder(AbsStickerSelectBorder stickerSelectBorder) {
		this.stickerSelectBorder = stickerSelectBorder;
	}

	public void setUseDottedBox(boolean isUseDottedBox) {
		if (stickerSelectBorder instanceof OriSelectBorder) {
			((OriSelectBorder) stickerSelectBorder).setUseDottedBox(isUseDottedBox);
		}
	}
	
	/**
	 * Ascending by startTime; Collections.sort is stable, so keyframes with equal times keep their
	 * relative order.
	 */
	public  void sortStickerLocation(){
		Collections.sort(locationList, new Comparator<StickerShowState>() {
			@Override
			public int compare(StickerShowState keyFrame, StickerShowState t1) {
				if (keyFrame.startTime == t1.startTime) {
					return 0;
				} else {
					return keyFrame.startTime > t1.startTime ? 1 : -1;
				}
			}
		});
	}
	
	
	
	public TimeRange splitByTime(long absoluteTime) {
		return null;
	}
	
	/**
	 * 更新当前关键帧
	 * @param time
	 */
	public void updateNowKeyframe(long time){
		// Selection comes only from the detector; it is cleared without keyframes or without a
		// detector.
		if(!isEnableKeyframe()){
			nowSelectKeyframe = null;
		}else if(findKeyDetector!=null){
			nowSelectKeyframe = findKeyDetector.findKeyframe(time);
		}else{
			nowSelectKeyframe = null;
		}
	}
	
	/**
	 * Supplied from outside to decide which keyframe, if any, a time belongs to.
	 */
	public interface FindKeyDetector{
		StickerShowState findKeyframe(long time);
	}
	/**
	 * Which part of the sticker or its border a touch landed on, as reported by the select border.
	 */
	public enum TouchType{IMAGE,ROTATE,EDIT,CLOSE,ANGLE,SIZE }
}
