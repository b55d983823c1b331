package listeners;

/**
 * Told when the server has made the chosen collection point the active one.
 */
public interface SelectionCallback {
    void onSelected();
}
