/*
 * An audio segment over an AudioClip that copies its timing, volume, speed and fade settings into
 * a clone or an ExtractedAudioPartMemento, and reads them back from one. Construction is left to
 * AudioPart. clone builds the copy on a cloned clip, and restoreFromMemento recomputes
 * lengthInTime from the restored start and end times.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 这是一个提供给音频提取功能用的片段。也可以用来作为一般的音频片段的基类
 */
public class ExtractedAudioPart extends AudioPart {
    public ExtractedAudioPart(AudioClip audioSource, long startTime, long endTime) {
        super(audioSource,startTime,endTime);
    }

    public ExtractedAudioPart(AudioClip audioSource) {
        super(audioSource);
    }

    @Override
    public ExtractedAudioPart clone() {
        // The copy is built on audioSource.clone() rather than on the same clip object, and each
        // setting is then applied through its setter.
        ExtractedAudioPart cp = new ExtractedAudioPart(audioSource.clone());
        cp.setStartTime(startTime);
        cp.setEndTime(endTime);
        cp.setStartSourceTime(startSourceTime);
        cp.setEndSourceTime(endSourceTime);
        cp.setAudioVolume(audioVolume);
        cp.setLastAudioVolume(lastAudioVolume);
        cp.setAudioSpeed(audioSpeed);
        cp.setFadeInTime(fadeInTime);
        cp.setFadeOutTime(fadeOutTime);

        return cp;
    }

    @Override
    public ExtractedAudioPartMemento createMemento() {
        ExtractedAudioPartMemento memento = new ExtractedAudioPartMemento();
        // With no audio source the memento comes back with nothing set, so none of this part's
        // timing, volume or fade values is recorded.
        if(audioSource!=null) {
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
    public void restoreFromMemento(ObjectMemento momento) {
        // Any other memento type is ignored and leaves this part unchanged.
        if(momento instanceof ExtractedAudioPartMemento) {
            ExtractedAudioPartMemento memento = (ExtractedAudioPartMemento) momento;
            startTime = memento.getStartTime();
            endTime = memento.getEndTime();
            samplesLength = memento.getSamplesLength();
            // lengthInTime is derived rather than read from the memento, so a memento with start
            // 2000 and end 5000 gives 3000.
            lengthInTime = endTime - startTime;
            startSourceTime=memento.getStartSourceTime();
            endSourceTime=memento.getEndSourceTime();
            audioVolume=memento.getAudioVolume();
            lastAudioVolume=memento.getLastAudioVolume();
            audioSpeed=memento.getAudioSpeed();
            fadeInTime=memento.getFadeInTime();
            fadeOutTime=memento.getFadeOutTime();
        }
    }


}
