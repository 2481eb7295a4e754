/*
 * Time span that can be shifted, cloned, tested for containment, and have its start and end read
 * or set; filter parts are returned as this type when split.
 */
package mobi.alriro.ffplayerlib.core;

public interface TimeRange {

    /**
     * 还是这个片段，但是添加这个片段的偏移量
     */
    void move(long offset);

    TimeRange clone();

    boolean contains(long time);

    /**
     * @return 开始时间
     */
    long getStartTime();

    /**
     * @return 结束时间
     */
    long getEndTime();

    /**
     * 设置开始时间
     */
    void setStartTime(long time);

    /**
     * 设置结束时间
     */
    void setEndTime(long time);
}
