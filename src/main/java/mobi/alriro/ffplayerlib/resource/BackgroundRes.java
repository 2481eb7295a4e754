package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBImageRes;

import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * What fills the canvas around the video (blurred video, colour, gradient, image). Each kind
 * saves itself as its own BackgroundMemento, whose createBackgroundRes rebuilds it.
 */
public abstract class BackgroundRes extends WBImageRes implements ObjectOriginator {
}
