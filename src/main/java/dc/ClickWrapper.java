package dc;

import android.view.View;

/**
 * Passes a view's clicks on to the click listener set on it; a null listener does nothing. The
 * type says which view class uses it (2: views.LinearLayout, views.ImageView; 3: views.TextView).
 */
public final class ClickWrapper implements View.OnClickListener {
    private final View view;
    private final View.OnClickListener listener;
    private final int type;

    public ClickWrapper(View view, View.OnClickListener listener, int type) {
        this.view = view;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onClick(View clicked) {
        if (this.listener != null) {
            this.listener.onClick(clicked);
        }
    }
}
