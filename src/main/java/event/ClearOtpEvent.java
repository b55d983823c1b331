package event;

/**
 * Posted on the event bus when the entered verification code must be emptied (a new code was
 * requested); EnterOTPFragment clears its field when it receives one.
 */
public final class ClearOtpEvent {
}
