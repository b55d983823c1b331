/*
 * Hosts the two history tabs, points earned and redeemed gifts, over a pager that cannot be
 * swiped. onLazyLoad attaches a HistoryPagerAdapter, registers this fragment as the page listener,
 * and makes each tab label switch the pager to its page. onPageSelected keeps the label
 * backgrounds in step with the current page. Views are found through findCachedViewById, whose
 * cache is cleared with the view.
 */
package com.torvono.producer.history;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.NonSwipeableViewPager;
import com.torvono.producer.views.TextView;

import historyui.HistoryPagerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HistoryContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Maps view ids to views already found in the current layout.
     */
    public Map<Integer, View> viewCache;

    public HistoryContainerFragment() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_container;
    }

    @Override
    public void onLazyLoad() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        HistoryPagerAdapter sectionsPagerAdapter = new HistoryPagerAdapter(childFragmentManager);
        ((NonSwipeableViewPager) findCachedViewById(R.id.tabs)).setAdapter(sectionsPagerAdapter);
        ((NonSwipeableViewPager) findCachedViewById(R.id.tabs)).removeOnPageChangeListener(this);
        ((NonSwipeableViewPager) findCachedViewById(R.id.tabs)).addOnPageChangeListener(this);
        // Called directly so the tab backgrounds match page 0 before any page change is reported.
        onPageSelected(0);
        ((TextView) findCachedViewById(R.id.pointEarned)).setOnClickListener(
                view -> ((NonSwipeableViewPager) findCachedViewById(R.id.tabs)).setCurrentItem(0));
        ((TextView) findCachedViewById(R.id.redeemedGift)).setOnClickListener(
                view -> ((NonSwipeableViewPager) findCachedViewById(R.id.tabs)).setCurrentItem(1));
    }

    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // On a miss, the view is found under the current root and cached; with no root or no
        // match, null is returned and nothing is cached.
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

    /**
     * Only page selection matters here, so scroll-state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Scroll progress is ignored as well.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        AppCompatTextView tab;
        int background;
        // Position 0 gives points-earned its selected background and redeemed-gift its plain one;
        // any other position swaps the two.
        if (position == 0) {
            ((TextView) findCachedViewById(R.id.pointEarned))
                    .setBackgroundResource(R.drawable.background_point_earned_tab_selected);
            tab = (TextView) findCachedViewById(R.id.redeemedGift);
            background = R.drawable.background_redeemed_gift_tab;
        } else {
            ((TextView) findCachedViewById(R.id.pointEarned))
                    .setBackgroundResource(R.drawable.background_point_earned_tab);
            tab = (TextView) findCachedViewById(R.id.redeemedGift);
            background = R.drawable.background_redeemed_gift_tab_selected;
        }
        // The redeemed-gift background is applied last, after the branch has chosen it.
        tab.setBackgroundResource(background);
    }
}
