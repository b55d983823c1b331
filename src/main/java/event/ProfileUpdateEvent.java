package event;

/**
 * Posted on the event bus when the account's phone number changed; SignUpFragment refreshes its
 * mobile field from AccountActivity.phoneNumber when it receives one.
 */
public final class ProfileUpdateEvent {
}
