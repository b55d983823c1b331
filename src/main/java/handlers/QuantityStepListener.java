package handlers;

import android.view.View;

import com.torvono.producer.collection.EditRequestActivity;
import com.torvono.producer.collection.EditRequestFragment;

/**
 * Click listener of the edit order plus button: one bag more.
 */
public final class QuantityStepListener implements View.OnClickListener {
    private final EditRequestActivity activity;
    private final EditRequestFragment fragment;
    private final int type;

    public QuantityStepListener(EditRequestActivity activity, EditRequestFragment fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        activity.numberOfUnits = activity.numberOfUnits + 1;
        // Above two the minus icon shows as normal again.
        fragment.checkQuantity(activity);
        QuantityClickHandler.showUnits(fragment.requireView(), activity.numberOfUnits);
    }
}
