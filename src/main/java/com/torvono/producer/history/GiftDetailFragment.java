/*
 * Shows one redeemed gift: its coupon code, the points it used, and its HTML instructions in a
 * WebView. The detail comes through the constructor, is copied into the arguments, and is read
 * back from them in onCreate. onLazyLoad then fills the views through findCachedViewById. That
 * method memoises view lookups in viewCache, which is emptied whenever the view is destroyed, so
 * stale views are never reused.
 */
package com.torvono.producer.history;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.GiftHistoryDetail;
import com.torvono.producer.views.TextView;

import format.PointFormatter;

import utils.TextHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GiftDetailFragment extends BaseFragment {
    public Map<Integer, View> viewCache;
    public GiftHistoryDetail giftDetail;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed layout, so they must not survive into the next one.
        viewCache.clear();
    }

    public GiftDetailFragment() {
        this(null);
    }

    /** The detail also goes into the arguments, so a recreated fragment gets it back. */
    public GiftDetailFragment(GiftHistoryDetail detail) {
        super();
        viewCache = new LinkedHashMap<>();
        giftDetail = detail;
        Bundle arguments = new Bundle();
        arguments.putSerializable("GiftDetail", detail);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments covers instances built with the no-argument constructor when
        // the fragment is recreated.
        giftDetail = (GiftHistoryDetail) requireArguments().getSerializable("GiftDetail");
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public void onLazyLoad() {
        ((TextView) findCachedViewById(R.id.code)).setText(TextHelper.orEmpty(giftDetail.getCouponCode()));
        // The point value is formatted by PointFormatter, not shown raw.
        android.widget.TextView point = (TextView) findCachedViewById(R.id.point);
        point.setText(PointFormatter.format(Float.valueOf(giftDetail.getPointUsed())));
        ((WebView) findCachedViewById(R.id.webView))
                .loadDataWithBaseURL(null, TextHelper.orEmpty(giftDetail.getInstructions()), "text/html", "UTF-8", null);
    }

    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // On a miss, the view is looked up under the current root and cached only if found. With
        // no root, or no match, null is returned and nothing is cached, so a later call tries
        // again.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
