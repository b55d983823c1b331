// Stand-in for the toptoche searchable spinner (com.toptoche.searchablespinner.SearchableSpinner,
// not served): a plain drop-down spinner without the search dialog. The app only calls the
// Spinner members (setAdapter, setSelection, getSelectedItem...).
package com.torvono.producer.views.searchablespinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
