package callbacks;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click listener of BaseActivity.showMessageDialog's OK button: runs the caller's block (when
 * there is one); the dialog closes by itself.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Function0<Unit> block;

    public DialogClickListener(Function0<Unit> block) {
        this.block = block;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.block != null) {
            this.block.invoke();
        }
    }
}
