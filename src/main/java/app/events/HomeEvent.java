package app.events;


/**
 * Sent to the shop home screen; it needs no data.
 */
public class HomeEvent {
}
