package ub;

import android.view.View;

import com.torvono.producer.views.EditTextLayout;

/**
 * Click listener of a view's button; the type says which button it serves.
 * 21: EditTextLayout's end button clears the input, or, with clearing disabled, runs the layout's
 * action.
 */
public final class ClickAdapter implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public ClickAdapter(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (this.type == 21) {
            EditTextLayout layout = (EditTextLayout) this.owner;
            if (layout.clearEnabled) {
                layout.setText("");
            } else if (layout.getAction() != null) {
                layout.getAction().onClick(view);
            }
        }
    }
}
