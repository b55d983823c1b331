package clicks;

import android.app.Activity;
import android.view.View;

/**
 * Click listener of a screen's own back button: goes back like the system Back key.
 */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int type;

    public BackClickListener(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
