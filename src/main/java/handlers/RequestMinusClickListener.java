package handlers;

import android.view.View;

import com.torvono.producer.collection.RequestActivity;
import com.torvono.producer.collection.RequestFragment;

/**
 * Click listener of the bag count screen's minus button; the type says which screen it serves.
 */
public final class RequestMinusClickListener implements View.OnClickListener {
    private final Object activity;
    private final Object fragment;
    private final int type;

    public RequestMinusClickListener(Object activity, Object fragment, int type) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                // Request minus: one bag less, down to one; Continue turns off below two.
                RequestActivity host = (RequestActivity) activity;
                int units = host.getRequest().getNumberOfUnits();
                if (units > 1) {
                    host.getRequest().setNumberOfUnits(units - 1);
                }
                QuantityClickHandler.showUnits(((RequestFragment) fragment).requireView(), host.getRequest().getNumberOfUnits());
                break;
            }
            default:
                break;
        }
    }
}
