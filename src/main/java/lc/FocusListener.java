package lc;

import android.view.View;

import com.torvono.producer.views.EditTextLayout;

/**
 * Focus listener of an EditTextLayout's input: each focus change updates its clear button.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    private final EditTextLayout layout;

    public FocusListener(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.layout.updateClearButton();
    }
}
