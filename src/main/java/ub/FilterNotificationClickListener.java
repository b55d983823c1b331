package ub;

import android.view.View;
import android.widget.RadioGroup;

import com.recapp.producer.R;
import com.torvono.producer.dialogs.FilterDialog;
import com.torvono.producer.dialogs.NotificationDialog;

import filter.FilterType;

/**
 * Click listener of FilterDialog's and NotificationDialog's buttons; the type says which button
 * it serves.
 */
public final class FilterNotificationClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public FilterNotificationClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 9: {
                // FilterDialog "Clear": no filter; the list reloads unfiltered.
                FilterDialog dialog = (FilterDialog) owner;
                ((RadioGroup) dialog.findCachedView(R.id.filterGroup)).clearCheck();
                dialog.filter = FilterType.NONE;
                if (dialog.listener != null) {
                    dialog.listener.onFilterSelected(FilterType.NONE);
                }
                dialog.dismiss();
                break;
            }
            case 10: {
                // NotificationDialog's negative button closes the dialog (its dismiss listener
                // still runs).
                ((NotificationDialog) owner).dismiss();
                break;
            }
            default:
                break;
        }
    }
}
