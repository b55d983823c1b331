/*
 * Runs the splash and intro screen, then routes to login or the main app. onCreate restores the
 * stored login into SessionStore before the base setup. init fills the intro pager, wires next and
 * skip, and schedules run() on handler 1.5 seconds later, which requests a token through
 * TokenCallback. navigateNext marks the splash as seen and sends users without a JWT to
 * AccountActivity. Otherwise it refreshes the session, saves it, loads collection points, and then
 * either opens a pending request or starts MainActivity.
 */
package com.torvono.producer.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import anim.IntroAnimationListener;

import animator.IntroAnimator;
import animator.IntroAnimatorBuilder;

import api.ApiClient;

import clicks.IntroNextClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.recapp.producer.R;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.LoginResponse;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.views.TextView;

import common.OrderDetailCallback;
import common.LoginNavigateCallback;

import http.ApiResponse;

import indicator.IndicatorAttacher;

import intro.IntroPagerAdapter;
import intro.TokenCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import listeners.SkipClickListener;

import pager.ViewPagerHelper;

import prefs.Prefs;

import results.ResultCallback;

import session.SessionStore;

public final class SplashActivity extends BaseActivity implements Runnable {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Handler on the creating thread's looper, used only for the delayed token request.
     */
    public final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        IntroPagerAdapter adapter = new IntroPagerAdapter();
        ((ViewPager) getCachedView(R.id.viewPager)).setAdapter(adapter);

        ((TextView) getCachedView(R.id.buttonNext)).setOnClickListener(new IntroNextClickListener(this, adapter, 2));
        ((TextView) getCachedView(R.id.buttonSkip)).setOnClickListener(new SkipClickListener(this, 20));

        new IndicatorAttacher(new ViewPagerHelper((ViewPager) getCachedView(R.id.viewPager)));

        handler.postDelayed(this, 1500L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored login (user and JWT) becomes the session's user on every start.
        SessionStore.user = Prefs.loadLogin();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, including a delayed run() that
        // has not fired yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

  /**
   * Animates introLayout through five evenly spaced keyframes over 300 ms; duration and end
   * listener are set on the animator before builder.start.
   */
  public static final void startIntroAnimation(SplashActivity activity) {
    IntroAnimatorBuilder builder = IntroAnimator.of((LinearLayout) activity.getCachedView(R.id.introLayout));
    builder.keyframes(0.0f, 0.25f, 0.5f, 0.75f, 1.0f);
    IntroAnimator animator = builder.animator;
    animator.duration = 300L;
    animator.endListener = new IntroAnimationListener(activity, 9);
    builder.start();
  }

  /**
   * Searches the activity's content with findViewById; a miss returns null without caching, so the
   * next call searches again.
   */
  public View getCachedView(int id) {
    Map<Integer, View> cache = this.viewCache;
    View view = cache.get(Integer.valueOf(id));
    if (view == null) {
      View found = findViewById(id);
      if (found == null) {
        return null;
      }
      cache.put(Integer.valueOf(id), found);
      view = found;
    }
    return view;
  }

    @Override
    public void run() {
        // Called by handler after the delay set in init; the token result goes to TokenCallback
        // with this activity.
        ApiClient.getService().getToken("tag__do_not_send_token_header").enqueue(new TokenCallback(this));
    }

    public final void navigateNext() {
        // If Prefs.preferences, the editor or the put result is null, the seen flag is simply not
        // written and navigation still continues.
        SharedPreferences pref = Prefs.preferences;
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                SharedPreferences.Editor splashEditor = editor.putBoolean("TorvonoProducerSplash", true);
                if (splashEditor != null) {
                    // apply writes in the background, so navigation below is not held up by disk.
                    splashEditor.apply();
                }
            }
        }
        String jwtToken;
        User user = SessionStore.user;
        if (user != null) {
            jwtToken = user.getJwtToken();
        } else {
            jwtToken = null;
        }
        boolean notLoggedIn;
        // An empty JWT counts the same as none: both send the user to AccountActivity.
        if (jwtToken != null && jwtToken.length() != 0) {
            notLoggedIn = false;
        } else {
            notLoggedIn = true;
        }
        if (notLoggedIn) {
            // An invite link the app was opened with goes on to the account screen's link read.
            startActivity(new Intent(this, AccountActivity.class).setData(getIntent().getData()));
            finish();
            return;
        }
        // With a JWT, the session is checked on the server using SessionStore's auth headers
        // before any screen opens.
        ApiClient.getService().getSession(SessionStore.authHeaders()).enqueue(new LoginCallback(this));
    }

    /**
     * Built with null and true for SimpleCallback; only success is overridden, so every other
     * outcome is left to SimpleCallback.
     */
    private final class LoginCallback extends SimpleCallback<LoginResponse> {
        private final SplashActivity splashActivity;

        public LoginCallback(SplashActivity splashActivity) {
            super(null, true);
            this.splashActivity = splashActivity;
        }

        @Override
        public void success(ApiResponse<LoginResponse> response) {
            // Base success runs first; then the result, or null when the body is missing, is saved
            // as the stored login before collection points are fetched.
            super.success(response);
            Prefs prefs = Prefs.INSTANCE;
            LoginResponse body = response.body;
            prefs.saveLogin(body != null ? body.getResult() : null);
            SplashActivity activity = this.splashActivity;
            // LoginNavigateCallback gets a NavigateListener whose onResult picks the next screen.
            ApiClient.getService().getCollectionPoints().enqueue(new LoginNavigateCallback(activity, new NavigateListener(activity, this)));
        }
    }

    private final class NavigateListener implements ResultCallback {
        private final SplashActivity activity;
        private final LoginCallback loginCallback;

        public NavigateListener(SplashActivity activity, LoginCallback loginCallback) {
            this.activity = activity;
            this.loginCallback = loginCallback;
        }

        @Override
        public void onResult() {
            // A positive pendingId is used once. Refresh is requested only if there is a top activity,
            // and pendingId resets to -1 either way. MainActivity is not started on this path.
            if (SessionStore.pendingId > 0) {
                if (ActivityUtils.getTopActivity() != null) {
                    ApiClient.getService().getRequestDetail(SessionStore.pendingId).enqueue(new OrderDetailCallback(ActivityUtils.getTopActivity()));
                }
                SessionStore.pendingId = -1;
            } else {
                // No pending request: open MainActivity and finish the splash so back does not
                // return to it.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }
    }
}
