/*
 * Places a frame range of a BasePlayer source on a timeline and carries its playback speed, audio,
 * crop and picture transforms, transitions, filters and optional animation builder. Timeline times
 * are mapped to source times through getSourceTime for frame and audio seeks. Child TimeRanges
 * that are not MediaParts are kept in followList; they shift when the start time moves, rescale
 * when the speed changes, and pass to the new part on a split. frameWaitTime must be set before
 * setFrameRange, because lengthInTime is derived from it. Mementos snapshot and restore the
 * settings.
 */
package mobi.alriro.ffplayerlib.part;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;

public class VideoPart extends MediaPart {
	/**
	 * Only read through getMinTime; nothing in this class checks a length against it.
	 */
	protected long minTime=1000;//最短时间
	
	/*----帧数配置属性项----*/
	protected VideoAnimBuilder videoAnimBuilder ;
	protected VideoPartFilters videoPartFilters;
	protected float playSpeedMultiple=1;//倍速
	protected float audioVolume=1;//音量
	protected float lastAudioVolume=1;//最后一次音量
	protected float audioSpeed=1;//音频播放倍数
	protected boolean aloneFilter;
	protected int rotate = 0;
	//翻转
	protected boolean mirror;
	protected boolean flip;
	/**
	 * -1 turns frame skipping off. setPlaySpeedMultiple always resets it to -1, and only
	 * restoreFromMemento can load another value.
	 */
	protected int speedFrameMom=-1;//跳帧
	protected float fadeInTime = 0f;
	protected float fadeOutTime = 0f;
	
	/*----转场配置属性----*/
	protected VideoTransition headTransition;//头部转场
	protected VideoTransition endTransition;// 尾部转场
	
	
	/*---裁剪相关参数配置------*/
	protected float scaleCrop=1f;//0<,<1证明小于原始，>1说明大于原始,不可以等于0
	protected float translateXCrop;
	protected float translateYCrop;
	protected float rotateZCrop;
	protected float rotateXCrop;
	protected float rotateYCrop;
	
	/*----作用在视频画面上的数值----*/
	protected float scaleVideo=1f;//0<,<1证明小于原始，>1说明大于原始
	protected float translateXVideo;
	protected float translateYVideo;
	protected float rotateVideo;



	protected int startFrameIndex;
	protected int endFrameIndex;
	protected long originatorMark;
	/**
	 * Frames cut from the end of the range to make room for the end transition. setEndTransition
	 * adds them back before it works out a new count.
	 */
	protected int endTransSeekFrameSum;

	protected BasePlayer videoSource;
	/**
	 * Milliseconds per output frame. It starts as the source frame duration and becomes 1000 /
	 * (source rate × speed) after setPlaySpeedMultiple.
	 */
	protected double frameWaitTime;
	protected float frameRate;
	/**
	 * Holds only non-MediaPart ranges, because addFollowPart filters out MediaParts.
	 */
	protected List<TimeRange> followList;//跟随此视频片段的子元素列表


	/**
	 * No frame range is set here, so lengthInTime keeps whatever the superclass gives it until
	 * setFrameRange or setPlaySpeedMultiple runs.
	 */
	public VideoPart(BasePlayer sourceVideo) {
		videoSource = sourceVideo;
		frameWaitTime = videoSource.getFrameDurationMs();
		frameRate=videoSource.getFrameRate();
		originatorMark = System.currentTimeMillis();
		videoPartFilters = new VideoPartFilters();
		followList=new ArrayList<>();
	}

	/**
	 * frameWaitTime is assigned before setFrameRange so that lengthInTime comes from the source
	 * frame duration. originatorMark records when the part was created.
	 */
	public VideoPart(BasePlayer sourceVideo, int startFrame, int endFrame) {
		videoSource = sourceVideo;
		frameWaitTime = videoSource.getFrameDurationMs();
		frameRate=videoSource.getFrameRate();
		setFrameRange(startFrame, endFrame);
		originatorMark = System.currentTimeMillis();
		videoPartFilters = new VideoPartFilters();
		followList=new ArrayList<>();
	}

	/**
	 * Adopts the children that the inherited contains check accepts by their start time;
	 * MediaParts are skipped.
	 */
	private void addFollowPartFromList(List<TimeRange> list){
		for(TimeRange timeRange:list){
			if(contains(timeRange.getStartTime()) && !(timeRange instanceof MediaPart))
				addFollowPart(timeRange);
		}
	}

	/**
	 * Removes, through the iterator so the loop stays valid, every child whose start this part no
	 * longer contains, and returns them for hand-over.
	 */
	private List<TimeRange> clearFollowPart(){
		Iterator<TimeRange> iterator=followList.iterator();
		List<TimeRange> newList=new ArrayList<>();
		while (iterator.hasNext()){
			TimeRange timeRange=iterator.next();
			if(!contains(timeRange.getStartTime())){
				iterator.remove();
				newList.add(timeRange);
			}
		}
		return newList;
	}

	public void addFollowPart(TimeRange timeRange){
		if(!(timeRange instanceof MediaPart)){
			followList.add(timeRange);
		}
	}

	public boolean checkAudioStatusChanges() {
		return videoSource.isDirty();
	}

	/**
	 * The constructor runs setFrameRange, and setPlaySpeedMultiple then recomputes frameRate,
	 * frameWaitTime, lengthInTime and endTime, overwriting the endTime copied just above. The
	 * later setAudioSpeed restores the copied audio speed. Filters are cloned. followList starts
	 * empty, speedFrameMom goes back to -1, and originatorMark gets a new timestamp. Transitions
	 * and the animation builder are not copied.
	 */
	@Override
	public VideoPart clone() {
		VideoPart vp = new VideoPart(videoSource, startFrameIndex, endFrameIndex);
		vp.startTime = startTime;
		vp.endTime = endTime;
		vp.aloneFilter = aloneFilter;
		vp.setPlaySpeedMultiple(playSpeedMultiple);
		vp.setMirror(mirror);
		vp.setFlip(flip);
		vp.setRotate(rotate);
		vp.setVideoPartFilters(videoPartFilters.clone());
		vp.setScaleCrop(scaleCrop);
		vp.setTranslateXCrop(translateXCrop);
		vp.setTranslateYCrop(translateYCrop);
		vp.setRotateZCrop(rotateZCrop);
		vp.setRotateXCrop(rotateXCrop);
		vp.setRotateYCrop(rotateYCrop);
		vp.scaleVideo=scaleVideo;
		vp.translateXVideo=translateXVideo;
		vp.translateYVideo=translateYVideo;
		vp.rotateVideo=rotateVideo;
		vp.setAudioVolume(audioVolume);
		vp.setLastAudioVolume(lastAudioVolume);
		vp.setAudioSpeed(audioSpeed);
		vp.endTransSeekFrameSum = endTransSeekFrameSum;
		vp.setFadeInTime(fadeInTime);
		vp.setFadeOutTime(fadeOutTime);
		return vp;
	}
	
	public void configureAudioFilters() {
		videoSource.applyParts();
	}

	@Override
	public boolean containsByFrame(long frameIndex) {
		// Both ends are inclusive, so frames 10 through 40 match 31 indices.
		return startFrameIndex <= frameIndex && frameIndex <= endFrameIndex;
	}

	/**
	 * Only the head transition is stored, and the animation builder is stored as its type, or NONE
	 * when there is none.
	 */
	@Override
	public VideoPartMemento createMemento() {
		VideoPartMemento m = createMementoObject();
		m.setVideoSourcePath(videoSource.getPath());
		m.setFrameWaitTime(frameWaitTime);
		m.setFrameRate(frameRate);
		m.setPlaySpeedMultiple(playSpeedMultiple);
		m.setAloneFilter(aloneFilter);
		m.setRotate(rotate);
		m.setMirror(mirror);
		m.setFlip(flip);
		m.setStartFrameIndex(startFrameIndex);
		m.setEndFrameIndex(endFrameIndex);
		m.setSpeedFrameMom(speedFrameMom);
		m.setOriginatorMark(originatorMark);
		m.setVideoPartFiltersMemento(videoPartFilters.createMemento());
		if(headTransition!=null) m.setHeadVideoTransitionMemento(headTransition.createMemento());
		if(videoAnimBuilder!=null) {
			m.setVideoAnimBuilderType(VideoAnimBuilder.GetAnimBuilderType(videoAnimBuilder.getClass()));
		}else{
			m.setVideoAnimBuilderType(VideoAnimBuilderType.NONE);
		}
		m.setScaleCrop(scaleCrop);
		m.setTranslateXCrop(translateXCrop);
		m.setTranslateYCrop(translateYCrop);
		m.setRotateZCrop(rotateZCrop);
		m.setRotateXCrop(rotateXCrop);
		m.setRotateYCrop(rotateYCrop);
		m.setTranslateXVideo(translateXVideo);
		m.setTranslateYVideo(translateYVideo);
		m.setScaleVideo(scaleVideo);
		m.setRotateVideo(rotateVideo);
		// A stored 0 is read back on restore as "not set" (volume 1, speed = playSpeedMultiple),
		// so a real zero is written as -1; restore maps -1 back to 0.
		if(audioVolume == 0){
			m.setAudioVolume(-1);
		}else{
			m.setAudioVolume(audioVolume);
		}
		m.setLastAudioVolume(lastAudioVolume);
		if(audioSpeed == 0){
			m.setAudioSpeed(-1);
		}else{
			m.setAudioSpeed(audioSpeed);
		}
		m.setFadeInTime(fadeInTime);
		m.setFadeOutTime(fadeOutTime);
		return m;
	}

	protected VideoPartMemento createMementoObject() {
		return new VideoPartMemento();
	}

	/**
	 * -1 in either argument leaves the range unchanged. Otherwise setFrameRange clamps the end and
	 * recomputes the length.
	 */
	public void cutting(int start, int end) {
		if (start!=-1 && end!=-1){
			startFrameIndex = start;
			endFrameIndex = end;
			setFrameRange(start, end);
		}
	}

	public void delFollowPart(TimeRange timeRange){
		if(followList.contains(timeRange)) {
			followList.remove(timeRange);
		}
	}

	public float getAudioSpeed() {
		return audioSpeed;
	}

	public float getAudioVolume() {
		return audioVolume;
	}
	
	public int getEndFrameIndex() {
		return endFrameIndex;
	}
	
	public VideoTransition getEndTransition() {
		return endTransition;
	}

	public float getFadeInTime() {
		return fadeInTime;
	}

	public float getFadeOutTime() {
		return fadeOutTime;
	}


	/**
	 * Returns null instead of throwing when the index is outside 0..size-1.
	 */
	public TimeRange getFollowPartByIndex(int index){
		if(index>=0 && index<followList.size())
			return followList.get(index);
		return null;
	}

	public int getFollowPartSize(){
		return followList.size();
	}

	/**
	 * Plain index difference: start 10 and end 40 give 30.
	 */
	public int getFrameLength() {
		return endFrameIndex - startFrameIndex;
	}

	public float getFrameRate() {
		return frameRate;
	}
	
	public double getFrameWaitTime() {
		return frameWaitTime;
	}

	public VideoTransition getHeadTransition() {
		return headTransition;
	}

	public float getLastAudioVolume() {
		return lastAudioVolume;
	}
	
	@Override
	public double getLengthInTime() {
		return lengthInTime;
	}

	/**
	 * Upper speed bound; restoreFromMemento clamps playSpeedMultiple to between 1/rate and rate.
	 * Returns 1 when there is no source.
	 */
	public float getMaxSpeedMultiple(){
		if(videoSource != null){
			return videoSource.getPlaybackRate();
		} else {
			return 1;
		}
	}

	public long getMinTime() {
		return minTime;
	}

	@Override
	public long getOriginatorMark() {
		return originatorMark;
	}

	@Override
	public float getPlaySpeedMultiple() {
		return playSpeedMultiple;
	}

	public int getRotate() {
		return rotate;
	}

	public float getRotateVideo() {
		return rotateVideo;
	}

	public float getRotateXCrop() {
		return rotateXCrop;
	}

	public float getRotateYCrop() {
		return rotateYCrop;
	}

	public float getRotateZCrop() {
		return rotateZCrop;
	}

	public float getScaleCrop() {
		return scaleCrop;
	}

	public float getScaleVideo() {
		return scaleVideo;
	}

	/**
	 * Source position = start frame × source frame duration + elapsed time × speed. Example: start
	 * frame 50, 40 ms frames, speed 2, 1000 ms elapsed gives 2000 + 2000 = 4000. A negative result
	 * is clamped to 0.
	 */
	public long getSourceTime(long timeFromStart) {
		long sourceTime = Math.round(startFrameIndex * videoSource.getFrameDurationMs() + timeFromStart * playSpeedMultiple);
		if (sourceTime < 0) {
			sourceTime = 0;
		}
		return sourceTime;
	}

	public int getStartFrameIndex() {
		return startFrameIndex;
	}

	public float getTranslateXCrop() {
		return translateXCrop;
	}

	public float getTranslateXVideo() {
		return translateXVideo;
	}

	public float getTranslateYCrop() {
		return translateYCrop;
	}

	public float getTranslateYVideo() {
		return translateYVideo;
	}

	public float getValidHeightScale() {
		return videoSource.getScaleY();
	}

	public float getValidWidthScale() {
		return videoSource.getScaleX();
	}

	public VideoAnimBuilder getVideoAnimBuilder() {
		return videoAnimBuilder;
	}

	public int getVideoHeight() {
		return videoSource.getHeight();
	}
	

	public VideoPartFilters getVideoPartFilters() {
		return videoPartFilters;
	}

	public synchronized BasePlayer getVideoSource() {
		return videoSource;
	}

	public int getVideoWidth() {
		return videoSource.getWidth();
	}
	
	public boolean isAloneFilter() {
		return aloneFilter;
	}
	
	public boolean isFlip() {
		return flip;
	}

	public boolean isMirror() {
		return mirror;
	}

	/**
	 * With speedFrameMom 3, frames 1, 4, 7 … match because each leaves remainder 1; with 1 nothing
	 * matches, since x % 1 is always 0.
	 */
	public boolean isSpeedPlaySkipFrame(int frameIndex){
		return speedFrameMom!=-1 && frameIndex % speedFrameMom == 1;
	}

	public boolean isUseAnimators() {
		return videoAnimBuilder != null;
	}
	
	@Override
	public void move(long deltaTime) {
		super.move(deltaTime);
	}

	public void postRotateVideo(float rdegrees) {
		rotateVideo+=rdegrees;
	}

	/**
	 * Cropping may zoom in but never below the original size: 1.2 × 0.5 = 0.6 is raised to 1.
	 */
	public void postScaleCrop(float sc) {
		scaleCrop*=sc;
		if (scaleCrop < 1f) {
			scaleCrop = 1f;
		}
	}

	public void postScaleVideo(float sc) {
		scaleVideo*=sc;
	}

	public void postTranslateXCrop(float addX) {
		translateXCrop+=addX;
	}

	public void postTranslateXVideo(float addX) {
		translateXVideo+=addX;
	}

	public void postTranslateYCrop(float addY) {
		translateYCrop+=addY;
	}

	public void postTranslateYVideo(float addY) {
		translateYVideo+=addY;
	}

	public void replaceVideoSource(BasePlayer vs) {
		videoSource = vs;
	}

	/**
	 * Anything that is not a VideoPartMemento is ignored. videoSource must already be set, because
	 * the speed clamp and setFrameRange read it.
	 */
	@Override
	public void restoreFromMemento(ObjectMemento om) {
		if (!(om instanceof VideoPartMemento)) {
			return;
		}
		VideoPartMemento m = (VideoPartMemento)om;

		frameWaitTime = m.getFrameWaitTime();
		frameRate=m.getFrameRate();
		playSpeedMultiple = m.getPlaySpeedMultiple();
		aloneFilter = m.isAloneFilter();
		rotate = m.getRotate();
		mirror = m.isMirror();
		flip = m.isFlip();
		startFrameIndex = m.getStartFrameIndex();
		endFrameIndex = m.getEndFrameIndex();
		speedFrameMom = m.getSpeedFrameMom();
		originatorMark = m.getOriginatorMark();
		scaleCrop = m.getScaleCrop();
		translateXCrop = m.getTranslateXCrop();
		translateYCrop = m.getTranslateYCrop();
		rotateZCrop = m.getRotateZCrop();
		rotateXCrop = m.getRotateXCrop();
		rotateYCrop = m.getRotateYCrop();
		translateXVideo = m.getTranslateXVideo();
		translateYVideo = m.getTranslateYVideo();
		scaleVideo = m.getScaleVideo();
		rotateVideo = m.getRotateVideo();
		// A scale of 0 is treated as missing data and reset to 1.
		if(scaleCrop == 0){
			scaleCrop = 1f;
		}
		if(scaleVideo == 0){
			scaleVideo = 1f;
		}
		audioVolume = m.getAudioVolume();
		lastAudioVolume = m.getLastAudioVolume();
		audioSpeed = m.getAudioSpeed();
		// Volume 0 means not stored and becomes 1; -1 is the encoded real zero. The same applies
		// to audio speed, except that a missing value follows playSpeedMultiple.
		if(audioVolume == 0){
			audioVolume = 1f;
		}else if(audioVolume==-1){
			audioVolume = 0;
		}
		if(audioSpeed == 0){
			audioSpeed = playSpeedMultiple;
		}else if(audioSpeed==-1){
			audioSpeed = 0;
		}
		fadeInTime = m.getFadeInTime();
		fadeOutTime = m.getFadeOutTime();
		// With a source rate of 4, a stored speed of 8 becomes 4 and 0.1 becomes 0.25. Audio
		// speed, frameWaitTime and frameRate are then worked out again from the clamped speed.
		boolean setDefaultPlaySpeedMultiple = false;
		if(playSpeedMultiple > videoSource.getPlaybackRate()){
			setDefaultPlaySpeedMultiple = true;
			playSpeedMultiple = videoSource.getPlaybackRate();
		}else if(playSpeedMultiple < 1f/videoSource.getPlaybackRate() ){
			setDefaultPlaySpeedMultiple = true;
			playSpeedMultiple = 1f/videoSource.getPlaybackRate();
		}
		if(setDefaultPlaySpeedMultiple){
			audioSpeed = playSpeedMultiple;
			frameWaitTime = videoSource.getFrameDurationMs()/playSpeedMultiple;
			frameRate=videoSource.getFrameRate()*playSpeedMultiple;
		}
		// Runs after frameWaitTime is final, so lengthInTime matches the restored speed.
		setFrameRange(startFrameIndex, endFrameIndex);
		videoPartFilters.restoreFromMemento(m.getVideoPartFiltersMemento());
		if(m.getHeadVideoTransitionMemento()!=null){
			headTransition=new VideoTransition();
			headTransition.restoreFromMemento(m.getHeadVideoTransitionMemento());
		}
		// With no stored type, any existing builder is kept. Whichever builder ends up set is
		// handed the fully restored part.
		if( m.getVideoAnimBuilderType()!=null){
			videoAnimBuilder =VideoAnimBuilder.CreateAnimBuilderByType(m.getVideoAnimBuilderType());
		}
		if( videoAnimBuilder!=null){
			videoAnimBuilder.builder(this);
		}
	}
	
	@Override
	public boolean seekAudioByTime(long timeFromStart) {
		// Takes a timeline time and subtracts startTime before mapping. seekFrameByTime passes its
		// argument straight to getSourceTime.
		return videoSource.seekAudio(getSourceTime(timeFromStart - startTime));
	}

	@Override
	public boolean seekFrameByTime(long timeFromStart) {
		return videoSource.seekToTime(getSourceTime(timeFromStart));
	}

	public void setAloneFilter(boolean alone) {
		aloneFilter = alone;
	}

	public void setAudioSpeed(float audioSpeed) {
		this.audioSpeed = audioSpeed;
	}

	public void setAudioVolume(float audioVolume) {
		this.audioVolume = audioVolume;
	}

	/**
	 * Does nothing when no animation builder is set.
	 */
	public void setCurrentPlayTime(long videoTime){
		if(videoAnimBuilder !=null)
			videoAnimBuilder.setCurrentPlayTime(videoTime);
	}
	
	public void setEndFrameIndex(int frameIndex) {
		endFrameIndex = frameIndex;
	}
	
	@Override
	public void setEndTime(long endTime) {
		super.setEndTime(endTime);
	}

	/**
	 * Adding back the previous cut first keeps repeated calls from trimming more and more.
	 * Example: old cut 10 on end 90 gives 100; a duration of 480 at 40 per frame cuts 12, so the
	 * range becomes start..88, and the next call starts again from 100.
	 */
	public void setEndTransition(VideoTransition videoTransition,boolean istransition) {
		this.endTransition = videoTransition;
		endFrameIndex = endFrameIndex+endTransSeekFrameSum;
		if(istransition){
			if(videoTransition != null){
				endTransSeekFrameSum = (int)(videoTransition.getDuration()/getFrameWaitTime());
			}else{
				endTransSeekFrameSum = 0;
			}
		}else{
			endTransSeekFrameSum = 0;
		}
		setFrameRange(startFrameIndex, endFrameIndex - endTransSeekFrameSum);
	}

	public void setFadeInTime(float fadeInTime) {
		this.fadeInTime = fadeInTime;
	}

	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	/**
	 * The end is clamped to the source's total frames only when that total is positive; the start
	 * is not checked. The length is frameWaitTime × (end − start).
	 */
	public void setFrameRange(int start, int end) {
		startFrameIndex = start;
		endFrameIndex = end;
		if (videoSource.getTotalFrames() > 0 && endFrameIndex > videoSource.getTotalFrames()) {
			endFrameIndex = videoSource.getTotalFrames();
		}
		lengthInTime = frameWaitTime * getFrameLength();
	}
	

	public void setHeadTransition(VideoTransition headTransition) {
		this.headTransition = headTransition;
	}

	public void setLastAudioVolume(float lastAudioVolume) {
		this.lastAudioVolume = lastAudioVolume;
	}
	
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	/**
	 * Example: 25 fps source at speed 2 gives frameRate 50 and frameWaitTime 20; 100 frames give
	 * lengthInTime 2000, truncated to whole units, and endTime = startTime + 2000. Audio speed
	 * follows the new speed and frame skipping is turned off.
	 */
	@Override
	public void setPlaySpeedMultiple(float playSpeedMultiple) {

		float lastPlayspeed = this.playSpeedMultiple;

		this.playSpeedMultiple = playSpeedMultiple;
		setAudioSpeed(playSpeedMultiple);
		double srcFrmRate =  videoSource.getFrameRate();
		speedFrameMom = -1;//跳帧
		frameRate=(float) (srcFrmRate*this.playSpeedMultiple);
		frameWaitTime = 1000.0 / frameRate;//帧时间
		lengthInTime = (int)(getFrameLength() * frameWaitTime);
		this.endTime = (long) (startTime + lengthInTime);

		// 按新旧倍速比例重新计算子元素相对片段起点的时间
		for (TimeRange timeRange:followList){

			// A child's offset from the part start is scaled by old speed / new speed: an offset
			// of 1000 at speed 1 becomes 500 at speed 2. Its end is scaled the same way.
			float newStartTime = (timeRange.getStartTime() - startTime)*lastPlayspeed;

			long endTime = timeRange.getEndTime();
			timeRange.setStartTime((long) (startTime+newStartTime / this.playSpeedMultiple));
			timeRange.setEndTime((long) (startTime + ((endTime-startTime)*lastPlayspeed)/this.playSpeedMultiple));
		}
	}

	/**
	 * Wraps only once, so inputs from -360 to 719 give 0..359: 450 becomes 90 and -90 becomes 270.
	 */
	public void setRotate(int r) {
		if (r >= 360) {
			r -= 360;
		}
		if (r < 0) {
			r += 360;
		}
		this.rotate = r;
	}


	public void setRotateXCrop(float rotateXCrop) {
		this.rotateXCrop = rotateXCrop;
	}

	public void setRotateYCrop(float rotateYCrop) {
		this.rotateYCrop = rotateYCrop;
	}

	public void setRotateZCrop(float rotateZCrop) {
		this.rotateZCrop = rotateZCrop;
	}

	public synchronized void setScaleCrop(float scaleCrop) {
		this.scaleCrop = scaleCrop;
	}

	public void setScaleVideo(float scaleVideo) {
		this.scaleVideo = scaleVideo;
	}

	public void setStartFrameIndex(int startFrame) {
		startFrameIndex = startFrame;
	}

	/**
	 * The old start is captured before super changes it, so each child moves by exactly the same
	 * delta as the part.
	 */
	@Override
	public void setStartTime(long value) {
		long ot = this.startTime;
		super.setStartTime(value);
		for (TimeRange timeRange:followList){
			timeRange.move(value -ot);
		}
	}
	
	public void setTranslateXCrop(float translateXCrop) {
		this.translateXCrop = translateXCrop;
	}

	public void setTranslateYCrop(float translateYCrop) {
		this.translateYCrop = translateYCrop;
	}
	
	public void setVideoAnimBuilder(VideoAnimBuilder videoAnimBuilder) {
		this.videoAnimBuilder = videoAnimBuilder;
	}


	public void setVideoPartFilters(VideoPartFilters videoPartFilters) {
		this.videoPartFilters = videoPartFilters;
	}

	/**
	 * The argument counts frames from the start frame, not milliseconds. Example: range 100..300
	 * split at 50 keeps 100..150 here, and the clone covers 151..300 and starts at this part's new
	 * endTime. Returns null when the split point reaches the end.
	 */
	public VideoPart split(long timeFromStart) {
		VideoPart vs = null;
		if (startFrameIndex + timeFromStart <endFrameIndex){
		vs = clone();
		// Children this part no longer contains are removed from it, and the clone keeps only
		// those its contains check accepts.
		vs.setFrameRange((int)(startFrameIndex + timeFromStart + 1), endFrameIndex);
		endFrameIndex = (int)(startFrameIndex + timeFromStart);
		lengthInTime = frameWaitTime * getFrameLength();
			endTime = Math.round(startTime + lengthInTime);
			vs.startTime =endTime;
		vs.addFollowPartFromList(clearFollowPart());//添加分割后相关子元素
		}
		return vs;
	}

	@Override
	public TimeRange splitByTime(long timeFromStart) {
		// The milliseconds are first turned into a frame offset: 1000 at a frameWaitTime of 40
		// rounds to 25. The split then works as in split.
		int frameIndex = (int) Math.round(timeFromStart / frameWaitTime);

		VideoPart vs = null;
		if (startFrameIndex + frameIndex < endFrameIndex){
			vs = clone();
			vs.setFrameRange(startFrameIndex + frameIndex+1, endFrameIndex);
			endFrameIndex = startFrameIndex + frameIndex;
			lengthInTime = frameWaitTime * getFrameLength();
			endTime = Math.round(startTime + lengthInTime);

			vs.startTime = endTime;
			vs.addFollowPartFromList(clearFollowPart());//添加分割后相关子元素
		}
		return vs;
	}

	/**
	 * Passes audioSpeed to the source through setVolume.
	 */
	public void syncAudioSpeed(){
		videoSource.setVolume(audioSpeed);
	}

	/**
	 * Passes audioVolume to the source through setAudioRate.
	 */
	public void syncAudioVolume(){
		videoSource.setAudioRate(audioVolume);
	}

	/**
	 * Start and end times are divided by 1000 and passed with the fade-in and fade-out durations.
	 */
	public void syncFadeTime() {
		videoSource.setAudioVolumes(startTime/1000.0f,fadeInTime);
		videoSource.setAudioBalance(endTime/1000.0f,fadeOutTime);
	}

	/**
	 * Maps the time the same way as seekAudioByTime, but only asks the source whether an audio
	 * seek would be needed.
	 */
	public boolean testSeekAudioByTime(long timeFromStart) {
		return videoSource.needsAudioSeek(getSourceTime(timeFromStart - startTime));
	}

	@Override
	public String toString() {
		return " id "+id+" startTime "+ startTime + " endTime " + endTime;
	}
}
