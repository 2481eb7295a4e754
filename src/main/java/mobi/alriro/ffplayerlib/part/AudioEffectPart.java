/*
 * An audio part that adds a display name and icon fields (file name, location type and numeric ID)
 * and carries them through copying and saving. clone rebuilds the part through the timeline-range
 * constructor and then overwrites the inherited playback fields. The memento methods lay the four
 * extra fields over the audio part's own fill and restore.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;

/**
 * A sound effect on the timeline: an audio part with a name and an icon the track shows.
 */
public class AudioEffectPart extends AudioPart {
    private String audioName;
    private String iconFileName;
    private WBRes.LocationType iconType;
    private int iconID;

    public AudioEffectPart(AudioClip audioSource) {
        super(audioSource);
    }

    public AudioEffectPart(AudioClip audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }

    @Override
    public AudioEffectPart clone() {
        // That constructor resets the source range to 0..length and stamps a new originatorMark.
        // The source range is copied back below, so the clone plays the same piece of the source,
        // but it keeps its own fresh mark.
        AudioEffectPart cp = new AudioEffectPart(audioSource, startTime, endTime);
        cp.startSourceTime = startSourceTime;
        cp.endSourceTime = endSourceTime;
        cp.samplesLength = samplesLength;
        cp.audioVolume = audioVolume;
        cp.lastAudioVolume = lastAudioVolume;
        cp.audioSpeed = audioSpeed;
        cp.fadeInTime = fadeInTime;
        cp.fadeOutTime = fadeOutTime;
        cp.audioName = audioName;
        cp.iconFileName = iconFileName;
        cp.iconType = iconType;
        cp.iconID = iconID;
        return cp;
    }

    @Override
    public AudioEffectPartMemento createMemento() {
        AudioEffectPartMemento memento = new AudioEffectPartMemento();
        // fillMemento first stores the inherited path, timing, volume, speed, fade and mark
        // fields; only the four effect fields are added after it.
        fillMemento(memento);
        memento.setAudioName(audioName);
        memento.setIconFileName(iconFileName);
        memento.setIconType(iconType);
        memento.setIconID(iconID);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // The parent restores the audio fields. A memento that is not an AudioEffectPartMemento
        // leaves the name and icon fields as they were.
        super.restoreFromMemento(memento);
        if (memento instanceof AudioEffectPartMemento) {
            AudioEffectPartMemento data = (AudioEffectPartMemento) memento;
            audioName = data.getAudioName();
            iconFileName = data.getIconFileName();
            iconType = data.getIconType();
            iconID = data.getIconID();
        }
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public WBRes.LocationType getIconType() {
        return iconType;
    }

    public void setIconType(WBRes.LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
}
