package ui.toggle;

import model.ExpireChecker;

/**
 * A switch whose value comes from a tracker: subclasses say when it applies and how the tracked
 * value maps to on or off.
 */
public abstract class ToggleBase {
    protected final Object tracker;

    protected ToggleBase(Object tracker) {
        this.tracker = tracker;
    }

    abstract boolean isEnabled(ExpireChecker checker);

    abstract boolean mapValue(Object mode);
}
