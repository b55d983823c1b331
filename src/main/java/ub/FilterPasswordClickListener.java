package ub;

import android.view.View;

import com.torvono.producer.dialogs.ChangePasswordDialog;
import com.torvono.producer.dialogs.FilterDialog;

/**
 * Click listener of FilterDialog's and ChangePasswordDialog's buttons; the type says which button
 * it serves.
 */
public final class FilterPasswordClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public FilterPasswordClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 10: {
                // FilterDialog "Apply": hands the chosen filter over when it differs from the one
                // the dialog was opened with.
                FilterDialog dialog = (FilterDialog) owner;
                if (dialog.filter != dialog.initialFilter && dialog.listener != null) {
                    dialog.listener.onFilterSelected(dialog.filter);
                }
                dialog.dismiss();
                break;
            }
            case 9:
                // ChangePasswordDialog close button: leaves without changing the password.
                ((ChangePasswordDialog) owner).dismiss();
                break;
            default:
                break;
        }
    }
}
