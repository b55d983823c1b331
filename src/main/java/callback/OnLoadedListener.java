package callback;

/**
 * Told once the info pages' texts have been loaded into SessionStore.info.
 */
public interface OnLoadedListener {
    void onLoaded();
}
