package event;


/**
 * Asks the shop home to unlock (by a rewarded ad) the group with this id.
 */
public class DownloadEvent {
    public final long id;

    public DownloadEvent(long id) {
        this.id = id;
    }
}
