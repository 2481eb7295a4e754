/*
 * Plays a slideshow timeline by stepping a frame index at a fixed interval on a frame thread,
 * while an audio thread streams the matching music part into an AudioDevice. prepare() must run
 * first: it loads the first picture part, derives the frame interval, builds both threads and may
 * auto-start. The frame thread maps each frame to a picture part, pushes its YUV planes to
 * listeners, posts progress and time to the callback on the handler's thread, and corrects its
 * sleep for accumulated drift. Seeks set shared flags that the frame loop consumes, and syncAudio
 * uses currentTime to pick and position audio.
 */
package player;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import mobi.alriro.ffplayerlib.core.AudioDevice;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.PlayerState;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;

public class SlideshowPlayer extends PlayerState {

    /**
     * Timeline source for frame count, frame interval, picture and music parts, and time
     * formatting; the constructor reads it at once, so it must be non-null.
     */
    private TimelineData player;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread; every callback event is posted there rather than run on the worker
     * threads.
     */
    private Handler mainHandler = new Handler();
    private FrameThread frameThread;
    private AudioThread audioThread;
    /**
     * Set by seekToFrame or the seek-pending branch; the frame loop consumes it once playing,
     * jumping to seekFrame and resetting timing.
     */
    private boolean seekRequested;////是否有seek过来 这里做一个标记
    private int seekFrame;
    /**
     * Set by requestSeek and cleared only by start(); while set, the frame loop keeps showing the
     * frame at seekTarget instead of advancing.
     */
    private boolean seekPending;
    private int seekTarget;
    private int imageWidth, imageHeight;//图片的宽高

    /**
     * Raw list whose elements pushFrames casts to FrameListener; kept by reference from the
     * constructor.
     */
    private List frameListeners;

    private double frameDurationMs;//每帧需要滞留的时间
    private double currentTime;
    private boolean audioSyncNeeded;
    private AudioPart currentAudio;
    /**
     * Timeline time, in ms, at which the looping music was last aligned to its start; syncAudio
     * measures from it to know when to wrap.
     */
    private long audioAnchorTime;
    private PicPart currentPart;//当前播放的片段
    private int sampleRate, audioChannels;//采样率和声道数
    private boolean active = true;
    private PartListener partListener;
    /**
     * Added to each frame's computed time; each seek resets it to zero.
     */
    private double timeOffset;

    /**
     * When set, the frame loop decrements countdown once per frame and calls stop() after it drops
     * below zero; with countdown 2 that is after the third frame.
     */
    private boolean endPending;//结束等待
    private int countdown;//倒计时，结束后暂停

    private PlayerCallback playerCallback;
    private boolean pendingPause = false;//停止等待
    /**
     * Set at the end of prepare(); start, stop and pause return early until then.
     */
    private boolean prepared = false;//准备开启回话的标志位
    private float displayStep;

    //声明是控制线程
    private abstract class ControlledThread extends Thread {


        protected boolean running = false;

        public boolean isRunning() {
            return running;
        }

        /**
         * Non-positive durations return at once; an interrupt is printed and swallowed, so loops
         * end only through the running flag.
         */
        protected void sleepFor(long millis) {
            if (millis <= 0) {
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        public void requestStop() {
            running = false;
        }

        /**
         * Sets running before the thread body begins, so a requestStop made right after start()
         * is kept. A thread started before keeps its flag, and start() throws as Thread does.
         */
        @Override
        public synchronized void start() {
            if (getState() == State.NEW) {
                running = true;
            }
            super.start();
        }
    }


    /**
     * 音频线程
     */
    private class AudioThread extends ControlledThread {
        private Queue pendingBuffers = new LinkedList();

        private AudioDevice decoder;

        public AudioThread() {
            super();

        }

        /**
         * Besides clearing running, releases the audio device if one was configured.
         */
        @Override
        public void requestStop() {
            super.requestStop();
            if (decoder != null) {

                decoder.release();
            }

        }

        /**
         * Must run before the thread plays, since run() writes to this device; restartThreads does
         * so with 44100 Hz and two channels.
         */
        public void configure(int sampleRate, int channels) {
            this.decoder = new AudioDevice(sampleRate, channels);
        }

        @Override
        public void run() {
            super.run();

            // Waits one frame interval (position) before the loop, the same wait used while not
            // playing.
            sleepFor(position);

            while (running) {
                if (!playing) {
                    sleepFor(position);
                    continue;
                }

                if (playing) {

                    // Refreshes currentAudio from currentTime, which the frame thread writes; a
                    // null result means no music covers this time, so nothing is written.
                    syncAudio();
                    if (currentAudio == null) {
                        continue;
                    }

                    try {
                        byte[] audioData;
                        audioData = currentAudio.getAudioSource().getAudioData();
                        if (audioData != null) {
                            decoder.writeAudio(audioData);
                        }
                        sleepFor(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public PicPart getCurrentPart() {
        return currentPart;
    }

    //视频帧线程，同时负责启动音频线程
    private class FrameThread extends ControlledThread {
        /**
         * lastTickMs is the wall-clock baseline and elapsedMs the ideal time for frames shown
         * since then; their difference is the drift the loop corrects. Pauses, seeks and resumes
         * reset the baseline.
         */
        private long lastTickMs = 0;
        private double elapsedMs = 0;

        private FrameThread() {

        }

        @Override
        public void run() {

            // Raises the Linux thread priority for display work; restartThreads also set the Java
            // priority to maximum.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            super.run();

            if (player == null) {
                return;
            }
            //start
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerCallback != null) {
                        playerCallback.start();
                    }
                }
            });

            //先判断音频是否开始了

            if (audioThread != null && !audioThread.isRunning()) {
                // Thread.start throws if this AudioThread was started before; the exception is
                // printed and frames continue.
                try {
                    audioThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            frameIndex = 0;
            //启动系统毫秒数
            lastTickMs = System.currentTimeMillis();

            //第一步处理图像部分 这里先显示第0帧

            frameIndex = 0;

            // Runs until stopped or until the index passes the last frame, which ends playback and
            // fires the stop callback below.
            while (running && frameIndex < player.getFrameCount()) {

                // Frame time in ms: with frameDurationMs 40 and timeOffset 0, frame 25 maps to
                // 1000 ms, which selects the picture part shown.
                currentTime = frameIndex * frameDurationMs + timeOffset;
                int index = player.getPicIndexAtTime((long)(currentTime));
                PicPart baseVideoPart = player.getPicPart(index);
                setCurrentPart(baseVideoPart);

                // While a seek is pending, each pass re-renders the target frame and reports its
                // time without advancing, until start() clears seekPending; seekRequested stays
                // set so the jump is applied once playback resumes.
                if (seekPending) {
                    int t = seekTarget;
                    seekRequested = true;
                    seekFrame = t;
                    timeOffset = 0;
                    frameIndex = t;
                    currentTime = frameIndex * frameDurationMs + timeOffset;
                    index = player.getPicIndexAtTime((long)(currentTime));
                    baseVideoPart = player.getPicPart(index);
                    setCurrentPart(baseVideoPart);
                    pushFrames();

                    // The posted runnable reads currentTime when it runs, not when posted, and
                    // skips times past the timeline duration.
                    if (playerCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                double t1 = currentTime;//获取当前时间
                                if (t1 <= player.getDuration()) {
                                    String timeStr = player.formatTime(t1);
                                    playerCallback.playTime(Math.round(t1), timeStr);

                                }
                            }
                        });
                    }

                    sleepFor(position);

                    continue;
                }


                //判断是否在播放
                if (!playing) {
                    // Not playing: wait one interval and keep resetting the drift baseline so the
                    // idle time is not counted as lag.
                    sleepFor(position);
                    lastTickMs = System.currentTimeMillis();
                    elapsedMs = 0;
                    continue;
                }


                // Applies a seek from seekToFrame or the pending branch; setFrameIndex also resets
                // the drift baseline, and the next pass renders the new frame.
                if (seekRequested) {
                    seekRequested = false;
                    timeOffset = 0;
                    setFrameIndex(seekFrame);
                    seekFrame = 0;
                    sleepFor(position);
                    continue;
                }

                // Start of this frame's work, used below to subtract render time from the
                // interval.
                long tick = System.currentTimeMillis();
                if (!playing) {
                    continue;
                }

                pushFrames();

                // One-shot pause request honoured only while the frame index is between 6 and 12
                // inclusive; outside that window it stays pending.
                if (6 <= frameIndex && frameIndex <= 12 && pendingPause) {
                    pendingPause = false;
                    SlideshowPlayer.this.stop();

                }


                // Posted updates are skipped while a seek is waiting to be applied.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!seekRequested) {

                            if (playerCallback != null) {
                                double t = currentTime;

                                // Progress in thousandths of the duration: 5000 ms in a 20000 ms
                                // timeline gives 250, the scale seekToProgress expects.
                                int c = (int) (t / player.getDuration() * 1000);

                                playerCallback.playProgress(c);

                                String timeStr = player.formatTime(t);

                                playerCallback.playTime(Math.round(t), timeStr);

                            }
                        }
                    }
                });

                frameIndex++;


                //判断这里需要停留多长时间的

                long span = position - System.currentTimeMillis() + tick;


                // span is the interval left after this frame's work: with position 40 and 10 ms of
                // work it is 30, clamped at zero if work overran.
                if (span < 0) {
                    span = 0;
                }
                //累计到完成这几帧动画需要的时间
                elapsedMs += frameDurationMs;

                // dif is actual time since the baseline minus the ideal elapsedMs; positive means
                // the loop is behind, negative ahead.
                long dif = System.currentTimeMillis() - lastTickMs - (long) elapsedMs;

                // Behind by up to one frame shortens the sleep (actual 215 ms against ideal 200
                // turns span 30 into 15); behind by more skips sleeping to catch up; ahead
                // lengthens it.
                if (dif > 0 && dif <= frameDurationMs) {
                    span -= dif;
                    if (span < 0) {
                        span = 0;
                    }
                } else if (dif > frameDurationMs) {
                    span = 0;
                } else if (dif < 0) {
                    span += Math.abs(dif);
                }


                if (span != 0) {
                    sleepFor(span);
                }

                if (endPending) {
                    countdown--;
                    if (countdown < 0) {
                        endPending = false;
                        SlideshowPlayer.this.stop();

                    }
                }

            }


            // Loop end: report stop on the handler thread and clear both running flags; a Thread
            // cannot be started twice, so later seeks rebuild threads.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerCallback != null) {
                        playerCallback.stop();

                    }
                }
            });
            running = false;
            if (audioThread != null) {
                audioThread.running = false;
            }

        }

    }

    /**
     * Switches the shown picture part, releasing the previous one when it differs. currentPart
     * must already be non-null, which prepare() ensures. The listener and stored image size are
     * updated only when width, height, flip, mirror or rotation change, not on every part switch.
     */
    private void setCurrentPart(PicPart image) {
        PicPart p = currentPart;
        if (p != image) {
            p.release();
        }

        currentPart = image;
        int orientationA = p.getImageWidth();
        int orientationB = p.getImageHeight();
        boolean flipA = p.isFlip();
        boolean mirrorA = p.isMirror();
        int rotateA = p.getRotate();

        int orientationC = currentPart.getImageWidth();
        int orientationD = currentPart.getImageHeight();
        boolean flipB = currentPart.isFlip();
        boolean mirrorB = currentPart.isMirror();
        int rotateB = currentPart.getRotate();


        if (orientationA != orientationC
                || orientationB != orientationD
                || flipA != flipB || mirrorA != mirrorB
                || rotateA != rotateB) {
            if (partListener != null) {
                partListener.onPartChanged(currentPart);
            }

            imageWidth = orientationC;
            imageHeight = orientationD;

        }


    }


    /**
     * Reads the frame interval immediately; prepare() reads it again.
     */
    public SlideshowPlayer(TimelineData player, List listeners) {
        this.player = player;

        this.frameListeners = listeners;
        frameDurationMs = player.getFrameWaitTime();

    }

    public interface PartListener {
        void onPartChanged(PicPart p);
    }

    /**
     * Stops any existing threads, ending their loops and releasing the old audio device, then
     * builds unstarted replacements; callers start the frame thread, which starts the audio
     * thread.
     */
    private void restartThreads() {

        if (frameThread != null) {
            frameThread.requestStop();
            frameThread = null;
        }
        if (audioThread != null) {
            audioThread.requestStop();
            audioThread = null;
        }
        frameThread = new FrameThread();
        frameThread.setPriority(Thread.MAX_PRIORITY);
        audioThread = new AudioThread();

        sampleRate = 44100;//采样率 多少个数字描述一秒钟音频

        if (audioChannels == -1) {
            audioChannels = 1;
        }
        audioThread.configure(sampleRate, 2);

    }


    /**
     * Splits currentPart's YUV 4:2:0 planar buffer into Y, U and V copies and hands every listener
     * the same three ByteBuffers.
     */
    private void pushFrames() {

        if (frameListeners != null) {
            byte[] b = currentPart.getYuvImage();

            int width = currentPart.getImageWidth();
            int height = currentPart.getImageHeight();
            // Skips buffers too short for one frame: 640x480 needs 640*480*3/2 = 460800 bytes.
            if (b != null && b.length >= width * height * 3 / 2) {
                // Holds the array's monitor while copying, excluding any writer that locks the
                // same array.
                synchronized (b) {
                    byte[][] yuv = new byte[3][];
                    // Each chroma plane is a quarter of the luma plane: for 640x480, Y is 307200
                    // bytes and U and V 76800 each.
                    int v = (int) (width * height / 4.0f);
                    yuv[0] = Arrays.copyOfRange(b, 0, width * height);
                    yuv[1] = Arrays.copyOfRange(b, width * height, width * height + v);
                    yuv[2] = Arrays.copyOfRange(b, width * height + v, width * height + v * 2);
                    ByteBuffer byb[] = {ByteBuffer.wrap(yuv[0]), ByteBuffer.wrap(yuv[1]), ByteBuffer.wrap(yuv[2])};
                    for (Object listener : frameListeners) {
                        ((FrameListener) listener).onYuvFrames(byb, width, width, height);
                    }
                }
            }

        }


    }


    public int getImageHeight() {
        return imageHeight;
    }

    public int getFrameIndex() {
        return frameIndex;

    }


    /**
     * No-op before prepare(); otherwise defers to PlayerState and posts the pause callback.
     * requestSeek and the pendingPause and endPending checks call it.
     */
    @Override
    public void stop() {
        if (!prepared) {
            return;
        }
        super.stop();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.pause();
                }
            }
        });

    }


    public int getImageWidth2() {
        return imageWidth;
    }

    /**
     * No-op before prepare(). A running frame thread is resumed by resetting its drift baseline
     * and posting resumePlay; an unstarted one is started. Clearing seekPending here releases the
     * frame loop from its seek branch.
     */
    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        super.start();

        if (frameThread != null && frameThread.running) {
            frameThread.lastTickMs = System.currentTimeMillis();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerCallback != null) {
                        playerCallback.resumePlay();
                    }

                }
            });
        } else if (frameThread != null && !frameThread.isRunning()) {
            // Throws if this thread was started before and has finished; the exception is printed.
            try {
                frameThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
        if (seekPending) {
            seekPending = false;
        }
    }


    /**
     * Must be called before start, stop or pause take effect. Takes picture part 0 as the initial
     * part and size, derives the frame interval, builds fresh threads, then starts when auto-start
     * is on.
     */
    public void prepare() {
        currentPart = player.getPicPart(0);

        imageWidth = currentPart.getImageWidth();
        imageHeight = currentPart.getImageHeight();
        frameDurationMs = player.getFrameWaitTime();
        displayStep = Math.round(frameDurationMs / 1000.0);

        // The inherited position field is the per-frame sleep in ms: a 40.4 ms interval rounds to
        // 40.
        position = Math.round(frameDurationMs);

        restartThreads();

        prepared = true;

        if (isAutoStart()) {
            start();
        }

    }

    /**
     * Also resets the frame thread's drift baseline so the jump is not treated as lag or lead.
     */
    @Override
    public void setFrameIndex(int i) {
        super.setFrameIndex(i);
        if (frameThread != null) {
            frameThread.lastTickMs = System.currentTimeMillis();
            frameThread.elapsedMs = 0;

        }
    }


    public boolean isAutoStart() {
        return enabled;
    }

    /**
     * No-op before prepare(). Ends both thread loops; since a Thread cannot be started twice,
     * playback resumes only after prepare() or seekToFrame rebuilds them.
     */
    @Override
    public void pause() {
        if (!prepared) {
            return;
        }
        super.pause();
        frameThread.requestStop();
        audioThread.requestStop();
    }

    public boolean isSeekPending() {
        return seekPending;
    }

    /**
     * Converts a time in ms to a frame index through the timeline, then seeks as seekToFrame does.
     */
    public void seekToTime(long j) {
        seekToFrame(player.getFrameIndexAtTime(j));
    }

    public void setAutoStart(boolean autoStart) {
        enabled = autoStart;
    }

    public void setPartListener(PartListener partListener) {
        this.partListener = partListener;
    }

    /**
     * Ignored before prepare(). If the frame thread has ended, fresh threads are built and started
     * first. The jump happens on the frame thread when it next sees seekRequested, and
     * audioSyncNeeded makes syncAudio reposition the music.
     */
    public void seekToFrame(int seekFrame) {

        if (player == null || frameThread == null) {
            return;
        }
        if (!frameThread.running) {
            restartThreads();
            frameThread.start();
        }

        this.seekFrame = seekFrame;
        seekRequested = true;
        audioSyncNeeded = true;
    }


    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * pos is in thousandths of the timeline: 250 over 500 frames seeks to frame 125.
     */
    public void seekToProgress(int pos) {
        if (player != null && frameThread != null) {
            seekToFrame((int) (player.getFrameCount() * (pos / 1000.0f)));

        }
    }

    public void setPendingPause(boolean pendingPause) {
        this.pendingPause = pendingPause;
    }

    /**
     * The first call stops playback and marks the seek pending; later calls before start() only
     * move the target, so repeated drags update one pending seek.
     */
    public void requestSeek(int t) {
        if (!seekPending) {
            seekPending = true;
            stop();
        }
        seekTarget = t;
    }


    //音频类的具体实现细节
    public void syncAudio() {

        // Chooses the audio part for currentTime and seeks its source only when the part changes
        // or a seek set audioSyncNeeded; otherwise the source keeps playing from where it is.
        if (player.getMusicParts() == null) {
            return;
        }

        long time = Math.round(currentTime);
        // When this flag is set, the first music part loops for the whole timeline; otherwise
        // music parts are matched by time.
        boolean loopMod = player.isMusicMuted();
        boolean found = false;
        AudioPart part;
        if (loopMod) {
            //循环播放第一段音乐
            MusicPart music = player.getMusicPart(0);
            if (music != null) {

                part = music.getAudioPart();
                found = true;
                if (audioSyncNeeded || part != currentAudio) {
                    currentAudio = part;
                    double duration = part.getLengthInTime();//总时长
                    long startTime = currentAudio.getStartTime();
                    // Offset within the loop: length 10000 ms at time 25300 gives 2 full loops and
                    // offset 5300, so the source seeks to start+5300 and the anchor becomes 20000.
                    int totalDuration = ((int) (time / duration));
                    int seekMp = ((int) (time - (long) duration * totalDuration));
                    currentAudio.getAudioSource().seekTo(startTime + seekMp);
                    audioAnchorTime = (time - seekMp);
                    audioSyncNeeded = false;
                }
            }
            // Wraps the loop 200 ms before the part's end, measured from the last anchor.
            if (currentAudio != null && time - audioAnchorTime > currentAudio.getLengthInTime() - 200.0) {
                currentAudio.getAudioSource().seekTo(currentAudio.getStartTime());
                audioAnchorTime = time;
            }

        } else {
            //多个音乐片段
            for (MusicPart music : player.getMusicParts()) {
                if (music.contains(time)) {
                    long mp = time - music.getStartTime();
                    long partStart = 0;
                    // Walks the parts accumulating their lengths to find the one covering mp:
                    // lengths 3000 and 4000 with mp 5000 pick the second, 2000 ms into it.
                    for (Object p : music.getParts()) {
                        partStart += ((AudioPart) p).getLengthInTime();
                        if (mp <= partStart) {
                            part = (AudioPart) p;
                            found = true;

                            if (audioSyncNeeded || currentAudio != part) {
                                currentAudio = part;
                                double pStartA = partStart - currentAudio.getLengthInTime();
                                long timeInPart = Math.round(mp - pStartA);
                                long seekTime = currentAudio.getStartTime() + timeInPart;
                                currentAudio.getAudioSource().seekTo(seekTime);
                                audioSyncNeeded = false;
                            }
                            break;
                        }
                    }
                }

            }
        }
        // No part covers the time, so the audio thread skips writing.
        if (!found) {
            currentAudio = null;
        }
    }


}
