/*
 * Drives the account screens through the driver inherited from AppTest, with real clicks and text
 * input, and checks the results in SessionStore, Prefs, the started intents and the server's
 * records. Most tests begin with startSignedOut. The helpers reach the outer pager (login at 0,
 * sign-up container at 1) and the inner sign-up pager (phone 0, code 1, form 2) through the
 * adapters' fragment lists, so they work only once the activity's pager adapter exists. The
 * sign-up tests never see a real message: requestCode reads the six-digit code from the log lines
 * written under the "PhoneAuthProvider" tag, and enterCode then types it, so the two are called in
 * that order.
 */
package com.torvono.producer.account;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.recapp.producer.R;
import com.torvono.producer.AppDriver;
import com.torvono.producer.AppTest;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.home.TorvonoInfoFragment;
import com.torvono.producer.splash.SplashActivity;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.NonSwipeableViewPager;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cache.AccountCache;
import prefs.Prefs;

import screens.SignUpPagerAdapter;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, from the app's start (SplashActivity without a stored session opens
 * AccountActivity) against the stub server: the account pager, sign in, forgot password, sign up
 * with the phone check, the referral code of an incoming link, and the error paths the code checks.
 */
public class AccountTest extends AppTest {
    /**
     * Group 1 is the whole number including its leading plus and group 2 is exactly six digits.
     * loggedCode uses find(), so other text may surround the match in a log message.
     */
    private static final Pattern SMS = Pattern.compile("SMS code for (\\+\\d+): (\\d{6})");

    // ---- helpers -------------------------------------------------------------------------------

    /** The app's start with no stored session (intro already seen): the splash routes to the account screen. */
    private AccountActivity startSignedOut() {
        Prefs.putBoolean("TorvonoProducerSplash", true);
        app.launch(SplashActivity.class);
        // runUntil polls for at most 20000 ms while the splash routes. If AccountActivity never
        // becomes the top activity, the assert fails with this message.
        assertTrue("the splash opens AccountActivity", app.runUntil(() -> app.top() instanceof AccountActivity, 20000));
        AccountActivity activity = (AccountActivity) app.top();
        // login() returns null until the pager adapter is set, so the wait checks for that first.
        // The view helpers need the login fragment's view, which is why the wait also asks for it.
        // The boolean result is ignored, so a timeout shows up later as a failure in the calling
        // test.
        idleUntil(() -> login(activity) != null && login(activity).isViewAvailable(), 5000);
        return activity;
    }

    /**
     * Returning null while pagerAdapter is still null lets startSignedOut poll this method safely.
     * Index 0 is cast to LoginFragment, so any other order in the fragment list throws
     * ClassCastException.
     */
    private static LoginFragment login(AccountActivity activity) {
        return activity.pagerAdapter == null ? null : (LoginFragment) activity.pagerAdapter.fragments.get(0);
    }

    /**
     * There is no null check here, so call it only after startSignedOut has seen the adapter.
     */
    private static SignUpContainerFragment container(AccountActivity activity) {
        return (SignUpContainerFragment) activity.pagerAdapter.fragments.get(1);
    }

    /**
     * The inner adapter comes out of the container's adapter holder through getValue(). Positions
     * 0, 1 and 2 are the phone, code and form pages, as the first test asserts.
     */
    private static Fragment page(AccountActivity activity, int position) {
        return ((SignUpPagerAdapter) container(activity).adapter.getValue()).fragments.get(position);
    }

    /**
     * Searches from the activity's cached views. The container has a pager with the same id, so
     * innerPage looks it up through the container to get the inner one.
     */
    private static int outerPage(AccountActivity activity) {
        return ((NonSwipeableViewPager) activity.findCachedViewById(R.id.viewPager)).getCurrentItem();
    }

    /**
     * Resolving inside the container fragment gives the sign-up pager, not the activity's outer
     * pager with the same id.
     */
    private static int innerPage(AccountActivity activity) {
        return ((NonSwipeableViewPager) container(activity).findCachedViewById(R.id.viewPager)).getCurrentItem();
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view. The generic
     * findViewById returns the result typed as EditTextLayout with no explicit cast.
     */
    private static EditTextLayout field(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** The code the phone sign-in stand-in logged for the number, the latest one. */
    private static String loggedCode(String phoneNumber) {
        // Stays null when no log line matches, and requestCode asserts against that case.
        String code = null;
        // Every line under the tag is scanned. Each later match for the same number overwrites
        // code, so after a resend the second code wins. For example, codes A then B logged for the
        // same number give B.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            Matcher m = SMS.matcher(item.msg);
            // The number must equal the logged one character for character, plus included. Codes
            // logged for other numbers are ignored.
            if (m.find() && m.group(1).equals(phoneNumber)) code = m.group(2);
        }
        return code;
    }

    /** Sign-up hint, 9 digits, Get code: the code is "sent" and the OTP page shows. */
    private String requestCode(AccountActivity activity, String digits) {
        // Starts from the login page's sign-up hint, so the caller's screen must still show the
        // hint; this method then waits for outer page 1 itself.
        view(login(activity), R.id.signUpHint).performClick();
        idleUntil(() -> outerPage(activity) == 1, 2000);
        Fragment phone = page(activity, 0);
        ((EditText) view(phone, R.id.enterMobile)).setText(digits);
        // Get code is enabled only after the digit count passes its check: the sign-up test sees
        // it disabled with 8 digits and uses 9 here.
        view(phone, R.id.buttonGetCode).performClick();
        assertTrue("onCodeSent moves to the OTP page", idleUntil(() -> innerPage(activity) == 1, 5000));
        // The prefix and the typed digits are joined. For example, "501234567" gives
        // "+971501234567", which the sign-up test also finds in activity.phoneNumber.
        String code = loggedCode("+971" + digits);
        assertNotNull("the stand-in logged the code it would have sent", code);
        return code;
    }

    /** The code is typed: 6 characters continue by themselves. */
    private void enterCode(AccountActivity activity, String code) {
        ((EditText) view(page(activity, 1), R.id.enterOTP)).setText(code);
    }

    /**
     * Fills the form so the sign-up button is enabled, with the same password in both fields and
     * the terms box ticked. The email is a parameter so a test can pass a fresh address or one
     * already taken. The lookup spinners should already have adapters; the callers wait for that
     * first.
     */
    private void fillSignUpForm(Fragment form, String email) {
        field(form, R.id.enterFirstName).setText("Amal");
        field(form, R.id.enterLastName).setText("Haddad");
        field(form, R.id.enterEmail).setText(email);
        field(form, R.id.enterPassword).setText("secret12");
        field(form, R.id.confirmPassword).setText("secret12");
        field(form, R.id.enterBirthDate).setText("1990-04-12");
        ((AppCompatCheckBox) view(form, R.id.termCheckbox)).setChecked(true);
    }

    // ---- account screen ------------------------------------------------------------------------

    @Test
    public void accountPagerHoldsLoginAndSignUpAndHintsSwitchPages() {
        AccountActivity activity = startSignedOut();
        // pagerAdapter is set once the activity has built its pages; every helper above reads
        // through it.
        assertNotNull("the pager holder is joined", activity.pagerAdapter);
        assertTrue(activity.pagerAdapter.fragments.get(0) instanceof LoginFragment);
        assertTrue(activity.pagerAdapter.fragments.get(1) instanceof SignUpContainerFragment);
        assertEquals(0, outerPage(activity));
        // The three inner pages exist before the sign-up side is ever shown, so page() can be used
        // right after start.
        assertTrue(page(activity, 0) instanceof PhoneVerificationFragment);
        assertTrue(page(activity, 1) instanceof EnterOTPFragment);
        assertTrue(page(activity, 2) instanceof SignUpFragment);

        TextView signUpHint = (TextView) view(login(activity), R.id.signUpHint);
        // An exact text comparison, so it depends on the default-locale string resource.
        assertEquals("Don't have an account? Sign up", signUpHint.getText().toString());
        signUpHint.performClick();
        idleUntil(() -> outerPage(activity) == 1, 2000);
        assertEquals("the sign-up hint opens the sign-up page", 1, outerPage(activity));

        // The login hint lives in the container fragment, not in the login page, so it is looked
        // up there.
        view(container(activity), R.id.loginHint).performClick();
        idleUntil(() -> outerPage(activity) == 0, 2000);
        assertEquals("the login hint goes back to the login page", 0, outerPage(activity));

        // Back on the sign-up page returns to the login page; Back on the login page leaves.
        signUpHint.performClick();
        idleUntil(() -> outerPage(activity) == 1, 2000);
        // Back while on outer page 1 switches the pager back instead of finishing the activity.
        activity.onBackPressed();
        idleUntil(() -> outerPage(activity) == 0, 2000);
        assertEquals(0, outerPage(activity));
        assertFalse(activity.isFinishing());
        // With the pager at 0, Back falls through and finishes the activity, which the assert
        // reads right away without idling.
        activity.onBackPressed();
        assertTrue("Back on page 0 leaves the account screen", activity.isFinishing());
    }

    // ---- sign in -------------------------------------------------------------------------------

    @Test
    public void signInButtonEnablesOnlyForValidEmailAndPassword() {
        AccountActivity activity = startSignedOut();
        LoginFragment login = login(activity);
        View button = view(login, R.id.buttonLogin);
        // Both fields start empty, so the button starts disabled.
        assertFalse(button.isEnabled());
        field(login, R.id.enterUsername).setText("not-an-email");
        field(login, R.id.enterPassword).setText("secret12");
        // Both checks are needed together: a valid password alone does not enable the button.
        assertFalse("an invalid email keeps the button disabled", button.isEnabled());
        field(login, R.id.enterUsername).setText("someone@example.com");
        field(login, R.id.enterPassword).setText("abc");
        // "abc" has 3 characters and is rejected, while the 8-character "secret12" is accepted.
        // The exact minimum is not asserted.
        assertFalse("a too short password keeps the button disabled", button.isEnabled());
        field(login, R.id.enterPassword).setText("secret12");
        assertTrue(button.isEnabled());
        // Exact equality, so any extra input-type flag on the password field would fail this
        // assert.
        assertEquals("the password is masked text", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                field(login, R.id.enterPassword).input.getInputType());
    }

    @Test
    public void signInSavesUserAndJwtAndOpensMain() {
        // nanoTime makes the address unique, so addUser does not collide with accounts made by
        // other tests on the same server.
        String email = "login-" + System.nanoTime() + "@example.com";
        server.addUser("Login User", email, "secret12", "971500000001");
        AccountActivity activity = startSignedOut();
        LoginFragment login = login(activity);
        field(login, R.id.enterUsername).setText(email);
        field(login, R.id.enterPassword).setText("secret12");
        view(login, R.id.buttonLogin).performClick();

        // Finishing is the sign of a successful login. getNextStartedActivity then removes the
        // queued intent from the shadow.
        assertTrue(idleUntil(activity::isFinishing, 10000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, SessionStore.user.getEmail());
        assertFalse("the JWT is saved", SessionStore.getJwtToken().isEmpty());
        // Prefs.loadLogin reads the copy stored on disk, separate from the in-memory
        // SessionStore.user.
        assertEquals("the stored login survives a restart", email, Prefs.loadLogin().getEmail());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String email = "wrong-" + System.nanoTime() + "@example.com";
        server.addUser("Wrong Password", email, "secret12", "971500000002");
        AccountActivity activity = startSignedOut();
        LoginFragment login = login(activity);
        field(login, R.id.enterUsername).setText(email);
        // The user exists, but the password differs, so the server refuses the login.
        field(login, R.id.enterPassword).setText("secret99");
        view(login, R.id.buttonLogin).performClick();

        // The dialog shows the server's own message text, looked for as a substring.
        assertTrue(idleUntil(() -> dialogText() != null && dialogText().contains("The password is wrong"), 10000));
        assertFalse(activity.isFinishing());
        // Holds only because startSignedOut began with no session; a failed login must not set
        // one.
        assertNull(SessionStore.user);
    }

    // ---- forgot password -----------------------------------------------------------------------

    @Test
    public void forgotPasswordSendsTheRequestAndShowsTheAnswer() {
        String email = "reset-" + System.nanoTime() + "@example.com";
        server.addUser("Reset User", email, "secret12", "971500000003");
        AccountActivity activity = startSignedOut();
        view(login(activity), R.id.buttonForgotPassword).performClick();

        // A one-element array gives the lambda a holder it can write to. Once an intent is found
        // it stays in request[0], even though later polls would return null because the queues are
        // consumed.
        Intent[] request = new Intent[1];
        assertTrue(idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            // The button may use startActivityForResult or startActivity, so both shadow queues
            // are checked, the for-result queue first.
            Intent started = r != null ? r.intent : shadowOf(activity).getNextStartedActivity();
            if (started != null) request[0] = started;
            return request[0] != null;
        }, 5000));
        assertEquals(CommonActivity.class.getName(), request[0].getComponent().getClassName());
        // The screen type travels as a serializable extra under "IntentType".
        assertEquals(CommonType.FORGOT_PASSWORD, request[0].getSerializableExtra("IntentType"));

        // Robolectric records started intents but does not start the activities, so the test
        // launches CommonActivity itself with the captured intent.
        CommonActivity common = app.launch(CommonActivity.class, request[0]);
        idleUntil(() -> common.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ForgotPasswordFragment, 3000);
        ForgotPasswordFragment fragment = (ForgotPasswordFragment) common.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        View button = view(fragment, R.id.buttonRequest);
        assertFalse(button.isEnabled());
        // "nobody@" has no domain, so the email check rejects it.
        field(fragment, R.id.enterEmail).setText("nobody@");
        assertFalse("an invalid email keeps the button disabled", button.isEnabled());
        field(fragment, R.id.enterEmail).setText(email);
        assertTrue(button.isEnabled());
        button.performClick();

        assertTrue(idleUntil(() -> dialogText() != null && dialogText().contains("reset your password"), 10000));
        // The server keeps each reset request in passwordResets, so this checks the call actually
        // arrived, not only the dialog.
        assertTrue("the server recorded the request", server.passwordResets.contains(email));
    }

    // ---- sign up -------------------------------------------------------------------------------

    @Test
    public void signUpWithPhoneCheckRegistersAndOpensMain() {
        AccountActivity activity = startSignedOut();
        view(login(activity), R.id.signUpHint).performClick();
        idleUntil(() -> outerPage(activity) == 1, 2000);
        Fragment phone = page(activity, 0);
        View getCode = view(phone, R.id.buttonGetCode);
        // The prefix is shown as a fixed label and is not typed by the user.
        assertEquals("+971", ((TextView) view(phone, R.id.prefix)).getText().toString());
        ((EditText) view(phone, R.id.enterMobile)).setText("50123456");
        // One digit short of the 9 used below.
        assertFalse("8 digits keep Get code disabled", getCode.isEnabled());

        String code = requestCode(activity, "501234567");
        // requestCode clicks the sign-up hint again while already on page 1, then the activity
        // holds the full number with its prefix.
        assertEquals("+971501234567", activity.phoneNumber);
        // The code page repeats the number it was sent to.
        assertTrue(((TextView) view(page(activity, 1), R.id.hint)).getText().toString().contains("+971501234567"));

        enterCode(activity, code);
        // A correct code moves the inner pager to the form with no button press.
        assertTrue("the checked code opens the sign-up form", idleUntil(() -> innerPage(activity) == 2, 5000));

        SignUpFragment form = (SignUpFragment) page(activity, 2);
        // The form's mobile field is filled from the checked number, prefix included.
        assertEquals("+971501234567", field(form, R.id.enterMobile).getText());
        // The country, city, household and industry lists and the zones are loaded one by one
        // after the form shows, so the test waits for all five before filling it.
        assertTrue("the lookup lists are loaded", idleUntil(() ->
                ((SearchableSpinner) view(form, R.id.countrySpinner)).getAdapter() != null
                        && ((SearchableSpinner) view(form, R.id.citySpinner)).getAdapter() != null
                        && ((SearchableSpinner) view(form, R.id.householdSpinner)).getAdapter() != null
                        && ((SearchableSpinner) view(form, R.id.industrySpinner)).getAdapter() != null
                        && !SessionStore.zones.isEmpty(), 10000));
        assertTrue(((SearchableSpinner) view(form, R.id.countrySpinner)).getAdapter().getCount() > 0);
        // The titles list has exactly 3 entries and is not among the lists waited for above.
        assertEquals(3, ((SearchableSpinner) view(form, R.id.titlesSpinner)).getAdapter().getCount());

        View signUp = view(form, R.id.buttonSignUp);
        String email = "new-" + System.nanoTime() + "@example.com";
        fillSignUpForm(form, email);
        assertTrue(signUp.isEnabled());
        ((AppCompatCheckBox) view(form, R.id.termCheckbox)).setChecked(false);
        assertFalse("the terms box is required", signUp.isEnabled());
        ((AppCompatCheckBox) view(form, R.id.termCheckbox)).setChecked(true);
        // A confirmation that differs by one character is enough to disable the button.
        field(form, R.id.confirmPassword).setText("secret13");
        assertFalse("the confirmation must match", signUp.isEnabled());
        field(form, R.id.confirmPassword).setText("secret12");
        assertTrue(signUp.isEnabled());
        signUp.performClick();

        // Registering ends like signing in: the account screen finishes and MainActivity is
        // started.
        assertTrue(idleUntil(activity::isFinishing, 10000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, SessionStore.user.getEmail());
        // The stored name joins the first and last name fields with one space.
        assertEquals("Amal Haddad", SessionStore.user.getName());
        assertEquals("+971501234567", SessionStore.user.getPhoneNumber());
        assertFalse(SessionStore.getJwtToken().isEmpty());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysOnTheCodePage() {
        AccountActivity activity = startSignedOut();
        String code = requestCode(activity, "501234568");
        // Picks a code that can never equal the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        enterCode(activity, wrong);
        assertTrue(idleUntil(() -> dialogText() != null && dialogText().contains("not correct"), 5000));
        // A wrong code keeps the inner pager on the code page.
        assertEquals(1, innerPage(activity));
        // The error dialog is dismissed first so the Back below reaches the activity.
        AppDriver.dialog().dismiss();
        // Back on the code page steps back to the phone page and stays on the sign-up side.
        activity.onBackPressed();
        idleUntil(() -> innerPage(activity) == 0, 2000);
        assertEquals(0, innerPage(activity));
        assertEquals(1, outerPage(activity));
        // The OTP field reads as the empty string after the step back, so a stale code is not
        // shown again.
        assertEquals("going back to the phone page empties the code", "",
                ((EditText) view(page(activity, 1), R.id.enterOTP)).getText().toString());
    }

    @Test
    public void resendSendsANewCodeThatWorks() {
        AccountActivity activity = startSignedOut();
        String first = requestCode(activity, "501234569");
        view(page(activity, 1), R.id.buttonResend).performClick();
        // Resend first sets isResendView and shows a sheet. The sheet's own button sends the new
        // code.
        idleUntil(() -> activity.isResendView, 2000);
        assertTrue(activity.isResendView);
        idleUntil(() -> AppDriver.dialog() != null, 2000);
        View resend = AppDriver.dialog().findViewById(R.id.buttonResendCode);
        // The log count is taken before sending, so the wait below can tell a new code line from
        // the first one.
        int before = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        resend.performClick();
        // Both must hold: a new log line, and the pager still on the code page.
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("PhoneAuthProvider").size() > before && innerPage(activity) == 1, 5000));
        // Sending from the sheet clears the flag again.
        assertFalse(activity.isResendView);
        // loggedCode returns the newest match, so this is the resent code, not the first one.
        String second = loggedCode("+971501234569");
        enterCode(activity, second);
        assertTrue(idleUntil(() -> innerPage(activity) == 2, 5000));
    }

    /** The resend sheet is closed and the screen left before the code field is emptied (300 ms later). */
    @Test
    public void leavingRightAfterTheResendSheetCloses() {
        AccountActivity activity = startSignedOut();
        requestCode(activity, "501234570");
        view(page(activity, 1), R.id.buttonResend).performClick();
        assertTrue(idleUntil(() -> AppDriver.dialog() != null, 2000));
        AppDriver.dialog().dismiss();
        // The activity is destroyed straight after the sheet closes, before the delayed clearing
        // of the code field runs.
        app.destroy(activity);
        // This idles the looper for 500 ms, longer than the 300 ms delay, so the delayed step runs
        // against the destroyed screen. The test passes when nothing throws.
        idleUntil(() -> false, 500);
    }

    @Test
    public void duplicateEmailIsRefusedWithTheServersMessage() {
        String email = "taken-" + System.nanoTime() + "@example.com";
        server.addUser("Taken", email, "secret12", "971500000004");
        AccountActivity activity = startSignedOut();
        // The account is made on the server first, so the phone check passes but registering with
        // its email is refused.
        enterCode(activity, requestCode(activity, "501234570"));
        assertTrue(idleUntil(() -> innerPage(activity) == 2, 5000));
        SignUpFragment form = (SignUpFragment) page(activity, 2);
        // Only the industry list is waited for before filling the form.
        idleUntil(() -> ((SearchableSpinner) view(form, R.id.industrySpinner)).getAdapter() != null, 10000);
        fillSignUpForm(form, email);
        view(form, R.id.buttonSignUp).performClick();
        // The refusal shows the server's message, and the screen stays open with no session.
        assertTrue(idleUntil(() -> dialogText() != null && dialogText().contains("already registered"), 10000));
        assertFalse(activity.isFinishing());
        assertNull(SessionStore.user);
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        AccountActivity activity = startSignedOut();
        enterCode(activity, requestCode(activity, "501234571"));
        assertTrue(idleUntil(() -> innerPage(activity) == 2, 5000));
        TextView term = (TextView) view(page(activity, 2), R.id.term);
        // The terms text holds exactly one ClickableSpan, for the terms link.
        ClickableSpan[] spans = ((Spanned) term.getText()).getSpans(0, term.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span's onClick is called directly, since performClick on the TextView does not hit
        // spans.
        spans[0].onClick(term);
        // The terms page is added to the account activity's own fragmentContainer, over the pager,
        // and is loaded from the server.
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TorvonoInfoFragment, 10000));
        // The page's content is kept in SessionStore.info once loaded.
        assertNotNull(SessionStore.info);
        // Back closes the terms page first and stays on the sign-up form.
        activity.onBackPressed();
        // Back removes the terms fragment first, so the container is empty again and the form
        // keeps inner page 2.
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null, 3000));
        assertFalse(activity.isFinishing());
        assertEquals(2, innerPage(activity));
    }

    // ---- referral code -------------------------------------------------------------------------

    /** Another user's shared link opens the app at its start; the sign-up form takes the code and register sends it. */
    @Test
    public void anInviteLinkOpensTheAppAndItsCodeReachesTheSignUp() throws Exception {
        // signIn comes from AppTest and returns a user whose referral code is shared below.
        String referral = signIn().getReferralCode();
        // The server builds the share link for that code. Its result object carries the link as a
        // string.
        String link = call("GET", "user/share?referral_code=" + referral, null).getAsJsonObject("result").get("link").getAsString();
        // The cached account is cleared, and the splash below is expected to route to
        // AccountActivity, as the wait after the launch checks.
        AccountCache.clear(null);
        // A VIEW intent with the BROWSABLE category matches what a browser sends for a tapped
        // link.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity checks the manifest's intent filters, so this asserts the link maps to
        // SplashActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertNotNull("the app opens from the link", target);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        Prefs.putBoolean("TorvonoProducerSplash", true);
        // setClassName makes the intent explicit so the driver can launch it while keeping its
        // data and category.
        app.launch(SplashActivity.class, open.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
        assertTrue(app.runUntil(() -> app.top() instanceof AccountActivity, 20000));
        AccountActivity activity = (AccountActivity) app.top();
        // The account screen takes referCode from the link's data, which may happen after the
        // screen is shown, hence the wait.
        assertTrue(idleUntil(() -> referral.equals(activity.referCode), 3000));

        enterCode(activity, requestCode(activity, "501234571"));
        assertTrue(idleUntil(() -> innerPage(activity) == 2, 5000));
        SignUpFragment form = (SignUpFragment) page(activity, 2);
        // The code reaches the form's referral field before any typing.
        assertEquals(referral, field(form, R.id.enterReferCode).getText());
        idleUntil(() -> ((SearchableSpinner) view(form, R.id.industrySpinner)).getAdapter() != null, 10000);
        fillSignUpForm(form, "invited-" + System.nanoTime() + "@example.com");
        view(form, R.id.buttonSignUp).performClick();
        assertTrue(idleUntil(activity::isFinishing, 10000));
        // After registering, the server's session for the new user records the referral code in
        // referred_by.
        assertEquals(referral, call("GET", "user/session", null).getAsJsonObject("result").get("referred_by").getAsString());
    }

    @Test
    public void noLinkNoReferralCode() {
        AccountActivity activity = startSignedOut();
        // Runs the looper for 300 ms so a late referral code would have time to arrive.
        idleUntil(() -> false, 300);
        assertNull(activity.referCode);
        // The form page exists before it is shown, so its referral field can be read while still
        // on the login page.
        assertEquals("", field(page(activity, 2), R.id.enterReferCode).getText());
    }

    @SuppressWarnings("unused")
    private static List<String> texts(AccountActivity activity) {
        // Collects the texts found under the activity's whole decor view through AppDriver.texts.
        return AppDriver.texts(activity.getWindow().getDecorView());
    }
}
