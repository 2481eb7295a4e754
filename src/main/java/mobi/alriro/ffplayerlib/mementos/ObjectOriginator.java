package mobi.alriro.ffplayerlib.mementos;

/**
 * An object that saves its state to an {@link ObjectMemento} and restores from one.
 */
public interface ObjectOriginator {

    ObjectMemento createMemento();

    /**
     * @return the mark written into this object's mementos (0 when it has none)
     */
    long getOriginatorMark();

    void restoreFromMemento(ObjectMemento memento);
}
