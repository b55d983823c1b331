package events;

/**
 * Posted on the event bus when the phone verification must start over (another mobile number was
 * entered); AccountActivity then forgets its verification id and resend token.
 */
public final class SessionResetEvent {
}
