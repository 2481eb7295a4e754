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
        // Once full, the oldest element is replaced in place, so the list does not grow.
        if (queue.size() >= queueSize) {
            index = (index + 1) % queueSize;
            queue.set(index, t);
        } else {
            queue.add(t);
        }
    }
}
