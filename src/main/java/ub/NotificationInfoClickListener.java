package ub;

import android.view.View;

import com.torvono.producer.dialogs.NotificationDialog;
import com.torvono.producer.dialogs.UpdateInfoDialog;

/**
 * Click listener of NotificationDialog's and UpdateInfoDialog's buttons; the type says which
 * button it serves.
 */
public final class NotificationInfoClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public NotificationInfoClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 9: {
                // NotificationDialog's positive button: runs the caller's click listener, then
                // closes the dialog.
                NotificationDialog dialog = (NotificationDialog) owner;
                if (dialog.clickListener != null) {
                    dialog.clickListener.onClick(view);
                }
                dialog.dismiss();
                break;
            }
            case 10:
                // UpdateInfoDialog close button: leaves without saving.
                ((UpdateInfoDialog) owner).dismiss();
                break;
            default:
                break;
        }
    }
}
