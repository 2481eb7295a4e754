/*
 * Gives empty bodies for most PlayerCallback events so subclasses override only what they need;
 * playTime and stop stay abstract and must be implemented.
 */
package player;

import mobi.alriro.ffplayerlib.part.VideoPart;

public abstract class PlayerCallbackAdapter implements PlayerCallback {
    @Override
    public void playProgress(int position) {

    }

    @Override
    public void playTimeInPart(int index, double timeInPart) {

    }

    @Override
    public void updatePartAnims(VideoPart part) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void start() {

    }
}
