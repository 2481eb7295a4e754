/*
 * Base for audio and video parts on the timeline. It holds an inclusive start and end time and
 * gives each new part a sequence number as its id. Subclasses supply cloning, seeking by frame and
 * by time, and splitting.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 音频和视频片段的基类
 */
public abstract class MediaPart implements TimeRange, ObjectOriginator {
	/**
	 * Counter shared across all MediaPart subclasses. Each constructor takes the current value as
	 * its id and then increments it, so ids start at 0.
	 */
	protected static int createNumber = 0;
	/**
	 * 开始时间
	 */
	protected long startTime;
	/**
	 * 结束时间
	 */
	protected long endTime;
	/**
	 * 时间长度
	 */
	protected double lengthInTime;
	/**
	 * 这个片段的ID，用来显示这个片段是新建出来的第几个片段。和童鞋们想象的全局ID不一样哈~
	 */
	protected int id;

	public MediaPart() {
		id = createNumber;
		createNumber++;
	}

	@Override
	public abstract MediaPart clone();

	/**
	 * 根据一个时间帧序号判断是否在这个片段里
	 * @param timeFrame 时间帧序号
	 * @return 是否在这个片段里
	 */
	public abstract boolean containsByFrame(long timeFrame);

	/**
	 * 根据一个时间判断是否在这个片段里
	 * @param time 时间,毫秒数
	 * @return 是否在这个片段里
	 */
	@Override
	public boolean contains(long time) {
		return time >= startTime && time <= endTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	/**
	 * 获取播放速度
	 * @return
	 */
	public float getPlaySpeedMultiple() {
		return 1.0f;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void move(long timeOffset) {
		// Both ends shift by the same offset, so lengthInTime needs no update.
		startTime += timeOffset;
		endTime += timeOffset;
	}

	/**
	 * 根据一个时间寻找音频帧
	 * @param time 时间
	 * @return 返回是否成功
	 */
	public abstract boolean seekAudioByTime(long time);

	/**
	 * 根据一个时间寻找视频帧
	 * @param time 时间
	 * @return 返回是否成功
	 */
	public abstract boolean seekFrameByTime(long time);

	@Override
	public void setEndTime(long endTime) {
		// Only stores the value. Unlike in FilterPart, lengthInTime is not recomputed here.
		this.endTime = endTime;
	}

	/**
	 * 设置播放速度
	 * @param mPlaySpeedMultiple
	 */
	public void setPlaySpeedMultiple(float mPlaySpeedMultiple) {

	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public abstract TimeRange splitByTime(long spTime);

	@Override
	public String toString() {
		return "MediaPart_id=" + id;
	}
}
