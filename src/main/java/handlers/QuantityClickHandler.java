package handlers;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.collection.EditRequestActivity;
import com.torvono.producer.collection.EditRequestFragment;
import com.torvono.producer.collection.RequestActivity;
import com.torvono.producer.collection.RequestFragment;

/**
 * Click listener of the bag count buttons; the type says which button it serves.
 */
public final class QuantityClickHandler implements View.OnClickListener {
    private final Object activity;
    private final Object fragment;
    private final int type;

    public QuantityClickHandler(Object activity, Object fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                // Edit order minus: one bag less; checkQuantity raises a count below two back to
                // two with its notice.
                EditRequestActivity host = (EditRequestActivity) activity;
                EditRequestFragment editFragment = (EditRequestFragment) fragment;
                host.numberOfUnits = host.numberOfUnits - 1;
                editFragment.checkQuantity(host);
                showUnits(editFragment.requireView(), host.numberOfUnits);
                break;
            }
            case 1: {
                // Request plus: one bag more.
                RequestActivity host = (RequestActivity) activity;
                host.getRequest().setNumberOfUnits(host.getRequest().getNumberOfUnits() + 1);
                showUnits(((RequestFragment) fragment).requireView(), host.getRequest().getNumberOfUnits());
                break;
            }
            default:
                break;
        }
    }

    /** Shows the count and enables Continue from two bags, as the fragment does when it loads. */
    static void showUnits(View root, int units) {
        ((android.widget.TextView) root.findViewById(R.id.amount)).setText(String.valueOf(units));
        root.findViewById(R.id.buttonContinue).setEnabled(units >= 2);
    }
}
