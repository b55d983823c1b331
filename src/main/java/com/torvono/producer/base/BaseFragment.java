package com.torvono.producer.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvono.producer.collection.CollectionPointInfoDetailFragment;
import com.torvono.producer.dialogs.ProgressDialog;
import com.torvono.producer.history.HistoryFragment;

import ee.a_2;

import fe.g;

import java.util.LinkedHashMap;
import java.util.Map;

import r1.c_2;

import ud.e_2;

/**
 * Defaults for the app's fragments. HistoryFragment loads on resume,
 * CollectionPointInfoDetailFragment posts its load, and all others load right after view creation.
 */
public class BaseFragment extends AbstractFragment implements c_2.a_2 {
    public Map<Integer, View> fragmentViewCache = new LinkedHashMap<>();
    public final e_2 analyticsLazy = g8.a_2.k(new FragmentAnalyticsSupplier());

    /**
     * Does nothing when the fragment is not attached to a BaseActivity.
     */
    public static void showDefaultError(BaseFragment baseFragment, String message, int defaultsMask, Object unused) {
        FragmentActivity fragmentActivity = baseFragment.getActivity();
        BaseActivity baseActivity = null;
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
            baseActivity.showErrorDialog(null);
        }
    }

    /**
     * The dialog is stored in the activity's progressDialog, so either dismissProgress closes it.
     * Does nothing when the host is not a BaseActivity.
     */
    public final void showProgress() {
        FragmentActivity fragmentActivity = getActivity();
        BaseActivity baseActivity = null;
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
            baseActivity.dismissProgress();
            ProgressDialog dialog = baseActivity.progressDialog = new ProgressDialog();
            FragmentManager childFragmentManager = getChildFragmentManager();
            dialog.F(childFragmentManager, "");
        }
    }

    /**
     * Replaces the parent's clear, so only fragmentViewCache is emptied and AbstractFragment's
     * viewCache keeps its entries. onDestroyView reaches this through super and then calls it
     * again.
     */
    @Override
    public void clearViewCache() {
        this.fragmentViewCache.clear();
    }

    public final class FragmentAnalyticsSupplier extends g implements a_2 {

        public FragmentAnalyticsSupplier() {
            super(0);
        }

        /**
         * requireActivity throws when the fragment is not attached, so the instance has to be
         * built while attached.
         */
        @Override
        public Object d() {
            return FirebaseAnalytics.getInstance(BaseFragment.this.requireActivity());
        }
    }

    public final void dismissProgress() {
        FragmentActivity fragmentActivity = getActivity();
        BaseActivity baseActivity = null;
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        if (baseActivity != null) {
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
        return this instanceof CollectionPointInfoDetailFragment;
    }

    @Override
    public boolean shouldLoadOnResume() {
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
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // back press goes to the child fragments first
    @Override
    public boolean p() {
        // An empty list from c_2.c returns false and leaves the press to the caller. Otherwise
        // c_2.e runs on the child manager and the press counts as handled.
        boolean handled;
        if (c_2.c(getChildFragmentManager()).isEmpty()) {
            handled = false;
        } else {
            c_2.e(getChildFragmentManager());
            handled = true;
        }
        return handled;
    }
}
