/*
 * A music clip laid over a span of video time. setTimeRange stores start and end and refills parts
 * with enough clones of the template AudioPart to cover the span end to end. The TimeRange setters
 * and move do nothing, so the span changes only through setTimeRange or restoreFromMemento. The
 * memento methods save and restore the span, music resource, mark and template state, and
 * restoring rebuilds the clones.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;

/**音乐片段*/
public class MusicPart implements TimeRange,ObjectOriginator {
    /**播放时开始的时间与结束的时间值*/
    private long startTime;
    private long endTime;
    /**播放的长度值*/
    private long lengthInTime;

    private MusicRes audioPartsTo;

    private List parts;
    private AudioPart audioPart;

    /**
     * Never assigned except from a memento, so a new part keeps 0.
     */
    private long originatorMark;//创建者记号

    public MusicPart(AudioPart audioPart){
        this.audioPart = audioPart;
        parts = new ArrayList();
    }

    @Override
    public void setStartTime(long startTime) {

    }

    @Override
    public void setEndTime(long endTime) {

    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean contains(long time) {
        // Half-open: the start is inside and the end is not, e.g. a 1000–5000 span excludes 5000.
        return startTime <= time && time < endTime;
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.lengthInTime = endTime - startTime;
        parts.clear();
        // For a 10000 ms span with 4000 ms clones, clones start at 0, 4000 and 8000, giving three;
        // the last runs past the end. A clone of length 0 or less stops the loop after one clone.
        long st = 0;
        while(st<lengthInTime){
            AudioPart part = audioPart.clone();
            parts.add(part);
            st+=part.getLengthInTime();
            if(part.getLengthInTime()<=0)break;
        }
    }

    @Override
    public void move(long distance) {

    }

    @Override
    public AddMusicPartMemento createMemento() {
        AddMusicPartMemento memento = new AddMusicPartMemento();
        memento.setMusicRes(audioPartsTo);
        memento.setStartVideoTime(startTime);
        memento.setEndVideoTime(endTime);
        memento.setLengthInTime(lengthInTime);
        memento.setAudioPartMemento(audioPart.createMemento());
        memento.setOriginatorMark(originatorMark);
        return memento;
    }

    @Override
    public MusicPart clone() {
        // The copy shares the same AudioPart template object and does not carry the originator
        // mark.
        MusicPart part = new MusicPart(audioPart);
        part.setMusicRes(audioPartsTo);
        part.setTimeRange(startTime, endTime);
        return part;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof AddMusicPartMemento) {
            AddMusicPartMemento mine = (AddMusicPartMemento) memento;
            audioPartsTo = mine.getMusicRes();
            startTime = mine.getStartVideoTime();
            endTime = mine.getEndVideoTime();
            lengthInTime = mine.getLengthInTime();
            originatorMark = mine.getOriginatorMark();
            if(audioPart !=null)
            audioPart.restoreFromMemento(mine.getAudioPartMemento());
            // Runs after the template is restored, so the rebuilt clones reflect the restored
            // template.
            setTimeRange(startTime,endTime);
        }
    }

    public AudioPart getAudioPart() {
        return audioPart;
    }

    public List getParts() {
        return parts;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public MusicRes getMusicRes() {
        return audioPartsTo;
    }

    public void setMusicRes(MusicRes audioPartsTo) {
        this.audioPartsTo = audioPartsTo;
    }
}
