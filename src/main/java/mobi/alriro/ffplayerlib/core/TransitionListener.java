package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.part.ChangePartListener;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * A clip-change listener that also plays the transitions between clips: start, each time step (ms
 * since the start) and end.
 */
public interface TransitionListener extends ChangePartListener {
    void startTransition(VideoTransition transition, VideoPart newPart);

    void playTransition(long time);

    void endTransition(VideoTransition transition);
}
