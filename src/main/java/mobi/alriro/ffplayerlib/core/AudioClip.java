package mobi.alriro.ffplayerlib.core;

/**
 * One audio file (music, recording, extracted sound) read through its own AudioGrabber. A
 * BasePlayer mixes the clips of the audio parts playing at a time into its own sound
 * (addPart / applyParts); a clip marks itself changed when its volume or speed changes, so the
 * player rebuilds the mix.
 *
 * The FrameSource-style getters keep the names BasePlayer and WaveformLoader call:
 * getWidth() is the sample rate, getHeight() the status of the last read (1 chunk, -1 end,
 * -2 no audio), getRotation() and getCurrentIndex() the samples of the last read.
 */
public class AudioClip {
    private static final int CHUNK_SAMPLES = 1024;
    /**
     * seekIfNeeded seeks only when the clip is further than this from the asked time (ms).
     */
    private static final long SEEK_TOLERANCE_MS = 200;

    public String path;
    private String label;
    private String info;
    private AudioGrabber grabber;
    private AudioGrabber nextGrabber;
    private long duration;
    private boolean changed;
    private float volume = 1f;
    private float speed = 1f;

    public AudioClip() {
    }

    /**
     * Opens the file; the clip then reads from its start.
     */
    public void load(String path) {
        release();
        this.path = path;
        grabber = new AudioGrabber(path);
        grabber.play();
        duration = grabber.getLengthInTime();
        changed = true;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Second line shown for the clip (e.g. the artist).
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public AudioGrabber getGrabber() {
        return grabber;
    }

    /**
     * @return length of the audio in ms (0 when nothing is loaded)
     */
    public long getDuration() {
        return duration;
    }

    /**
     * The grabber this clip's sound is mixed into (null: the clip is the main sound).
     */
    public void setNextGrabber(AudioGrabber nextGrabber) {
        this.nextGrabber = nextGrabber;
    }

    public AudioGrabber getNextGrabber() {
        return nextGrabber;
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    public void setVolume(float volume) {
        if (this.volume != volume) {
            this.volume = volume;
            changed = true;
        }
        if (grabber != null) {
            grabber.setVolume(volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setSpeed(float speed) {
        if (this.speed != speed) {
            this.speed = speed;
            changed = true;
        }
        if (grabber != null) {
            grabber.setAudioSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Fades of the clip, in seconds of the clip's own time: the fade-in starts at fadeInStart,
     * the fade-out ends at fadeOutEnd.
     */
    public void setFades(float fadeInStart, float fadeInTime, float fadeOutEnd, float fadeOutTime) {
        if (grabber != null) {
            grabber.setFadeInTime(fadeInStart, fadeInTime);
            grabber.setFadeOutTime(fadeOutEnd, fadeOutTime);
        }
    }

    /**
     * Moves the clip to a time (ms).
     */
    public void seekTo(long time) {
        if (grabber != null) {
            grabber.setTimestamp(time);
        }
    }

    /**
     * Moves the clip to a time (ms) only when it is not already close to it.
     */
    public boolean seekIfNeeded(long time) {
        if (grabber == null) {
            return false;
        }
        if (Math.abs(getPosition() - time) > SEEK_TOLERANCE_MS || time == 0) {
            grabber.setTimestamp(time);
            return true;
        }
        return false;
    }

    /**
     * @return the play position in ms
     */
    public double getPosition() {
        return grabber != null ? grabber.getNowPlayTime() : 0;
    }

    /**
     * @return the next chunk of 16-bit stereo samples, or null at the end
     */
    public byte[] getAudioData() {
        return getFrameData(CHUNK_SAMPLES);
    }

    /**
     * @return the next samples (16-bit stereo) of this clip, or null at the end
     */
    public byte[] getFrameData(int samples) {
        return grabber != null ? grabber.readSampleFromFifo(samples) : null;
    }

    /**
     * @return the number of samples of the last read
     */
    public int getCurrentIndex() {
        return grabber != null ? grabber.getReadFifoSampleSize() : 0;
    }

    /**
     * @return the sample rate of the samples read (Hz)
     */
    public int getWidth() {
        return grabber != null ? grabber.getSampleRate() : 0;
    }

    /**
     * @return the status of the last read: 1 a chunk was read, -1 end of the audio, -2 no audio
     */
    public int getHeight() {
        return grabber != null ? grabber.getReadSampleFifoFlag() : -2;
    }

    /**
     * @return the number of samples of the last read
     */
    public int getRotation() {
        return getCurrentIndex();
    }

    /**
     * A new clip on the same file (its own grabber and position).
     */
    @Override
    public AudioClip clone() {
        AudioClip clip = new AudioClip();
        if (path != null) {
            clip.load(path);
        }
        clip.label = label;
        clip.info = info;
        clip.setVolume(volume);
        clip.setSpeed(speed);
        return clip;
    }

    public void release() {
        if (grabber != null) {
            grabber.release();
            grabber = null;
        }
    }
}
