/*
 * Represents an audio part whose copying, saving and restoring carry its timing, source range,
 * volume, speed and fade settings. clone and createMemento copy those fields, and
 * restoreFromMemento writes them back and recomputes the length.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;

public class RecorderAudioPart extends AudioPart {

    public RecorderAudioPart(AudioClip audioSource) {
        super(audioSource);
    }

    public RecorderAudioPart(AudioClip audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }

    @Override
    public RecorderAudioPart clone() {
        // The audio source is cloned too, so the copy does not share the original's clip object.
        RecorderAudioPart rPart = new RecorderAudioPart(audioSource.clone());
        rPart.setStartTime(startTime);
        rPart.setEndTime(endTime);
        rPart.setStartSourceTime(startSourceTime);
        rPart.setEndSourceTime(endSourceTime);
        rPart.setAudioVolume(audioVolume);
        rPart.setLastAudioVolume(lastAudioVolume);
        rPart.setAudioSpeed(audioSpeed);
        rPart.setFadeInTime(fadeInTime);
        rPart.setFadeOutTime(fadeOutTime);
        return rPart;
    }

    @Override
    public RecorderAudioPartMemento createMemento() {
        RecorderAudioPartMemento memento = new RecorderAudioPartMemento();
        // When there is no audio source, the memento is returned with nothing set.
        if(audioSource!=null) {
            // Only the source's path is stored, not the clip itself.
            memento.setAuidoPath(audioSource.getPath());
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
        }
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any memento of another type leaves this part unchanged, and the audio source is not
        // rebuilt from the saved path.
        if (memento instanceof RecorderAudioPartMemento) {
            RecorderAudioPartMemento data = (RecorderAudioPartMemento) memento;
            startTime = data.getStartTime();
            endTime = data.getEndTime();
            samplesLength = data.getSamplesLength();
            // The length is derived rather than restored: a start of 1000 and an end of 4000 give
            // 3000.
            lengthInTime = endTime - startTime;

            startSourceTime = data.getStartSourceTime();
            endSourceTime = data.getEndSourceTime();
            audioVolume = data.getAudioVolume();
            lastAudioVolume = data.getLastAudioVolume();
            audioSpeed = data.getAudioSpeed();
            fadeInTime = data.getFadeInTime();
            fadeOutTime = data.getFadeOutTime();
        }
    }

}
