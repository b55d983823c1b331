package com.torvono.producer.account;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.views.NonSwipeableViewPager;

import d7.b0;
import d7.c0_2;
import d7.l_2;
import d7.n_2;
import d7.v_2;

import events.AppEventBus;
import events.EventSubscription;
import events.SessionResetEvent;

import fe.g;

import g8.f_2;

import helpers.ActivityWeaver;
import helpers.CrashReporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import listeners.DefaultTaskListener;
import listeners.DynamicLinkListener;
import listeners.FallbackTaskListener;
import listeners.SignInCompleteListener;

import m8.q_2;

import screens.ViewPagerHolder;

import w5.p_2;

/**
 * Account screen whose pager holds the sign-up flow. Page 1 of pagerHolder.fragments is expected
 * to be a SignUpContainerFragment; every lookup checks for that and skips the step if it is
 * absent.
 */
public final class AccountActivity extends BaseActivity {
    public static final int FLAGS;
    public ViewPagerHolder pagerHolder;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public Map<Integer, View> viewCache;
    /**
     * Stays empty until onCodeSent stores an id, and a SessionResetEvent empties it again.
     */
    public String verificationId = "";
    public String phoneNumber = "";
    public String smsCode = "";
    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            AccountActivity activity = AccountActivity.this;
            activity.verificationId = verificationId;
            activity.resendToken = token;
            activity.hideProgress();
            ViewPagerHolder pagerHolder = AccountActivity.this.pagerHolder;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerHolder != null && (fragments = pagerHolder.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            if (fragment != null) {
                SignUpContainerFragment.selectPage(fragment, 1, false, 2);
            }
        }

        @Override
        public void onVerificationCompleted(q_2 credential) {
            AccountActivity.signInWithCredential(AccountActivity.this, credential, null, 2);
            AccountActivity.this.hideProgress();
        }

        @Override
        public void onVerificationFailed(f_2 e) {
            CrashReporter.recordException(e);
            BaseActivity.showDefaultError(AccountActivity.this, null, 1, null);
            AccountActivity.this.hideProgress();
        }
    };

    static {
        FLAGS = 0;
    }

    // Bit 1 of defaults drops the credential, bit 2 replaces the code with "".
    public static void signInWithCredential(AccountActivity activity, q_2 credential, String code, int defaults) {
        if ((defaults & 1) != 0) {
            credential = null;
        }
        if ((defaults & 2) != 0) {
            code = "";
        }
        activity.showProgress();
        // Without a credential, q_2.z0 gets the stored verificationId and the code, which may
        // still be empty after a reset.
        q_2 authCredential = credential == null ? q_2.z0(activity.verificationId, code) : credential;
        l_2<m8.c_2> task = FirebaseAuth.getInstance().signInWithCredential(authCredential);
        SignInCompleteListener listener = new SignInCompleteListener(activity, 9);
        c0_2 taskImpl = (c0_2) task;
        v_2 completion = new v_2<>(n_2.a, listener);
        taskImpl.b.a(completion);
        b0.i(activity).j(completion);
        taskImpl.z();
    }

    @Override
    public void init() {
        t9.a_2 dynamicLinks;
        // Both blocks lock the same class object. Java monitors are reentrant, so the inner block
        // never waits on the outer one.
        synchronized (t9.a_2.class) {
            g8.e_2 app = g8.e_2.d();
            synchronized (t9.a_2.class) {
                app.b();
                dynamicLinks = (t9.a_2) app.d.a(t9.a_2.class);
            }
        }
        dynamicLinks.a(new Intent())
                .g(new DynamicLinkListener(this, 6))
                .d(DefaultTaskListener.INSTANCE)
                .a(FallbackTaskListener.INSTANCE);
        // Clears the id and token on a session reset, so the next sendVerificationCode makes a
        // first request rather than a resend.
        final class SessionResetHandler extends g implements ee.l_2 {
            @Override
            public Object i(Object event) {
                try {
                    AccountActivity activity = AccountActivity.this;
                    activity.verificationId = "";
                    activity.resendToken = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ud.k_2.a;
            }

            public SessionResetHandler() {
                super(1);
            }
        }
        SessionResetHandler handler = new SessionResetHandler();
        AppEventBus.Companion.getInstance().subscribe(this,
                new EventSubscription(handler, SessionResetEvent.class, 2, 2, SessionResetEvent.class, 2, 2));
    }

    @Override
    public void onBackPressed() {
        // Back is checked in order: open child activity holders first, then a non-zero pager page,
        // then the default handler. The default runs only on page 0.
        if (((ArrayList<?>) ActivityWeaver.getChildActivityHolders(getSupportFragmentManager())).size() > 0) {
            ActivityWeaver.bindActivity(getSupportFragmentManager());
            return;
        }
        if (((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).getCurrentItem() != 0) {
            ViewPagerHolder pagerHolder = this.pagerHolder;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerHolder != null && (fragments = pagerHolder.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            // The container may consume the press; if it does not, or is missing, the pager jumps
            // to page 0.
            boolean handled = fragment != null && fragment.handleBackPress();
            if (!handled) {
                ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).setCurrentItem(0);
            }
        } else {
            super.onBackPressed();
        }
    }

    public final void sendVerificationCode() {
        showProgress();
        PhoneAuthProvider.ForceResendingToken resendToken = this.resendToken;
        // Converting seconds to seconds leaves 60, which lies in the 0-120 range checked below, so
        // that throw is not reached with this value.
        Long timeoutSeconds = 60L;
        PhoneAuthOptions options;
        // No token means a first request. With a token, the container first goes back to its page
        // 0 without animation, then the code is resent using the token.
        if (resendToken == null) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth, "null reference");
            String phoneNumber = this.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            Long timeout = unit.convert(timeoutSeconds.longValue(), unit);
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            p_2.j(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            p_2.j(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            Executor executor = n_2.a;
            if (timeout < 0L || timeout > 120L) {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
            p_2.g(phoneNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
            options = new PhoneAuthOptions(auth, timeout, callbacks, executor, phoneNumber, this, null, null, null, false);
        } else {
            ViewPagerHolder pagerHolder = this.pagerHolder;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerHolder != null && (fragments = pagerHolder.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            if (fragment != null) {
                ViewPager pager = (NonSwipeableViewPager) fragment.findCachedViewById(com.recapp.producer.R.id.viewPager);
                // Clearing mPopulatePending first, as ViewPager.setCurrentItem does, lets the page
                // change populate at once.
                pager.mPopulatePending = false;
                pager.setCurrentItemInternal(0, false, false, 0);
            }
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth, "null reference");
            String phoneNumber = this.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            Long timeout = unit.convert(timeoutSeconds.longValue(), unit);
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            // The field is read again here; requireNonNull throws if it became null after the
            // check above.
            PhoneAuthProvider.ForceResendingToken token = Objects.requireNonNull(this.resendToken);
            p_2.j(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            p_2.j(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            Executor executor = n_2.a;
            if (timeout < 0L || timeout > 120L) {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
            p_2.g(phoneNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
            options = new PhoneAuthOptions(auth, timeout, callbacks, executor, phoneNumber, this, token, null, null, false);
        }
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    public AccountActivity() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_account;
    }

    /**
     * Only non-null lookups are cached, so a missing id is searched again on every call. Nothing
     * here ever clears this cache.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
