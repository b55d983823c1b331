package result;

/**
 * The "no value" result of a ResultListener.
 */
public final class VoidResult {
}
