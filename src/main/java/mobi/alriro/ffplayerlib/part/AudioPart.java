package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * A piece of an audio file (music, recording) placed on the timeline: it plays the source from
 * startSourceTime while the timeline is between startTime and endTime, with its own volume, speed
 * and fades. Both ends are inclusive, and lengthInTime is endTime - startTime.
 */
public class AudioPart extends MediaPart {
    protected AudioClip audioSource;
    protected long samplesLength;
    protected long startSourceTime;
    protected long endSourceTime;
    protected float audioVolume = 1f;
    protected float lastAudioVolume = 1f;
    protected float audioSpeed = 1f;
    protected float fadeInTime = 0f;
    protected float fadeOutTime = 0f;
    protected long originatorMark;

    /**
     * A part over the whole source, from timeline time 0.
     */
    public AudioPart(AudioClip audioSource) {
        this.audioSource = audioSource;
        long duration = audioSource != null ? audioSource.getDuration() : 0;
        startSourceTime = 0;
        endSourceTime = duration;
        startTime = 0;
        endTime = duration;
        lengthInTime = duration;
        originatorMark = System.currentTimeMillis();
    }

    /**
     * A part over the given timeline range, playing the source from its start.
     */
    public AudioPart(AudioClip audioSource, long startTime, long endTime) {
        this.audioSource = audioSource;
        this.startTime = startTime;
        this.endTime = endTime;
        lengthInTime = endTime - startTime;
        startSourceTime = 0;
        endSourceTime = endTime - startTime;
        originatorMark = System.currentTimeMillis();
    }

    public AudioClip getAudioSource() {
        return audioSource;
    }

    @Override
    public AudioPart clone() {
        AudioPart cp = new AudioPart(audioSource, startTime, endTime);
        cp.samplesLength = samplesLength;
        cp.startSourceTime = startSourceTime;
        cp.endSourceTime = endSourceTime;
        cp.audioVolume = audioVolume;
        cp.lastAudioVolume = lastAudioVolume;
        cp.audioSpeed = audioSpeed;
        cp.fadeInTime = fadeInTime;
        cp.fadeOutTime = fadeOutTime;
        return cp;
    }

    @Override
    public boolean containsByFrame(long timeFrame) {
        return false;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        lengthInTime = endTime - startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        lengthInTime = endTime - startTime;
    }

    @Override
    public void move(long timeOffset) {
        super.move(timeOffset);
    }

    /**
     * @return the source time (ms) heard at a timeline time
     */
    public long getSourceTime(long time) {
        return startSourceTime + Math.round((time - startTime) * audioSpeed);
    }

    /**
     * Puts the source at the place heard at a timeline time (when it is not already there).
     */
    @Override
    public boolean seekAudioByTime(long time) {
        if (audioSource == null) {
            return false;
        }
        return audioSource.seekIfNeeded(getSourceTime(time));
    }

    /**
     * @return whether the source is away from the place heard at a timeline time
     */
    public boolean testSeekAudioByTime(long time) {
        return audioSource != null && Math.abs(audioSource.getPosition() - getSourceTime(time)) > 200;
    }

    @Override
    public boolean seekFrameByTime(long time) {
        return false;
    }

    /**
     * Cuts the part at a timeline time; this part keeps the head, the returned part the tail.
     * Returns null (and changes nothing) when the time is not strictly inside.
     */
    @Override
    public TimeRange splitByTime(long time) {
        if (startTime < time && time < endTime) {
            AudioPart tail = clone();
            long sourceCut = getSourceTime(time);
            tail.setStartTime(time);
            tail.startSourceTime = sourceCut;
            setEndTime(time);
            endSourceTime = sourceCut;
            return tail;
        }
        return null;
    }

    public void syncAudioVolume() {
        if (audioSource != null) {
            audioSource.setVolume(audioVolume);
        }
    }

    public void syncAudioSpeed() {
        if (audioSource != null) {
            audioSource.setSpeed(audioSpeed);
        }
    }

    /**
     * Fades in at the part's start and out at its end (times in seconds).
     */
    public void syncFadeTime() {
        if (audioSource != null) {
            audioSource.setFades(startSourceTime / 1000.0f, fadeInTime, endSourceTime / 1000.0f, fadeOutTime);
        }
    }

    /**
     * Mixes this part's sound into the sound of the clip playing under it.
     */
    public void syncMainMaxAudio(VideoPart part) {
        if (audioSource != null && part != null && part.getVideoSource() != null) {
            audioSource.setNextGrabber(part.getVideoSource().getAudioGrabber());
        }
    }

    public void configureAudioFilters() {
        syncAudioVolume();
        syncAudioSpeed();
        syncFadeTime();
    }

    public boolean checkAudioStatusChanges() {
        return audioSource != null && audioSource.isChanged();
    }

    @Override
    public AudioPartMemento createMemento() {
        AudioPartMemento memento = new AudioPartMemento();
        fillMemento(memento);
        return memento;
    }

    protected void fillMemento(AudioPartMemento memento) {
        if (audioSource != null) {
            memento.setAuidoPath(audioSource.getPath());
        }
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setSamplesLength(samplesLength);
        memento.setStartSourceTime(startSourceTime);
        memento.setEndSourceTime(endSourceTime);
        memento.setAudioVolume(audioVolume);
        memento.setLastAudioVolume(lastAudioVolume);
        memento.setAudioSpeed(audioSpeed);
        memento.setFadeInTime(fadeInTime);
        memento.setFadeOutTime(fadeOutTime);
        memento.setOriginatorMark(originatorMark);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof AudioPartMemento) {
            AudioPartMemento data = (AudioPartMemento) memento;
            startTime = data.getStartTime();
            endTime = data.getEndTime();
            lengthInTime = endTime - startTime;
            samplesLength = data.getSamplesLength();
            startSourceTime = data.getStartSourceTime();
            endSourceTime = data.getEndSourceTime();
            audioVolume = data.getAudioVolume();
            lastAudioVolume = data.getLastAudioVolume();
            audioSpeed = data.getAudioSpeed();
            fadeInTime = data.getFadeInTime();
            fadeOutTime = data.getFadeOutTime();
            originatorMark = data.getOriginatorMark();
        }
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    /**
     * @return the name of the music this part plays (the clip's label)
     */
    public String getMusicName() {
        return audioSource != null ? audioSource.getLabel() : null;
    }

    /**
     * @return the length of source the part plays: its timeline length times its speed (ms)
     */
    public double getNotSpeedLengthInTime() {
        return lengthInTime * audioSpeed;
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

    /**
     * @return the length of the source piece played (ms)
     */
    public long getSourceLengthInTime() {
        return endSourceTime - startSourceTime;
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

    @Override
    public float getPlaySpeedMultiple() {
        return audioSpeed;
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
}
