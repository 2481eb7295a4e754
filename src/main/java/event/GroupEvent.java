package event;


/**
 * A downloaded group was deleted; screens showing its material drop it.
 */
public class GroupEvent {
    public final String groupName;

    public GroupEvent(String groupName) {
        this.groupName = groupName;
    }
}
