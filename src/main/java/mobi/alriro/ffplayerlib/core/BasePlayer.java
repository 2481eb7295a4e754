/*
 * Holds the state of one opened media file. setDataSource2 opens a path with video, optional
 * second video and audio grabbers. It then records frame rate, size, rotation, aspect ratio and
 * 16-pixel alignment scales, and picks buffer settings. FrameSource reads go to the file's own
 * audio grabber. If the file reports no audio stream (composite mode), they go to the grabber of
 * the first AudioClip in parts. Adding, removing or retuning audio marks the player dirty until
 * applyParts makes every other clip's grabber a mix input of that main grabber. Many methods
 * synchronize on the player so release cannot null a grabber mid-call.
 */
package mobi.alriro.ffplayerlib.core;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import player.AppGlobals;

public abstract class BasePlayer extends MediaSourceBase
        implements FrameSource {

    protected String path;

    /**视频抓取器，用来抓取视频信息*/
    protected VideoGrabber videoGrabber;

    /**
     * A second grabber on the same path, created only when useSubVideo is true at the time
     * setDataSource2 runs; getDisplayVideo prefers it.
     */
    protected VideoGrabber subVideoGrabber;

    /**音频抓取器*/
    protected AudioGrabber audioGrabber;

    /**视频信息*/
    protected float frameRate;
    /**
     * 1000 divided by the frame rate, e.g. 25 fps gives 40 ms; configureBuffers derives
     * playbackRate from it.
     */
    protected double frameDurationMs;
    protected int width;
    protected int height;
    /**
     * Rotation reported by the grabber; values other than 0 and 180 invert the aspect ratio.
     */
    protected int rotation;
    protected float aspectRatio;

    protected double durationSeconds;
    /**
     * -1 means not yet known; getTotalFrames fills it lazily.
     */
    protected int totalFrames=-1;

    /**按16对齐计算的缩放比例*/
    protected float scaleX = 1f;
    protected float scaleY = 1f;

    /**
     * Read only inside setDataSource2, so it must be set before opening.
     */
    protected boolean useSubVideo;

    protected boolean opened;
    /**
     * Set by part and audio-setting changes, cleared only by applyParts.
     */
    protected boolean dirty =false;
    protected boolean ready =false;

    protected float playbackRate = 1.0f;
    /**
     * Overwritten by configureBuffers on every open.
     */
    public int bufferCount = 6;

    /**混音的部分*/
    protected List parts = new ArrayList();
    /**
     * True when the opened file reports zero audio streams.
     */
    protected boolean compositeMode;

    protected long lastSeekTime = -1;
    /**
     * Decode at full resolution (set on screens at least 1080 px wide).
     */
    protected boolean highRes;

    public int getWidth() {
        return width;
    }

    /**
     * Called last in setDataSource2 because it needs frameDurationMs. On API 23 and below it fixes
     * 10 buffers and rate 2. Otherwise it uses 12 or 6 buffers, depending on the AppGlobals flags.
     */
    protected void configureBuffers() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            bufferCount = 10;
            playbackRate = 2.0f;
        } else {
            if (AppGlobals.ready || AppGlobals.debugMode) {
                bufferCount = 12;
            } else {
                bufferCount = 6;
            }
            // The int cast truncates: 40 ms with 12 buffers gives 3.33, stored as 3.0; with 6
            // buffers it gives 6.0.
            playbackRate = (int) (frameDurationMs / bufferCount);
            if (playbackRate < 1.0f)  playbackRate = 1.0f;
        }
    }

    public boolean isOpened() {
        return opened;
    }
    public boolean isReady() {
        return ready;
    }
    public boolean isCompositeMode() { return compositeMode; }
    /**
     * Copies the next decoded frame into the caller's array; does nothing before opening or after
     * release.
     */
    public synchronized void feedBytes(byte[] data) {
        if (videoGrabber != null && isOpened()) {
            videoGrabber.readFrameToArray(data);
        }
    }

    public synchronized void feedFrames(byte[][] frameData) {
        if (videoGrabber != null && isOpened()) {
            videoGrabber.readFrameYUV(frameData);
        }
    }

    /**
     * 释放播放资源
     */
    public synchronized void release() {
        // Grabbers are released and nulled, but opened is left unchanged; the reading methods also
        // test the grabber for null.
        if (videoGrabber != null)
            videoGrabber.release();
        if (audioGrabber != null)
            audioGrabber.release();

        if (subVideoGrabber != null)
            subVideoGrabber.release();

        videoGrabber = null;
        audioGrabber = null;
        subVideoGrabber = null;
    }

    /**
     * 暂停播放音频
     */
    public synchronized void pauseAudio(){
        // Chooses the main grabber the same way applyParts does, so the reset reaches the audio
        // actually being mixed.
        AudioGrabber grabber = null;
        if (compositeMode) {
            if (parts.size() > 0) {
                grabber = ((AudioClip)parts.get(0)).getGrabber();
            }
        } else {
            if(audioGrabber!=null)grabber=audioGrabber;
        }
        if (grabber != null) {
            grabber.resetSysReadSamplesTime();
        }
    }

    /**
     * Synchronized with release, so audioGrabber stays set between the check and the seek.
     */
    public synchronized boolean seekAudio(long timestamp){
        // Moves the audio only when needsAudioSeek reports a gap over 200 ms; the return value
        // tells whether it moved.
        if (needsAudioSeek(timestamp)) {
            audioGrabber.setTimestamp(timestamp);
            return true;
        }
        return false;
    }
    public synchronized boolean seekToFrame(int i){
        // An index equal to the frame count is still accepted, because the test is
        // less-than-or-equal.
        if(videoGrabber!=null&&isOpened()&&i<=videoGrabber.getLengthInFrames()) {
            videoGrabber.setFrameNumber(i);
            return true;
        }else return false;
    }

    /**
     * 跳到指定时间戳
     * @param time 毫秒
     * @return 返回是否寻址成功
     */
    public boolean seekToTime(long time){
        // Not synchronized, unlike the frame-based seeks; the time must be strictly below the
        // stream length.
        if(videoGrabber !=null&&isOpened()&&time<videoGrabber.getLengthInTime()) {
            videoGrabber.setTimestamp(time);
            return true;
        }else {
            return false;
        }
    }
    /**
     * The value is stored through the grabber's audio-speed setter, and getVolume reads it back
     * through the matching getter; dirty is set only when it differs from the old value.
     */
    public void setVolume(float volume){
        if(audioGrabber !=null) {
            float vol = audioGrabber.getAudioSpeed();
            audioGrabber.setAudioSpeed(volume);
            if(vol != volume )
            dirty =true;
        }
    }
    /**
     * Stored through the grabber's volume setter; dirty only on change.
     */
    public void setAudioRate(float rate){
        if(audioGrabber !=null){
            float old = audioGrabber.getVolume();
            audioGrabber.setVolume(rate);
            if(old !=rate)
            dirty =true;
        }
    }
    /**
     * Order matters here. It marks the player closed, releases any old grabbers, creates and
     * starts new ones, and only then reads metadata. configureBuffers runs last, once the frame
     * duration is known.
     */
    public synchronized void setDataSource2(String path){
        this.path=path;
        opened =false;
        if(this.videoGrabber !=null){
            this.videoGrabber.onReady();
            this.videoGrabber.release();
            this.videoGrabber = null;
        }
        if(this.audioGrabber !=null) {
            this.audioGrabber.release();
            this.audioGrabber=null;
        }
        if(this.subVideoGrabber !=null) {
            this.subVideoGrabber.release();
            this.subVideoGrabber = null;
        }
        this.videoGrabber = new VideoGrabber(path);
        if(useSubVideo){
            this.subVideoGrabber = new VideoGrabber(path);
        }
        this.audioGrabber = new AudioGrabber(path);
        this.videoGrabber.play();
        if(this.subVideoGrabber!=null)this.subVideoGrabber.play();
        double rate = this.videoGrabber.getFrameRate();
        this.frameRate = (float)rate;
        // A reported frame rate of 0 makes this Infinity.
        this.frameDurationMs = 1000/rate;
        this.audioGrabber.play();
        this.opened =true;

        int ww = this.videoGrabber.getImageWidth();
        int hh = this.videoGrabber.getImageHeight();
        totalFrames = videoGrabber.getLengthInFrames();
        int tw = ww;
        int th = hh;
        width=tw;
        height=th;
        rotation = videoGrabber.getVideoRotate();
        // For 0 and 180 the ratio is width over height; otherwise it is inverted, e.g. 1920x1080
        // rotated 90 gives 0.5625.
        if(getRotation()==0||getRotation()==180) {
            aspectRatio = (float) tw / (float) th;
        }else{
            aspectRatio = (float) th / (float) tw;
        }

        // getAudioStreamCount delegates to the grabber's getLengthInSamples; zero switches reads
        // over to parts.
        if (getAudioStreamCount() > 0) {
            compositeMode = false;
            durationSeconds = audioGrabber.getLengthInTime() / 1000 / audioGrabber.getLengthInSamples();
        } else {
            compositeMode = true;
        }

        float fw = tw;
        float fh = th;
        // When a side is not a multiple of 16, nw is the next multiple plus one. For width 1080:
        // 68*16+1 = 1089, so scaleX = (1080-9)/1080 ≈ 0.9917. An aligned side keeps the scale it
        // already had.
        if (fw % 16 != 0) {
            float nw = ((int) (fw / 16) + 1) *16 + 1.0f;
            scaleX = (fw - (nw - fw)) / fw;
        }
        if (fh % 16 != 0) {
            float nh = ((int) (fh / 16) + 1) *16 + 1.0f;
            scaleY = (fh - (nh - fh)) / fh;
        }
        configureBuffers();
    }

    /**
     * The dirty test compares the new start with the old getStartFadeInTime and the new end with
     * the old getFadeInTime.
     */
    public void setAudioVolumes(float start,float end){
        if(audioGrabber!=null) {
            float sv = audioGrabber.getFadeInTime();
            float ev = audioGrabber.getStartFadeInTime();
            audioGrabber.setFadeInTime(start,end);
            if(ev!=start||sv!=end)this.dirty =true;
        }
    }

    /**
     * Same pattern as setAudioVolumes, using the grabber's fade-out getters and setter.
     */
    public void setAudioBalance(float left,float right){
        if(audioGrabber !=null) {
            float old0 = audioGrabber.getFadeOutTime();
            float old1 = audioGrabber.getStartFadeOutTime();
            audioGrabber.setFadeOutTime(left,right);
            if(old1!=left||old0!=right)this.dirty =true;
        }
    }

    public void setHighRes(boolean highRes) {
        this.highRes = highRes;
    }

    public boolean isHighRes() {
        return highRes;
    }

    public void setUseSubVideo(boolean useSubVideo) {
        this.useSubVideo = useSubVideo;
    }

    public synchronized void flushVideo(){
        if(videoGrabber!=null&&isOpened()) {
            videoGrabber.skipFrame();
        }
    }

    /**
     * Not synchronized on the player. It locks the grabber it read, then rechecks the field, so a
     * grabber replaced in the meantime is not signalled.
     */
    public void renderFrame(){
        VideoGrabber grabber = videoGrabber;
        if(grabber!=null&&isOpened()){
            synchronized (grabber) {
                if (videoGrabber == grabber) grabber.onReady();
            }
        }
    }

    /**
     * Collects the grabbers of every clip except the main one and asks the main grabber whether
     * that matches its current mix set; a mismatch marks the player dirty.
     */
    public synchronized void syncAudioParts(){
        AudioGrabber grabber=null;
        if(compositeMode){
            if(parts.size()>0)grabber=((AudioClip)parts.get(0)).getGrabber();
        }else{
            if(audioGrabber!=null)grabber=audioGrabber;
        }
        if(grabber!=null){
            List array=new ArrayList();
            for(AudioClip clip:(List<AudioClip>)parts){
                if(grabber!=clip.getGrabber()){
                    array.add(clip.getGrabber());
                }
            }
            if(!grabber.compareMixAudios(array)){
                dirty =true;
            }
        }
    }

    /**
     * Returns false in composite mode, with no grabber, or when the video time is at or past the
     * audio length. Otherwise a 250 ms gap (video 5000, audio 4750) returns true, and a 150 ms gap
     * returns false.
     */
    public boolean needsAudioSeek(long videoTime) {
        if (compositeMode || audioGrabber == null) return false;
        if (videoTime >= audioGrabber.getLengthInTime()) return false;
        
        long currentTime = (long) audioGrabber.getNowPlayTime();
        // Only sync if gap is larger than 200ms
        return Math.abs(videoTime - currentTime) > 200;
    }

    /**
     * Returns the main grabber's getSampleRate value, or 0 when there is none or the file is not
     * open.
     */
    @Override
    public int getPosition() {
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                AudioGrabber grabber = clip.getGrabber();
                if (grabber == null) return 0;
                return grabber.getSampleRate();
            } else {
                return 0;
            }
        } else {
            if(audioGrabber!=null&&isOpened()){
                return audioGrabber.getSampleRate();
            }else{
                return 0;
            }
        }
    }

    /**
     * Returns the first clip's getHeight in composite mode, otherwise the grabber's
     * getReadSampleFifoFlag; -2 signals no source.
     */
    @Override
    public int getSampleRate() {
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                if (clip == null) return -2;
                return clip.getHeight();
            } else {
                return -2;
            }
        } else {
            if(audioGrabber!=null&&isOpened()){
                return audioGrabber.getReadSampleFifoFlag();
            }else{
                return -2;
            }
        }
    }

    /**
     * Returns the first clip's getRotation in composite mode, otherwise the grabber's
     * getReadFifoSampleSize; -1 signals no source.
     */
    @Override
    public int getChannelCount() {
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                if (clip == null) return -1;
                return clip.getRotation();
            } else {
                return -1;
            }
        } else {
            if(audioGrabber!=null&&isOpened()){
                return audioGrabber.getReadFifoSampleSize();
            }else{
                return -1;
            }
        }
    }

    /**
     * Returns null when no source is available, so callers must handle a missing buffer.
     */
    @Override
    public byte[] readAudio(int samples) {
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                if (clip == null) return null;
                return clip.getFrameData(samples);
            } else {
                return null;
            }
        } else {
            if(audioGrabber!=null&&isOpened()){
                return audioGrabber.readSampleFromFifo(samples);
            }else return null;
        }
    }
    /**
     * Null is ignored, but the same clip can be added twice.
     */
    public synchronized void addPart(AudioClip part){
        if(part!=null) {
            parts.add(part);
            dirty =true;
        }
    }

    /**
     * Combines the flag with each clip's changed state without clearing anything; parts is locked
     * as in getPartsCopy.
     */
    public synchronized boolean isDirty(){
        synchronized (parts) {
            boolean d = dirty;
            for (AudioClip clip : (List<AudioClip>) parts) {
                if (clip.isChanged()) {
                    d = true;
                }
            }
            return d;
        }
    }

    /**
     * With clips A, B, C in composite mode, A's grabber becomes main and gets no next grabber. B
     * and C have their own mixes cleared and point to A as next grabber. A then lists both as mix
     * inputs. Outside composite mode every clip mixes into the file's own grabber. Changed flags,
     * filters and dirty are settled afterwards.
     */
    public synchronized void applyParts() {
        AudioGrabber mainAudio = null;
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                clip.setNextGrabber(null);
                mainAudio = clip.getGrabber();
            }
        } else {
            if (audioGrabber != null) mainAudio = audioGrabber;
        }

        if (mainAudio != null) mainAudio.clearMixGrabbers();

        for (AudioClip clip : (List<AudioClip>) parts) {
            AudioGrabber cg = clip.getGrabber();
            if (cg != mainAudio) {
                cg.clearMixGrabbers();
                clip.setNextGrabber(mainAudio);
                if (mainAudio != null) mainAudio.addMixGrabber(cg);
            }
        }

        for (AudioClip clip : (List<AudioClip>) parts) {
            if (clip.isChanged()) clip.clearChanged();
        }

        if (mainAudio != null) mainAudio.configureFilters();
        dirty = false;
    }
    /**
     * Marks dirty even when the clip was not in the list.
     */
    public synchronized void removePart(AudioClip part){
        if(part!=null&&parts!=null){
            parts.remove(part);
            dirty =true;
        }
    }

    /**
     * Performs the same check and seek as seekToFrame.
     */
    public synchronized boolean seekToFrameNumber(int i){
        if(videoGrabber!=null&&isOpened()&&i<=videoGrabber.getLengthInFrames()) {
            videoGrabber.setFrameNumber(i);
            return true;
        }else return false;
    }
    /**
     * Returns the grabber's getAudioChannels value, or 0 when not open.
     */
    public int getAudioBufferSize(){
        if(audioGrabber!=null&&isOpened())
            return audioGrabber.getAudioChannels();
        else
            return 0;
    }

    /**
     * Same main-grabber choice as applyParts, without checking that the file is open.
     */
    public AudioGrabber getAudioGrabber(){
        if (compositeMode) {
            if (parts.size() > 0) {
                AudioClip clip = (AudioClip) parts.get(0);
                return clip.getGrabber();
            } else {
                return null;
            }
        } else {
            if(audioGrabber!=null)
                return audioGrabber;
            else
                return null;
        }
    }
    public float getVolume()
    {
        if(audioGrabber !=null){
            return audioGrabber.getAudioSpeed();
        }
        else return 0;
    }

    /**
     * A shallow copy callers can iterate while parts is changed by other threads.
     */
    public synchronized List getPartsCopy() {
        synchronized (parts) {
            List copy = new ArrayList();
            copy.addAll(parts);
            return copy;
        }
    }

    public float getFrameRate() {
        return frameRate;
    }

    public double getFrameDurationMs() {
        return frameDurationMs;
    }

    public int getTotalFrames() {
        if(totalFrames<0&&videoGrabber!=null&&isOpened()){
            totalFrames = videoGrabber.getLengthInFrames();
        }
        return totalFrames;
    }

    /**
     * 返回音频流的数量
     */
    public int getAudioStreamCount() {
        // Returns the grabber's getLengthInSamples value; 0 before opening or after release.
        if(audioGrabber!=null&&isOpened()) {
            return audioGrabber.getLengthInSamples();
        }else return 0;
    }

    /**
     * Falls back to the stored width once release has nulled the grabber.
     */
    public int getDisplayWidth() {
        if(videoGrabber!=null){
            return videoGrabber.getLineSizeWidth();
        }else{
            return width;
        }
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public VideoGrabber getDisplayVideo() {
        return subVideoGrabber !=null?subVideoGrabber:videoGrabber;
    }

    public int getRotation() {
        return rotation;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }
}
