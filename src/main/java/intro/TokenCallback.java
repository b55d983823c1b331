package intro;

import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.splash.SplashActivity;

import http.ApiResponse;

import model.TokenResponse;

import prefs.Prefs;

/**
 * Answer of the splash's token check: when the intro was seen on an earlier start the splash
 * routes at once; otherwise the intro is shown and its Skip / last Next routes.
 */
public final class TokenCallback extends SimpleCallback<TokenResponse> {
    private final SplashActivity activity;

    public TokenCallback(SplashActivity activity) {
        super(activity, true);
        this.activity = activity;
    }

    @Override
    public void success(ApiResponse<TokenResponse> response) {
        super.success(response);
        if (activity.isFinishing()) {
            return;
        }
        if (Prefs.getBoolean("TorvonoProducerSplash", false)) {
            activity.navigateNext();
        } else {
            SplashActivity.startIntroAnimation(activity);
        }
    }
}
