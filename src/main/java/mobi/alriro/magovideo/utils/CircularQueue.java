package mobi.alriro.magovideo.utils;

import java.util.ArrayList;
import java.util.List;

public class CircularQueue<T> {
    int queueSize;//队列容量大小
    int index = -1;// 初试队列索引
    List<T> queue = null;

    public CircularQueue(int size) {
        queueSize = size;
        queue = new ArrayList<T>();
    }

    /**
     * 入队
     *
     * @param t
     */
    public void addQueue(T t) {
        // Once full, the list still grows: List.add at an index inserts an element rather than
        // replacing one.
        if (queue.size() >= queueSize) {
            queue.add(index, t);
            index = 1;
        } else {
            queue.add(t);
        }
    }
}
