package handlers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the first and last name fields: only letters, spaces, apostrophes and hyphens
 * get through; any other typed or pasted character is dropped.
 */
public final class NameInputFilter implements InputFilter {
    public static final NameInputFilter INSTANCE = new NameInputFilter();

    private NameInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (Character.isLetter(ch) || ch == ' ' || ch == '\'' || ch == '-') {
                kept.append(ch);
            } else {
                changed = true;
            }
        }
        // null keeps the source as it is
        return changed ? kept.toString() : null;
    }
}
