package listeners;

import android.view.View;

import com.torvono.producer.splash.SplashActivity;

/**
 * The intro's Skip button: ends the intro and routes on.
 */
public final class SkipClickListener implements View.OnClickListener {
    private final SplashActivity activity;
    private final int type;

    public SkipClickListener(SplashActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        activity.navigateNext();
    }
}
