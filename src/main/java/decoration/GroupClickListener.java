package decoration;

/**
 * A tap on a group header: the position of the group's first item and the id of the header's
 * child view under the tap (the header root's id when no child with an id is hit).
 */
public interface GroupClickListener {

    void onGroupClick(int position, int viewId);
}
