package itemtouch;

/**
 * A list whose rows are reordered by dragging: told of each step and of the drop.
 */
public interface ItemTouchListener {
    /** The dragged row was dropped at this position. */
    void itemMoveEnd(int position);

    /** The dragged row passed from oldPosition to toPosition. */
    void itemTouchOnMove(int oldPosition, int toPosition);
}
