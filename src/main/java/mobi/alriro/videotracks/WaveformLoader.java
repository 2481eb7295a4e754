/*
 * Builds and caches audio waveforms. A lazily created singleton queues each clip on a one-thread
 * executor, which decodes it chunk by chunk into WavePoints of level and time. The finished
 * WaveformData is stored in a list keyed by path, and the path is reported to the listener.
 * isLoaded and findTrack read that cache by path, and loading a path that is already cached only
 * repeats the callback. The worker holds the list's lock for the whole decode, so lookups wait
 * until it finishes.
 */
package mobi.alriro.videotracks;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.AudioClip;

public class WaveformLoader {

    private static WaveformLoader instance;

    /**
     * Every iteration over this synchronized list happens inside synchronized (tracks), which the
     * wrapper needs for a consistent traversal.
     */
    private final List tracks = Collections.synchronizedList(new ArrayList<WaveformData>());

    private WaveformLoader(){
        // A single thread, so clips decode one at a time in the order loadTrack queued them.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Joins two bytes little-endian: the first is masked to 0..255, and the second, kept signed,
     * becomes the high byte. 0x34 and 0x12 give 0x1234, and 0xFF and 0xFF give -1.
     */
    public short toShort(byte bRefArray1, byte bRefArray2) {
        short s = 0;
        short s0 = (short) (bRefArray1 & 0xff);
        short s1 = (bRefArray2);
        s1 <<= 8;
        s = (short) (s0 | s1);
        return s;
    }
    public synchronized boolean isLoaded(String path){
        synchronized (tracks) {
            boolean load = false;
            // Scans every entry, so the last match decides; a path with no entry reports false.
            for (int i = 0; i < tracks.size(); i++) {
                if (((WaveformData) tracks.get(i)).getPath().equals(path)) {
                    load = ((WaveformData) tracks.get(i)).loaded;
                }
            }
            return load;
        }
    }
    public synchronized WaveformData findTrack(String path){
        synchronized (tracks) {
            for (int i = 0; i < tracks.size(); i++) {
                if (((WaveformData) tracks.get(i)).getPath().equals(path)) {
                    return ((WaveformData) tracks.get(i));
                }
            }
            return null;
        }
    }

    /**
     * Returns the RMS level in dB: 10*log10 of the mean squared sample, so 0 to about 90.3 for
     * 16-bit samples. Samples 100 and -300: mean square 50000, about 47 dB. len must be even and
     * at most bs.length, since bs[i + 1] is read.
     */
    public double computeLevel(byte[] bs, int len) {
        double totalSquared = 0;
        for (int i = 0; i < len; i += 2) {
            short audioSample = toShort(bs[i], bs[i + 1]);
            // Computed in int; the largest square, 32768 squared, is 2^30 and fits.
            totalSquared += audioSample * audioSample;
        }
        double decibel = 0.0;
        if (len > 0) {
            double avg2 = totalSquared /(len/2.0);
            decibel = 10 *
                    (Math.log10(avg2));
        }
        return decibel;
    }

    private ExecutorService executor;
    public synchronized void loadTrack(final AudioClip clip){
        // A null clip or an empty path returns without queueing anything.
        if(clip == null) return;
        try {
            if(TextUtils.isEmpty(clip.getPath())) return;
            if (executor != null)
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (tracks) {
                            // The cache check and the final add run under one lock on the single
                            // worker, so loadTrack never stores the same path twice.
                            for (int i = 0; i < tracks.size(); i++) {
                                if (((WaveformData) tracks.get(i)).getPath().equals(clip.getPath())) {
                                    if (listener != null) {
                                        listener.onLoaded(((WaveformData) tracks.get(i)).getPath());
                                    }
                                    return;
                                }
                            }
                            AudioClip audioClip = new AudioClip();

                            audioClip.load(clip.getPath());
                            WaveformData track = new WaveformData(audioClip.getPath());
                            audioClip.seekIfNeeded(0);

                            while (true) {
                                byte[] buf = audioClip.getAudioData();
                                if (buf != null&&buf.length > 1) {
                                    int num = audioClip.getCurrentIndex();
                                    long time = (long) audioClip.getPosition();
                                    double width = 0;
                                    // The next seek advances by width. On large screens width
                                    // stays 0, and otherwise it is doubled when getWidth() is at
                                    // least 44100.
                                    if (!VideoTrackConfig.isLargeScreen) {
                                        width = 1000.0 / (audioClip.getWidth() / num);
                                        if (audioClip.getWidth() >= 44100)
                                            width *= 2;
                                    }

                                    int value = (int) computeLevel(buf, buf.length);
                                    value = Math.abs(value);
                                    // Silence gives -Infinity; its int cast, Integer.MIN_VALUE
                                    // (whose abs stays negative), ends up as 1.
                                    if (value <= 0) value = 1;
                                    WavePoint p = new WavePoint(value, time);
                                    // Smoothing starts once two points exist. A jump of more than
                                    // 5 from the last stored, already smoothed point is pulled
                                    // back by 60% of the gap when falling (50 then 30 gives 42)
                                    // and by 70% when rising (40 then 60 gives 46).
                                    if (track.getPoints().size() > 1) {
                                        if (p.amplitude < ((WavePoint) track.getPoints().get
                                                (track.getPoints().size() - 1)).amplitude) {

                                            int l =
                                                    ((WavePoint) track.getPoints().get(track.getPoints().size() - 1)).amplitude - p.amplitude;
                                            if (l > 5)
                                                p.amplitude = (int) (p.amplitude + l * 0.6f);
                                        } else if (p.amplitude >
                                                ((WavePoint) track.getPoints().get(track.getPoints().size() - 1)).amplitude) {
                                            int l =
                                                    p.amplitude - ((WavePoint) track.getPoints().get(track.getPoints().size() - 1)).amplitude;
                                            if (l > 5)
                                                p.amplitude = (int) (p.amplitude - l * 0.7f);
                                        }

                                    }

                                    track.addPoint(p);
                                    // The flag is set at the first point, but the data reaches the
                                    // cache only after the loop, so isLoaded reports it as loaded
                                    // only once decoding ends.
                                    track.setLoaded(true);
                                    // Decoding stops once the position passes the clip's duration,
                                    // or when the clip yields no data or just one byte.
                                    if (time > clip.getDuration())
                                        break;
                                    audioClip.seekIfNeeded((long) (time + width));
                                } else {
                                    break;
                                }
                            }

                            audioClip.release();
                            tracks.add(track);
                            if (listener != null) {
                                // Called on the worker thread while the list lock is still held.
                                listener.onLoaded(track.getPath());
                            }

                        }
                    }
                });
        }catch (Exception e){
            // Only failures while queueing land here; exceptions inside run happen later, on the
            // worker thread.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WaveformLoader getInstance() {
        if (instance == null) {
            instance = new WaveformLoader();
        }
        return instance;
    }
    public void setListener(LoadCallback listener){
        this.listener = listener;
    }

    private LoadCallback listener;
    public interface LoadCallback{
        void onLoaded(String path);
    }
    public static class WaveformData {

        private String path;
        private boolean loaded = false;
        private List points;

        public WaveformData(String path) {
            this.path = path;
            points = new ArrayList<WavePoint>();
        }

        public void addPoint(WavePoint point) {
            if (points == null)
                points = new ArrayList<WavePoint>();
            points.add(point);
        }
        public List getPoints() {
            return points;
        }
        public String getPath() {
            return path;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }
    public static class WavePoint {

        /**
         * The integer level from computeLevel after abs, the floor of 1 and smoothing.
         */
        public int amplitude;
        /**
         * The clip position at which the chunk was read.
         */
        public double time;

        public WavePoint(int amplitude, double time) {
            this.amplitude = amplitude;
            this.time = time;
        }

    }
}
