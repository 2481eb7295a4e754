package event;


/**
 * Tells a detail screen the group with this id was unlocked and may be downloaded now.
 */
public class RefreshEvent {
    public final long id;

    public RefreshEvent(long id) {
        this.id = id;
    }
}
