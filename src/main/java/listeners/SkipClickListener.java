package listeners;

import android.view.View;

import com.torvono.producer.splash.SplashActivity;

/**
 * The intro's Skip button: ends the intro and routes on.
 */
public final class SkipClickListener implements View.OnClickListener {
    private final SplashActivity activity;
    private final int id;

    public SkipClickListener(SplashActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        activity.navigateNext();
    }
}
