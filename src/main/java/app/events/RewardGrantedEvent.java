package app.events;


/**
 * A rewarded ad was watched to unlock the group with this id.
 */
public class RewardGrantedEvent {
    public final long id;

    public RewardGrantedEvent(long id) {
        this.id = id;
    }
}
