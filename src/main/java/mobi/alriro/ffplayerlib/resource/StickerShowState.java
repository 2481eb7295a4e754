/*
 * Holds a sticker's display state, a start time plus a placement Matrix, and converts it to and
 * from a StickerShowStateMemento so it can be saved and restored.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;

public class StickerShowState implements ObjectOriginator {
    public long startTime;
    public Matrix matrix;
    @Deprecated
    public boolean first;

    @Override
    public long getOriginatorMark() {
        // Every instance reports the same mark, 0.
        return 0;
    }

    @Override
    public StickerShowStateMemento createMemento() {
        StickerShowStateMemento memento = new StickerShowStateMemento();
        memento.setStartTime(startTime);
        if (matrix != null) {
            // The 3x3 Matrix is stored as its nine values in row order; with no matrix the memento
            // gets no values.
            float[] matValues = new float[9];
            matrix.getValues(matValues);
            memento.setMatValues(matValues);
        }
        // The memento records first as false whatever the field holds.
        memento.setFirst(false);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof StickerShowStateMemento) {
            StickerShowStateMemento stateMemento = (StickerShowStateMemento) objectMemento;
            startTime = stateMemento.getStartTime();
            first = stateMemento.isFirst();
            // A fresh Matrix is built from the saved values instead of reusing the current one.
            matrix = new Matrix();
            matrix.setValues(stateMemento.getMatValues());
        }
    }

    @Override
    public StickerShowState clone() {
        StickerShowState displayState = new StickerShowState();
        displayState.first = first;
        // The copy gets its own Matrix, so moving one state does not move the other.
        displayState.matrix = new Matrix(matrix);
        displayState.startTime = startTime;
        return displayState;
    }

    @Override
    public String toString() {
        return "StickerShowState{" +
                "startTime=" + startTime +
                '}';
    }
}
