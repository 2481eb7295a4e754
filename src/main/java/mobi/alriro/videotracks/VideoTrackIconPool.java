/*
 * Keeps one process-wide list of thumbnail entries and decodes their bitmaps on two worker
 * threads. Each entry is keyed by a video path and a position slot. Callers add entries with
 * addEntry, drop the ones no longer wanted with removeMissing, look them up with findEntry or
 * getEntriesForPath, and ask for decoding with loadFrame. A worker attaches the decoded bitmap
 * only if that same entry object is still listed; otherwise it hands the bitmap back to
 * VideoFrameCache. Public methods lock the pool itself, and the list is also a synchronized list.
 */
package mobi.alriro.videotracks;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoTrackIconPool {

    private static VideoTrackIconPool instance;
    /**
     * Holds FrameEntry objects. addEntry keeps at most one entry for each pair of path and
     * position.
     */
    private List entries =Collections.synchronizedList(new ArrayList());
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private VideoTrackIconPool() {}

    /**
     * The pool is created lazily. Because release sets instance to null, the next call after
     * release builds a new pool with a new executor.
     */
    public static VideoTrackIconPool getInstance() {
        if(instance ==null){
            instance = new VideoTrackIconPool();
        }
        return instance;
    }

    public interface FinishListener{
        void onFinish();
    }
    /**
     * Called on a worker thread after every loadFrame task, whether or not the bitmap was kept.
     */
    private FinishListener listener;

    public static class FrameEntry{
        public String videoPath;
        public Bitmap bitmap;
        public int position;

        public FrameEntry(String videoPath, int position){
            this.videoPath = videoPath;
            this.position  = position;
        }

        /**
         * Converts a time to a slot: integer division by 1000, then division by 5, then rounding.
         * For example, 12700 becomes 12, then 2.4, then slot 2. 13000 becomes 13, then 2.6, then
         * slot 3.
         */
        public boolean matches(String path,long position){
            if (videoPath.equals(path) && this.position == Math.round(position/1000/5f)){
                return true;
            }
            return false;
        }


        /**
         * Returns the bitmap to VideoFrameCache and clears the reference. A second call does
         * nothing because bitmap is already null.
         */
        public void recycle(){
            if(bitmap!=null){
                VideoFrameCache.getInstance().releaseBitmap(bitmap);
            }
            bitmap = null;
        }

        public void setBitmap(Bitmap bitmap){
           this.bitmap = bitmap;
        }

        /**
         * Compares path and stored slot, the same key that addEntry checks. removeMissing relies
         * on this method through List.contains.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof FrameEntry){
                FrameEntry entry = (FrameEntry)obj;
                if (videoPath.equals(entry.videoPath) && position == entry.position){
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return " videoPath:"+videoPath + " position:"+position;
        }
    }
    /**
     * Orders entries by ascending slot number.
     */
    private static int compare(FrameEntry lhs, FrameEntry rhs) {
        if (lhs.position < rhs.position) {
            return -1;
        } else if (lhs.position > rhs.position) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns true only when the entry was added. If an entry with the same path and position is
     * already listed, the list is left unchanged and false is returned.
     */
    public synchronized boolean addEntry(FrameEntry entry){
        boolean isFound = false;
        for(Iterator it= entries.iterator(); it.hasNext();){
            FrameEntry test = (FrameEntry)it.next();
            if(test.position == entry.position && test.videoPath.equals(entry.videoPath)){
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            entries.add(entry);
            return true;
        }
        return false;
    }

    /**
     * Removes every listed entry that is not equal, by path and slot, to some element of
     * newEntries, and releases its bitmap.
     */
    public synchronized void removeMissing(List newEntries){
        List toRemove = new ArrayList();
        for(Iterator it = entries.iterator(); it.hasNext();){
            FrameEntry test = (FrameEntry)it.next();
            if(!newEntries.contains(test)){
                toRemove.add(test);
            }
        }

        // Removal happens in a second pass, so the list is never changed while the first loop
        // iterates over it.
        for(Iterator it = toRemove.iterator(); it.hasNext();){
            FrameEntry current = (FrameEntry)it.next();
            entries.remove(current);
            current.recycle();
        }
    }

    /**
     * Returns the first entry, in list order, whose path matches and whose slot equals the rounded
     * slot of position, or null if none does.
     */
    public synchronized FrameEntry findEntry(String videoPath,long position){
        int size = entries.size();
        int i=0;
        while(i < size){
            FrameEntry entry = null;
            // The index is checked again against the live size under the list's lock before each
            // get.
            synchronized (entries){
                if(i <entries.size()) {
                    entry = (FrameEntry) entries.get(i);
                }
            }
            if(entry!=null){
                if(entry.matches(videoPath,position)){
                    return entry;
                }
            }

            i++;
        }

        return null;
    }

    /**
     * Returns a new list of the entries for one path, sorted by slot. The elements are the pool's
     * own entry objects.
     */
    public synchronized List getEntriesForPath(String path){
        List ret = new ArrayList();
        for(Iterator it = entries.iterator(); it.hasNext();) {
            FrameEntry currentEntry = (FrameEntry)it.next();
            if(currentEntry.videoPath.equals(path)){
                ret.add(currentEntry);
            }
        }

        Collections.sort(ret,(a,b)
                ->compare((FrameEntry) a, (FrameEntry) b));

        return ret;
    }

    /**
     * Does nothing if the executor is null. Once release has shut the executor down, execute
     * throws RejectedExecutionException, which is caught and printed here.
     */
    public synchronized void loadFrame(final FrameEntry entry, VideoFrameCache.CachedFrame frame) {
        try {
            if (executor != null) {
                final VideoFrameCache.CachedFrame frame1 = frame;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding runs outside the pool lock, so other pool methods are not
                        // blocked while it runs.
                        Bitmap bitmap = frame1.loadBitmap();
                        boolean held;
                        // The membership check and the assignment happen under the pool lock. This
                        // way an entry removed by removeMissing or release cannot receive a bitmap
                        // after it has been dropped.
                        synchronized (VideoTrackIconPool.this) {
                            held = holds(entry);
                            if (held) {
                                entry.setBitmap(bitmap);
                            }
                        }
                        // Membership is checked by identity, so a different but equal entry added
                        // later does not receive this bitmap; the bitmap goes back to the cache
                        // instead.
                        if (!held && bitmap != null) {
                            VideoFrameCache.getInstance().releaseBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True while this very entry (not just an equal one) is still in the cache.
     */
    private synchronized boolean holds(FrameEntry entry) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            if (it.next() == entry) {
                return true;
            }
        }
        return false;
    }

    /**
     * shutdown still lets tasks queued earlier run, but new loadFrame calls are rejected. Setting
     * instance to null makes getInstance build a fresh pool.
     */
    public synchronized  void release(){
        executor.shutdown();
        entries.clear();
        instance = null;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }
}
