package message;

/**
 * Posted on the event bus to close the screens stacked over home and return to it (the request
 * success screen's Done); MainActivity handles it.
 */
public final class BackToHomeEvent {
}
