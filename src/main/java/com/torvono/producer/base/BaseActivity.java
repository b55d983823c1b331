package com.torvono.producer.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.DialogClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.recapp.producer.R;
import com.torvono.producer.collection.AddPointActivity;
import com.torvono.producer.dialogs.ProgressDialog;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.splash.SplashActivity;

import fe.g;

import java.util.Iterator;
import java.util.LinkedHashMap;

import p0.b0;

import r1.f_2;

import ud.e_2;
import ud.k_2;

/**
 * Default hooks for the app's activities. Transition, fragment tracking and deferred init are
 * picked by concrete subclass through instanceof.
 */
@SuppressLint({"Registered"})
public class BaseActivity extends AbstractActivity {
    public static final int DEFAULT_FLAG = 0;
    public ProgressDialog progressDialog;
    public final e_2 analyticsLazy = g8.a_2.k(new ActivityAnalyticsSupplier());

    public BaseActivity() {
        super();
        // allocated and not kept
        new LinkedHashMap<>();
    }

    // bit 2 of defaultsMask resets animateFirst, bit 4 resets allowDuplicate
    public static void showFragment(BaseActivity activity, BaseFragment fragment, boolean animateFirst, boolean allowDuplicate, int defaultsMask, Object unused) {
        // Example: defaultsMask 6 forces both flags to false. With duplicate false, nothing is
        // shown if the manager already holds a fragment with this tag. Animations are skipped only
        // while the list from r1.c_2.c is empty and animate is false. Every later fragment gets
        // the slide animations.
        boolean animate = (defaultsMask & 2) != 0 ? false : animateFirst;
        boolean duplicate = (defaultsMask & 4) != 0 ? false : allowDuplicate;
        if (!duplicate) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            if (supportFragmentManager.I(fragmentTag) != null) {
                return;
            }
        }
        if (r1.c_2.c(activity.getSupportFragmentManager()).isEmpty() && !animate) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            FragmentTransaction transaction = new androidx.fragment.app.a_2(supportFragmentManager);
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            // Both branches write the same four arguments. They differ only in animation ids and
            // the first value passed to r1.c_2.d.
            arguments.putInt("args_id", R.id.fragmentContainer);
            arguments.putBoolean("args_is_hide", false);
            arguments.putBoolean("args_is_add_stack", true);
            arguments.putString("args_tag", fragmentTag);
            transaction.b = 0;
            transaction.c = 0;
            transaction.d = 0;
            transaction.e = 0;
            r1.c_2.d(16, supportFragmentManager, transaction, null, fragment);
        } else {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            FragmentTransaction transaction = new androidx.fragment.app.a_2(supportFragmentManager);
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            arguments.putInt("args_id", R.id.fragmentContainer);
            arguments.putBoolean("args_is_hide", false);
            arguments.putBoolean("args_is_add_stack", true);
            arguments.putString("args_tag", fragmentTag);
            transaction.b = R.anim.slide_in_right;
            transaction.c = R.anim.slide_out_right;
            transaction.d = R.anim.animation_enter;
            transaction.e = R.anim.animation_leave;
            r1.c_2.d(1, supportFragmentManager, transaction, null, fragment);
        }
    }

    public static void showDefaultError(BaseActivity activity, String message, int defaultsMask, Object unused) {
        activity.showErrorDialog(null);
    }

    // Walks all descendants depth first. Returns true when the raw touch point lies inside the
    // visible screen rect of any EditText. Screen coordinates match getRawX and getRawY.
    public final boolean isTouchOnEditText(ViewGroup group, MotionEvent event) {
        Iterator<View> it = new b0(group);
        while (it.hasNext()) {
            View child = it.next();
            if ((child instanceof ViewGroup) && (isTouchOnEditText((ViewGroup) child, event))) {
                return true;
            }
            if (child instanceof EditText) {
                Rect rect = new Rect();
                child.getGlobalVisibleRect(rect);
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so only the start of a gesture is checked. A touch on another
        // EditText keeps focus, so moving between fields skips f_2.b. The event always reaches
        // super.
        if (event.getAction() == 0) {
            View findViewById = findViewById(16908290);
            if (!isTouchOnEditText((ViewGroup) findViewById, event)) {
                View currentFocus = getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    Rect outRect = new Rect();
                    EditText focusedView = (EditText) currentFocus;
                    focusedView.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        f_2.b(focusedView);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean shouldShowTransition() {
        return !(this instanceof SplashActivity);
    }

    @Override
    public boolean shouldTrackFragments() {
        return this instanceof MainActivity;
    }

    public final class ActivityAnalyticsSupplier extends g implements ee.a_2 {

        public ActivityAnalyticsSupplier() {
            super(0);
        }

        @Override
        public Object d() {
            return FirebaseAnalytics.getInstance(BaseActivity.this);
        }
    }

    public final FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) this.analyticsLazy.getValue();
    }

    @Override
    public boolean shouldDeferInit() {
        return this instanceof AddPointActivity;
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }

    @Override
    public void onFragmentChanged(Fragment f) {
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    // Any earlier dialog is dismissed first, so at most one progressDialog is tracked.
    public final void showProgress() {
        dismissProgress();
        ProgressDialog dialog = new ProgressDialog();
        this.progressDialog = dialog;
        dialog.F(getSupportFragmentManager(), "");
    }

    // Exceptions from dismissing are swallowed and the field is cleared in finally. A second call,
    // or a call after the dialog is gone, does nothing.
    public final void dismissProgress() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            try {
                dialog.B(false, false);
            } catch (Exception e) {
            } finally {
                this.progressDialog = null;
            }
        }
    }

    // A null message falls back to warn_common_error.
    public final void showErrorDialog(String message) {
        new AlertDialog.Builder(this, R.style.AppThemeAlertDialog).setMessage(message == null ? getString(R.string.warn_common_error) : message).setPositiveButton(getString(R.string.ok), null).show();
    }

    public final void showMessageDialog(String message, ee.a_2<k_2> block) {
        new AlertDialog.Builder(this, R.style.AppThemeAlertDialog).setMessage(message).setPositiveButton(getString(R.string.ok), new DialogClickListener(block)).show();
    }

    @Override
    public void init() {
    }

    @Override
    public int getLayoutId() {
        return -1;
    }
}
