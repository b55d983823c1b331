/*
 * Refreshes an EditTextLayout's clear button after every edit to its input, through
 * afterTextChanged only.
 */
package lc;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvono.producer.views.EditTextLayout;

/**
 * Text watcher of an EditTextLayout's input: each edit updates its clear button.
 */
public final class InputWatcher implements TextWatcher {
    private final EditTextLayout layout;

    public InputWatcher(EditTextLayout layout) {
        this.layout = layout;
    }

    /**
     * The before and during callbacks stay empty, so the button is updated only once the edit is
     * done.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.layout.updateClearButton();
    }
}
