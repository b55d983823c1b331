/*
 * Maps the radio group's checked button id onto the dialog's filter field as soon as the check
 * changes; the dialog reads that field afterwards.
 */
package yb;

import android.widget.RadioGroup;

import com.recapp.producer.R;
import com.torvono.producer.dialogs.FilterDialog;

import filter.FilterType;

/**
 * FilterDialog's radio group sets the dialog's filter from the checked button.
 */
public final class FilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final FilterDialog dialog;

    public FilterCheckedListener(FilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.filterBooked) {
            dialog.filter = FilterType.BOOKED;
        } else if (checkedId == R.id.filterCollected) {
            dialog.filter = FilterType.COLLECTED;
        } else if (checkedId == R.id.filterCancelled) {
            dialog.filter = FilterType.CANCELLED;
        } else {
            // Any other id, including the -1 that RadioGroup reports when the check is cleared,
            // resets the filter to NONE.
            dialog.filter = FilterType.NONE;
        }
    }
}
