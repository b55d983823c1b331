/*
 * Drives phone-number sign-up with Firebase Auth. sendVerificationCode builds PhoneAuthOptions
 * from phoneNumber and requests an SMS. verificationCallbacks store the returned verificationId
 * and resendToken and advance the sign-up container's inner pager, and both verifyOtp and
 * automatic verification end in signInWithCredential. verificationId and resendToken are the state
 * these steps share; a SessionResetEvent clears both, so the next send starts without a resend
 * token. init must run first, since it creates pagerAdapter and registers the dynamic-link and
 * event listeners, and back presses unwind pushed fragments, then sign-up pages, then the
 * activity.
 */
package com.torvono.producer.account;

import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.views.NonSwipeableViewPager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import events.EventBus;
import events.EventSubscription;
import events.SessionResetEvent;

import kotlin.jvm.internal.Lambda;

import com.google.firebase.FirebaseException;

import utils.FragmentUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import listeners.DynamicLinkFailureListener;
import listeners.DynamicLinkListener;
import listeners.DynamicLinkCancelListener;
import listeners.SignInCompleteListener;

import com.google.firebase.auth.PhoneAuthCredential;

import screens.AccountPagerAdapter;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Account screen whose pager holds the sign-up flow. Page 1 of pagerAdapter.fragments is expected
 * to be a SignUpContainerFragment; every lookup checks for that and skips the step if it is
 * absent.
 */
public final class AccountActivity extends BaseActivity {
    public static final int FLAGS;
    public AccountPagerAdapter pagerAdapter;
    /**
     * Null until onCodeSent delivers a token, and null again after a session reset; whether it is
     * set decides if sendVerificationCode builds a first request or a resend.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public Map<Integer, View> viewCache;
    /**
     * Set by onCodeSent and reset to empty by a session reset; signInWithCredential reads it when
     * it gets no credential.
     */
    public String verificationId = "";
    /**
     * Must be non-empty when sendVerificationCode runs, or Preconditions.checkNotEmpty throws
     * before any request is made.
     */
    public String phoneNumber = "";
    public String smsCode = "";
    /**
     * The referral code of the incoming link (DynamicLinkListener), null without one.
     */
    public String referCode;
    /**
     * True while EnterOTPFragment's resend sheet is open.
     */
    public boolean isResendView;
    /**
     * Firebase reports the outcome of verifyPhoneNumber here, and each of the three callbacks ends
     * by hiding the progress that sendVerificationCode showed.
     */
    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // Keeps the id and token for later sign-in and resend, then moves the sign-up container
        // (outer page 1) to its inner page 1. Defaults 2 forces a smooth scroll, so the false
        // argument has no effect.
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            AccountActivity activity = AccountActivity.this;
            activity.verificationId = verificationId;
            activity.resendToken = token;
            activity.hideProgress();
            AccountPagerAdapter pagerAdapter = AccountActivity.this.pagerAdapter;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerAdapter != null && (fragments = pagerAdapter.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            // Any other fragment at index 1, or none created yet, leaves the pager where it is.
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            if (fragment != null) {
                SignUpContainerFragment.selectPage(fragment, 1, false, 2);
            }
        }

        // Firebase produced a credential without typed input. Defaults 2 keeps that credential and
        // blanks the code, which then goes unused because the credential is not null.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            AccountActivity.signInWithCredential(AccountActivity.this, credential, null, 2);
            AccountActivity.this.hideProgress();
        }

        // Records the exception in Crashlytics and shows BaseActivity's default error;
        // verificationId and resendToken keep their earlier values.
        @Override
        public void onVerificationFailed(FirebaseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            BaseActivity.showDefaultError(AccountActivity.this, null, 1, null);
            AccountActivity.this.hideProgress();
        }
    };

    static {
        FLAGS = 0;
    }

    // Bit 1 of defaults drops the credential, bit 2 replaces the code with "".
    public static void signInWithCredential(AccountActivity activity, PhoneAuthCredential credential, String code, int defaults) {
        // Example: verifyOtp passes defaults 1 with code "123456", so the credential becomes null
        // and the code is kept. onVerificationCompleted passes 2, so its credential stays and the
        // code becomes "".
        if ((defaults & 1) != 0) {
            credential = null;
        }
        if ((defaults & 2) != 0) {
            code = "";
        }
        activity.showProgress();
        // Without a credential, getCredential gets the stored verificationId and the code, which may
        // still be empty after a reset.
        PhoneAuthCredential authCredential = credential == null ? PhoneAuthProvider.getCredential(activity.verificationId, code) : credential;
        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCredential(authCredential);
        SignInCompleteListener listener = new SignInCompleteListener(activity, 9);
        // The activity-scoped overload removes the listener when the activity stops, so a result
        // that arrives after that is not delivered to SignInCompleteListener.
        task.addOnCompleteListener(activity, listener);
    }

    @Override
    public void init() {
        // The adapter must exist before the callbacks and onBackPressed look up page 1 through
        // pagerAdapter.fragments.
        pagerAdapter = new AccountPagerAdapter(getSupportFragmentManager());
        ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).setAdapter(pagerAdapter);
        // Reads any dynamic link carried by the launching intent. DynamicLinkListener gets a
        // success, and failure and cancel each go to a shared listener instance.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new DynamicLinkListener(this, 6))
                .addOnFailureListener(DynamicLinkFailureListener.INSTANCE)
                .addOnCanceledListener(DynamicLinkCancelListener.INSTANCE);
        // Runs on each SessionResetEvent. Clearing both values makes the next sendVerificationCode
        // take the first-send path, and a sign-in before a new code arrives uses an empty id.
        final class SessionResetHandler extends Lambda implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object event) {
                try {
                    AccountActivity activity = AccountActivity.this;
                    activity.verificationId = "";
                    activity.resendToken = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return kotlin.Unit.INSTANCE;
            }

            public SessionResetHandler() {
                super(1);
            }
        }
        SessionResetHandler handler = new SessionResetHandler();
        EventBus.get().subscribe(this,
                new EventSubscription(handler, SessionResetEvent.class, 2, 2, SessionResetEvent.class, 2, 2));
    }

    @Override
    public void onBackPressed() {
        // Fragments that FragmentUtils lists for this manager take priority; one press pops one
        // and does nothing else.
        if (((ArrayList<?>) FragmentUtils.getFragments(getSupportFragmentManager())).size() > 0) {
            FragmentUtils.pop(getSupportFragmentManager());
            return;
        }
        // Outer page 0 starts the flow, so default back handling runs only from there.
        if (((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).getCurrentItem() != 0) {
            AccountPagerAdapter pagerAdapter = this.pagerAdapter;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerAdapter != null && (fragments = pagerAdapter.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            // The container gets the first chance: from its inner page 1 it steps back one page
            // and consumes the press. Otherwise it snaps to its page 0 and returns BaseFragment's
            // answer. If it declines or is absent, the outer pager returns to page 0.
            boolean handled = fragment != null && fragment.handleBackPress();
            if (!handled) {
                ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).setCurrentItem(0);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows progress and starts Firebase phone verification for phoneNumber with a 60-second
     * auto-retrieval timeout; the result returns through verificationCallbacks.
     */
    public final void sendVerificationCode() {
        showProgress();
        PhoneAuthProvider.ForceResendingToken resendToken = this.resendToken;
        Long timeoutSeconds = 60L;
        PhoneAuthOptions options;
        if (resendToken == null) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth, "null reference");
            String phoneNumber = this.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            // Converting seconds to seconds leaves 60, which is inside the 0 to 120 range checked
            // below, so this value never reaches the IllegalArgumentException.
            Long timeout = unit.convert(timeoutSeconds.longValue(), unit);
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            Preconditions.checkNotNull(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            if (timeout < 0L || timeout > 120L) {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
            Preconditions.checkNotEmpty(phoneNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
            options = PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phoneNumber).setTimeout(timeout, unit).setActivity(this).setCallbacks(callbacks).build();
        } else {
            // A resend first snaps the container's inner pager back to page 0 without animation.
            // If that changes the page, the container's onPageSelected clears the OTP field, and
            // onCodeSent later moves forward to page 1 again.
            AccountPagerAdapter pagerAdapter = this.pagerAdapter;
            SignUpContainerFragment fragment = null;
            SparseArray<Fragment> fragments;
            Fragment page;
            if (pagerAdapter != null && (fragments = pagerAdapter.fragments) != null) {
                page = fragments.get(1);
            } else {
                page = null;
            }
            if (page instanceof SignUpContainerFragment) {
                fragment = (SignUpContainerFragment) page;
            }
            if (fragment != null) {
                ViewPager pager = (NonSwipeableViewPager) fragment.findCachedViewById(com.recapp.producer.R.id.viewPager);
                pager.setCurrentItem(0, false);
            }
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth, "null reference");
            String phoneNumber = this.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            Long timeout = unit.convert(timeoutSeconds.longValue(), unit);
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            // Passing the stored token asks Firebase to send a new SMS for the same number rather
            // than start a separate verification.
            PhoneAuthProvider.ForceResendingToken token = Objects.requireNonNull(this.resendToken);
            Preconditions.checkNotNull(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            if (timeout < 0L || timeout > 120L) {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
            Preconditions.checkNotEmpty(phoneNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
            options = PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phoneNumber).setTimeout(timeout, unit).setActivity(this).setCallbacks(callbacks).setForceResendingToken(token).build();
        }
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Signs in with the stored verification id and the entered code; SignInCompleteListener moves
     * on to the sign-up form or shows the error.
     */
    public final void verifyOtp(String code) {
        smsCode = code;
        signInWithCredential(this, null, code, 1);
    }

    public AccountActivity() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_account;
    }

    /**
     * Caches each view it finds. A missing id is searched again on every call, because null is
     * never stored.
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
