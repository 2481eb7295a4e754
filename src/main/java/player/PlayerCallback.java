/*
 * Receives player events: progress, elapsed time, position within a part, part animation updates,
 * and start, pause, resume and stop.
 */
package player;

import mobi.alriro.ffplayerlib.part.VideoPart;

public interface PlayerCallback {
    void playProgress(int position);

    void playTime(long currentTime, String time);

    void playTimeInPart(int index,double timeInPart);

    void updatePartAnims(VideoPart part);

    void pause();

    void resumePlay();

    void start();

    void stop();
}
