package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/**
 * Saved state of one originator. Drafts write mementos with Java serialization, so every
 * subclass keeps to serializable fields.
 */
public abstract class ObjectMemento implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Mark of the originator that made this memento (its creation time, or 0 for originators
     * that have none); restore code matches live objects by it.
     */
    private long originatorMark;

    public long getOriginatorMark() {
        return originatorMark;
    }

    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }
}
