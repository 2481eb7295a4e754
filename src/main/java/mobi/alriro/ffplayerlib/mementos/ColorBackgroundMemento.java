/*
 * Keeps a saved background colour as an int and returns a new ColorBackgroundRes from
 * createBackgroundRes; that constructor gets no arguments, so the colour stays only in this
 * memento's field.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;

/**
 * Saved plain colour background.
 */
public class ColorBackgroundMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public BackgroundRes createBackgroundRes() {
        return new ColorBackgroundRes();
    }

}
