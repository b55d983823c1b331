package listeners;

import android.view.View;

import com.torvono.producer.base.AbstractActivity;

/**
 * Click listener of an activity's header back button: it acts as the system back key.
 */
public final class ActivityBackClickListener implements View.OnClickListener {
    private final AbstractActivity activity;
    private final int type;

    public ActivityBackClickListener(AbstractActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
