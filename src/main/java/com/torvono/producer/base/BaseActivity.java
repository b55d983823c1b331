/*
 * Adds navigation among BaseFragments in the container with id fragmentContainer, keyboard hiding
 * on outside touches, a progress dialog, error and message dialogs, lazy FirebaseAnalytics, and a
 * view cache. The hooks from AbstractActivity are answered by instanceof checks on particular
 * subclasses, so those screens change behavior without overriding. Fragment display goes through
 * the static showFragment. Its mask argument picks defaults for the boolean flags, and the
 * instance overloads pass fixed masks. BaseFragment reads and writes the progressDialog field, so
 * the activity and its fragments share one tracked progress dialog.
 */
package com.torvono.producer.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewGroupKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.DialogClickListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.recapp.producer.R;
import com.torvono.producer.collection.AddPointActivity;
import com.torvono.producer.dialogs.ProgressDialog;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.splash.SplashActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@SuppressLint({"Registered"})
public class BaseActivity extends AbstractActivity {
    public static final int DEFAULT_FLAG = 0;
    // At most one dialog is tracked here. showProgress dismisses the old one before storing a new
    // one, and BaseFragment.showProgress writes this field too.
    public ProgressDialog progressDialog;
    // The supplier runs on the first getAnalytics call, not when the activity is constructed.
    public final Lazy analyticsLazy = LazyKt.lazy(new ActivityAnalyticsSupplier());
    // Filled by findCachedView. Nothing in this class removes entries, so a view found once is
    // kept for the activity's lifetime.
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    public BaseActivity() {
        super();
        // allocated and not kept
        new LinkedHashMap<>();
    }

    // bit 2 of defaultsMask resets animateFirst, bit 4 resets allowDuplicate
    public static void showFragment(BaseActivity activity, BaseFragment fragment, boolean animateFirst, boolean allowDuplicate, int defaultsMask, Object unused) {
        // Example: defaultsMask 6 forces both flags to false. With duplicate false, nothing is
        // shown if the manager already holds a fragment with this tag. Animations are skipped only
        // while no fragment is on the stack and animate is false; that first fragment replaces
        // the container. Every later fragment is added on top with the slide animations.
        boolean animate = (defaultsMask & 2) != 0 ? false : animateFirst;
        // Example: mask 4 with animateFirst true leaves animate true and forces duplicate to
        // false.
        boolean duplicate = (defaultsMask & 4) != 0 ? false : allowDuplicate;
        if (!duplicate) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
                return;
            }
        }
        // Example: showFragment(f, true) on an empty stack skips this branch because animate is
        // true, so even the first fragment is added with the slide animations.
        if (com.blankj.utilcode.util.FragmentUtils.getFragmentsInStack(activity.getSupportFragmentManager()).isEmpty() && !animate) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Bundle arguments = fragment.getArguments();
            // A Bundle is created and attached when the fragment has none, so the puts below land
            // in the fragment's own arguments.
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            // Both branches write the same four arguments (the ones blankj's FragmentUtils reads).
            // They differ only in animation ids and in replace versus add.
            arguments.putInt("args_id", R.id.fragmentContainer);
            arguments.putBoolean("args_is_hide", false);
            arguments.putBoolean("args_is_add_stack", true);
            arguments.putString("args_tag", fragmentTag);
            transaction.setCustomAnimations(0, 0, 0, 0);
            // commitAllowingStateLoss does not throw when the state is already saved, but the
            // transaction can then be lost on restore. The tag also names the back stack entry.
            transaction.replace(R.id.fragmentContainer, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss();
            // Running the commit now means that findFragmentByTag and getFragmentsInStack called
            // right after see the new fragment.
            supportFragmentManager.executePendingTransactions();
        } else {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String fragmentTag = fragment.getFragmentTag();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            arguments.putInt("args_id", R.id.fragmentContainer);
            arguments.putBoolean("args_is_hide", false);
            arguments.putBoolean("args_is_add_stack", true);
            arguments.putString("args_tag", fragmentTag);
            // The first two ids animate this add. The last two run when this back stack entry is
            // popped.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave);
            // As blankj's FragmentUtils.add: an added fragment under the same tag is removed first.
            Fragment existing = supportFragmentManager.findFragmentByTag(fragmentTag);
            // Found only when duplicates are allowed, because otherwise the method already
            // returned. The old fragment and the new one then swap in one transaction.
            if (existing != null && existing.isAdded()) {
                transaction.remove(existing);
            }
            transaction.add(R.id.fragmentContainer, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss();
            supportFragmentManager.executePendingTransactions();
        }
    }

    public static void showDefaultError(BaseActivity activity, String message, int defaultsMask, Object unused) {
        // Example: a mask of 1 turns any message into null, and showErrorDialog then shows the
        // generic warn_common_error text.
        activity.showErrorDialog((defaultsMask & 1) != 0 ? null : message);
    }

    // The plain forms of the static helpers above: animate and allowDuplicate default to false.
    public final void showFragment(BaseFragment fragment) {
        // Mask 6 sets bits 2 and 4, so both flags end up false.
        showFragment(this, fragment, false, false, 6, null);
    }

    public final void showFragment(BaseFragment fragment, boolean animate) {
        // Mask 4 resets only allowDuplicate, so the animate argument is used as given.
        showFragment(this, fragment, animate, false, 4, null);
    }

    public final void showFragment(BaseFragment fragment, boolean animate, boolean allowDuplicate) {
        // Mask 0 keeps both arguments as passed.
        showFragment(this, fragment, animate, allowDuplicate, 0, null);
    }

    public final void showDefaultError(String message) {
        // Mask 0 keeps the message. A null message still falls back to the generic text in
        // showErrorDialog.
        showDefaultError(this, message, 0, null);
    }

    public final boolean isTouchOnEditText(ViewGroup group, MotionEvent event) {
        // Walks the tree depth first. The subtree of a nested group is searched before the next
        // sibling is checked.
        Iterator<View> it = ViewGroupKt.iterator(group);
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
        // Reached when no EditText under the group contains the point, including when the group
        // has no children.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN, the start of a gesture, is checked. A touch on another
        // EditText keeps focus, so moving between fields skips hiding the keyboard. The event always reaches
        // super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The cast relies on the content frame being a ViewGroup.
            View content = findViewById(android.R.id.content);
            if (!isTouchOnEditText((ViewGroup) content, event)) {
                View currentFocus = getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    Rect outRect = new Rect();
                    EditText focusedView = (EditText) currentFocus;
                    focusedView.getGlobalVisibleRect(outRect);
                    // The touch has to fall outside the focused field's own visible rect as well
                    // before the keyboard is hidden.
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        KeyboardUtils.hideSoftInput(focusedView);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean shouldShowTransition() {
        // Every activity except SplashActivity opens with the slide animations.
        return !(this instanceof SplashActivity);
    }

    @Override
    public boolean shouldTrackFragments() {
        // Only MainActivity registers the lifecycle callback and so receives onFragmentChanged.
        return this instanceof MainActivity;
    }

    public final class ActivityAnalyticsSupplier extends Lambda<Object> implements Function0<Object> {

        public ActivityAnalyticsSupplier() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Runs at most once through the Lazy, with this activity as the context.
            return FirebaseAnalytics.getInstance(BaseActivity.this);
        }
    }

    public final FirebaseAnalytics getAnalytics() {
        // The cast holds because the supplier returns a FirebaseAnalytics.
        return (FirebaseAnalytics) this.analyticsLazy.getValue();
    }

    @Override
    public boolean shouldDeferInit() {
        // Only AddPointActivity has its init posted instead of called inside onCreate.
        return this instanceof AddPointActivity;
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }

    @Override
    public void onFragmentChanged(Fragment fragment) {
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    public final void showProgress() {
        // Dismissing first means a second call never leaves an earlier dialog untracked.
        dismissProgress();
        ProgressDialog dialog = new ProgressDialog();
        this.progressDialog = dialog;
        dialog.show(getSupportFragmentManager(), "");
    }

    public final void dismissProgress() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            try {
                // Any exception from dismiss is ignored, and the finally block clears the
                // reference either way, so the next showProgress starts fresh.
                dialog.dismiss();
            } catch (Exception e) {
            } finally {
                this.progressDialog = null;
            }
        }
    }

    public final void showLoading() {
        showProgress();
    }

    public final void hideProgress() {
        dismissProgress();
    }

    public View findCachedView(int id) {
        // Only found views are cached. A missing id is searched for again on every call.
        View result = this.cachedViews.get(id);
        if (result == null) {
            result = findViewById(id);
            if (result != null) {
                this.cachedViews.put(id, result);
            }
        }
        return result;
    }

    public View getCachedView(int id) {
        return findCachedView(id);
    }

    public View findCachedViewById(int id) {
        return findCachedView(id);
    }

    public final void showErrorDialog(String message) {
        // A null message shows warn_common_error instead. The OK button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this, R.style.AppThemeAlertDialog).setMessage(message == null ? getString(R.string.warn_common_error) : message).setPositiveButton(getString(R.string.ok), null).show();
    }

    public final void showMessageDialog(String message, Function0<Unit> block) {
        // The OK button runs block through DialogClickListener.
        new AlertDialog.Builder(this, R.style.AppThemeAlertDialog).setMessage(message).setPositiveButton(getString(R.string.ok), new DialogClickListener(block)).show();
    }

    @Override
    public void init() {
    }

    @Override
    public int getLayoutId() {
        // -1 is not a layout, so a subclass that reaches onCreate must override this, because
        // AbstractActivity passes the value to setContentView.
        return -1;
    }
}
