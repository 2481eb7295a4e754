/*
 * Saves only a blur radius, which stays 0 until it is set. createBackgroundRes builds a
 * BlurBackgroundRes with no arguments, so the caller applies the stored radius itself.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;

/**
 * Saved blurred-video background.
 */
public class BlurBackgroundMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;

    private int blurRadius;

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BlurBackgroundRes();
    }

}
