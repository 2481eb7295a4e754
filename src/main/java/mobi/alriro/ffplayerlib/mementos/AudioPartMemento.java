/*
 * Stores an audio part's source path, its start and end times, sample length, source-time window,
 * current and last volume, speed and fade times, all set and read through accessors. The contains
 * method matches a live AudioPart against the stored path and time range, so a caller can find the
 * memento that belongs to a given part.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.AudioPart;

/**
 * Saved state of an AudioPart.
 */
public class AudioPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    /**
     * Renaming this field would change the serialized form, so mementos saved earlier would no
     * longer restore the path.
     */
    private String auidoPath;
    private long startTime;
    private long endTime;
    private long samplesLength;
    /**
     * Window within the source, kept apart from startTime and endTime; contains compares only
     * startTime and endTime.
     */
    private long startSourceTime;
    private long endSourceTime;
    private float audioVolume;
    private float lastAudioVolume;
    private float audioSpeed;
    private float fadeInTime;
    private float fadeOutTime;

    public String getAuidoPath() {
        return auidoPath;
    }

    public void setAuidoPath(String auidoPath) {
        this.auidoPath = auidoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSamplesLength() {
        return samplesLength;
    }

    public void setSamplesLength(long samplesLength) {
        this.samplesLength = samplesLength;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * True when the memento was made from this part, i.e. the part reads the same file over the
     * same time range.
     */
    public boolean contains(AudioPart audioPart) {
        // A part without a source can never match, and checking it first keeps getPath from being
        // called on null.
        if (audioPart == null || audioPart.getAudioSource() == null) {
            return false;
        }
        // Speed, volume, fades and the source window are not compared. A memento for a.mp3 from 0
        // to 5000 matches any part reading a.mp3 from 0 to 5000, whatever its volume. A null
        // stored path never matches.
        return auidoPath != null && auidoPath.equals(audioPart.getAudioSource().getPath())
                && startTime == audioPart.getStartTime() && endTime == audioPart.getEndTime();
    }

}
