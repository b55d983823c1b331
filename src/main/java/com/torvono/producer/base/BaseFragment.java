/*
 * Supplies defaults for AbstractFragment's hooks and sends progress and error requests to the host
 * activity when that host is a BaseActivity. When the host is anything else, these requests do
 * nothing. Views are cached per view hierarchy in fragmentViewCache, which is cleared when the
 * view is destroyed, and FirebaseAnalytics is created lazily from the host activity. Back handling
 * follows blankj's FragmentUtils: the activity's dispatchBackPress calls onBackClick, which goes
 * through onBackPressed to handleBackPress, and that pops a child fragment when there is one.
 * Which subclasses load on resume or after a post is decided by instanceof checks.
 */
package com.torvono.producer.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FragmentUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvono.producer.collection.CollectionPointInfoDetailFragment;
import com.torvono.producer.dialogs.ProgressDialog;
import com.torvono.producer.history.HistoryFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public class BaseFragment extends AbstractFragment implements FragmentUtils.OnBackClickListener {
    /**
     * This class does its lookups here, not in AbstractFragment's viewCache. The override of
     * clearViewCache empties only this map.
     */
    public Map<Integer, View> fragmentViewCache = new LinkedHashMap<>();
    /**
     * The supplier runs on the first getAnalytics call.
     */
    public final Lazy analyticsLazy = LazyKt.lazy(new FragmentAnalyticsSupplier());

    public static void showDefaultError(BaseFragment baseFragment, String message, int defaultsMask, Object unused) {
        FragmentActivity fragmentActivity = baseFragment.getActivity();
        BaseActivity baseActivity = null;
        // When the host is not a BaseActivity, baseActivity stays null and no dialog is shown.
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
            BaseActivity.showDefaultError(baseActivity, message, defaultsMask, unused);
        }
    }

    public final void showProgress() {
        FragmentActivity fragmentActivity = getActivity();
        BaseActivity baseActivity = null;
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
            baseActivity.dismissProgress();
            // Storing the dialog in the activity's field lets BaseActivity.dismissProgress, and so
            // this class's dismissProgress, close it later.
            ProgressDialog dialog = baseActivity.progressDialog = new ProgressDialog();
            FragmentManager childFragmentManager = getChildFragmentManager();
            // The child fragment manager ties the dialog to this fragment rather than to the
            // activity's manager.
            dialog.show(childFragmentManager, "");
        }
    }

    @Override
    public void clearViewCache() {
        // Overrides the parent, so AbstractFragment's viewCache is not cleared by this path.
        this.fragmentViewCache.clear();
    }

    public final class FragmentAnalyticsSupplier extends Lambda<Object> implements Function0<Object> {

        public FragmentAnalyticsSupplier() {
            super(0);
        }

        @Override
        public Object invoke() {
            // requireActivity throws if the fragment is not attached when getAnalytics is first
            // called.
            return FirebaseAnalytics.getInstance(BaseFragment.this.requireActivity());
        }
    }

    public final void showLoading() {
        showProgress();
    }

    public final void hideProgress() {
        dismissProgress();
    }

    /**
     * A found view is cached by id in fragmentViewCache. Returns null, caching nothing, when there
     * is no view or the id is absent.
     */
    public View findCachedView(int id) {
        View result = this.fragmentViewCache.get(id);
        if (result == null) {
            View root = getView();
            // There is no root before onCreateView or after onDestroyView, and nothing is cached
            // then.
            if (root == null) {
                return null;
            }
            result = root.findViewById(id);
            // A missing id is not cached and is searched for again on the next call.
            if (result != null) {
                this.fragmentViewCache.put(id, result);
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

    public View findViewCached(int id) {
        return findCachedView(id);
    }

    public final void showDefaultError(String message) {
        showDefaultError(this, message, 0, null);
    }

    public final void dismissProgress() {
        FragmentActivity fragmentActivity = getActivity();
        BaseActivity baseActivity = null;
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
            // Closes whichever dialog the activity tracks, whether the activity or one of its
            // fragments opened it.
            baseActivity.dismissProgress();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public boolean shouldPostLoad() {
        // Only CollectionPointInfoDetailFragment posts its onLazyLoad to the view's queue.
        return this instanceof CollectionPointInfoDetailFragment;
    }

    @Override
    public boolean shouldLoadOnResume() {
        // Only HistoryFragment waits for the resume-driven load.
        return this instanceof HistoryFragment;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    public final FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) this.analyticsLazy.getValue();
    }

    public final boolean isViewAvailable() {
        // True only while the fragment is attached, not being removed and holding a view. Check it
        // before touching views from a delayed callback.
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // back press goes to the child fragments first
    public boolean handleBackPress() {
        // With no child fragment on the stack this returns false and leaves the press to the
        // caller. Otherwise the child manager pops once and the press counts as handled.
        boolean handled;
        // getFragmentsInStack is read on the child manager, so the activity's own stack is not
        // affected.
        if (FragmentUtils.getFragmentsInStack(getChildFragmentManager()).isEmpty()) {
            handled = false;
        } else {
            // A press pops exactly one child entry.
            FragmentUtils.pop(getChildFragmentManager());
            handled = true;
        }
        return handled;
    }

    public boolean onBackPressed() {
        // A subclass that overrides onBackPressed stops popping child fragments unless it calls
        // handleBackPress.
        return handleBackPress();
    }

    // FragmentUtils.dispatchBackPress (from the activity's onBackPressed) asks here; subclasses
    // override onBackPressed or handleBackPress.
    @Override
    public boolean onBackClick() {
        // true tells dispatchBackPress the press is used up, and false lets the activity go on
        // with its own handling.
        return onBackPressed();
    }
}
