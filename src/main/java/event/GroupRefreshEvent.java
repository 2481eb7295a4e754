package event;


/**
 * A group was put to use; the shop screens close so the editor shows it.
 */
public class GroupRefreshEvent {
}
