/*
 * Keeps one ARGB colour (black unless set) for the canvas background, saves it with the resource
 * name to a ColorBackgroundMemento and reads both back. Each call to getLocalImageBitmap or
 * getIconBitmap paints the colour into a new bitmap.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Color;

import mobi.alriro.ffplayerlib.mementos.ColorBackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Background of one plain colour (black by default).
 */
public class ColorBackgroundRes extends BackgroundRes {
    private int color = Color.BLACK;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public ObjectMemento createMemento() {
        ColorBackgroundMemento memento = new ColorBackgroundMemento();
        memento.setName(getName());
        memento.setColor(color);
        return memento;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento m) {
        // Mementos of any other type are ignored, so name and colour stay as they were.
        if (m instanceof ColorBackgroundMemento) {
            ColorBackgroundMemento memento = (ColorBackgroundMemento) m;
            setName(memento.getName());
            color = memento.getColor();
        }
    }

    /**
     * A new small bitmap of the colour (players stretch it over the canvas).
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        // A new 150x150 bitmap on every call; nothing here keeps or recycles it.
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
