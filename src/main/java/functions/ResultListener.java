package functions;

/**
 * Told once a step has finished (the redeem success screen's enter animation).
 */
public interface ResultListener<T> {
    void notifyFinish();
}
