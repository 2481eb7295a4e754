/*
 * Holds, in plain fields with no logic, a music resource, its start and end on the video timeline,
 * a length in time, and a nested AudioPartMemento. Saving code fills it through the setters, and
 * restoring code reads the same fields back.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * Saved state of a MusicPart: the music, where it sits on the timeline and its audio part.
 */
public class AddMusicPartMemento extends ObjectMemento {
    /**
     * Kept fixed so stored copies still read back; changing it makes earlier serialized mementos
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    private MusicRes musicRes;
    private long startVideoTime;
    private long endVideoTime;
    private long lengthInTime;
    /**
     * Nested saved state of the audio itself, stored together with the placement fields above.
     */
    private AudioPartMemento audioPartMemento;

    public MusicRes getMusicRes() {
        return musicRes;
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    public long getStartVideoTime() {
        return startVideoTime;
    }

    public void setStartVideoTime(long startVideoTime) {
        this.startVideoTime = startVideoTime;
    }

    public long getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public void setLengthInTime(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    public AudioPartMemento getAudioPartMemento() {
        return audioPartMemento;
    }

    public void setAudioPartMemento(AudioPartMemento audioPartMemento) {
        this.audioPartMemento = audioPartMemento;
    }

}
