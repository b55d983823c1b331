package ub;

import android.view.View;

import com.torvono.producer.dialogs.NotificationDialog;
import com.torvono.producer.dialogs.UpdateInfoDialog;

/**
 * Compiled click lambda; the number says which call site it serves.
 */
public final class e_2 implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public e_2(Object owner, int type) {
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
