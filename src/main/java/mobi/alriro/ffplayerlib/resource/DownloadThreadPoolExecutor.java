/*
 * Lazily created, process-wide thread pool with a bounded queue. Tasks that can't be queued or
 * given a thread are dropped.
 */
package mobi.alriro.ffplayerlib.resource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPoolExecutor extends ThreadPoolExecutor {

	private static DownloadThreadPoolExecutor INSTANCE;

	private DownloadThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                       long keepAliveTime, TimeUnit unit,
                                       BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one pool.
	 */
	public static synchronized DownloadThreadPoolExecutor getInstance() {
		if (INSTANCE == null) {
			// The first 5 tasks get core threads and the next 100 wait in the queue. Only when the
			// queue is full do up to 5 extra threads start, for 10 in all. With 10 threads busy
			// and 100 tasks queued, a new task is silently discarded. Extra threads end as soon as
			// they are idle, since keep-alive is 0 ms.
			INSTANCE = new DownloadThreadPoolExecutor(5, 10, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(100));
			INSTANCE.setRejectedExecutionHandler(new DiscardPolicy());
		}
		return INSTANCE;
	}
}
