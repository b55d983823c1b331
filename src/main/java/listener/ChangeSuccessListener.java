package listener;

import listeners.SelectionCallback;

/**
 * SelectionCallback under the name ChangeLocationFragment implements: onSuccess is its onSelected.
 */
public interface ChangeSuccessListener extends SelectionCallback {
    void onSuccess();

    @Override
    default void onSelected() {
        onSuccess();
    }
}
