package results;

/**
 * Told when a step of the start path is done.
 */
public interface ResultCallback {
    void onResult();
}
