package yb;

import android.widget.RadioGroup;

import com.recapp.producer.R;
import com.torvono.producer.dialogs.FilterDialog;

import filter.FilterType;

/**
 * Compiled lambda: FilterDialog's radio group sets the dialog's filter from the checked button.
 */
public final class b_2 implements RadioGroup.OnCheckedChangeListener {
    private final FilterDialog dialog;

    public b_2(FilterDialog dialog) {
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
            dialog.filter = FilterType.NONE;
        }
    }
}
