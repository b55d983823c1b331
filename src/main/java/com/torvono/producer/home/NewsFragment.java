/*
 * Shows a paged news list. onLazyLoad sets up a vertical list with spacing, overscroll bounce, an
 * empty-state view and a load-more adapter. The adapter then calls loadMore for each page, and the
 * response goes to NewsCallback together with this fragment. Item clicks are accepted and do
 * nothing else. onDestroyView cancels the latest request and empties the view cache.
 */
package com.torvono.producer.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import adapter.ItemAdapter;

import session.SessionStore;

import api.ApiClient;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.NewsResponse;
import com.torvono.producer.views.TextView;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import progress.ProgressItem;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;

import items.NewsCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import list.ListItem;

import call.ApiCall;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public final class NewsFragment extends BaseFragment implements ItemAdapter.LoadMoreListener, ItemAdapter.OnItemClickListener {
    public final List<ListItem<?>> newsItems = new ArrayList<>();
    public final ItemAdapter<ListItem<?>> adapter = new ItemAdapter<>(newsItems, this);
    public ProgressItem itemDecoration = new ProgressItem();
    /**
     * Holds only the latest page request, since each loadMore replaces it; that is the one
     * onDestroyView cancels.
     */
    public ApiCall<NewsResponse> newsRequest;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onLazyLoad() {
        ShimmerRecyclerView newsList = (ShimmerRecyclerView) findCachedViewById(R.id.newsList);
        // requireNonNull throws at once when the fragment has no activity, rather than passing
        // null to the layout manager.
        newsList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()), RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = newsList.getItemAnimator();
        SimpleItemAnimator animator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (animator != null) {
            // Turns off change animations so rebound rows redraw in place.
            animator.setSupportsChangeAnimations(false);
        }
        adapter.setPreloadCount(2);
        adapter.listener = this;
        adapter.setLoadMoreFooter(itemDecoration);
        // This page size must agree with the limit of 20 sent in loadMore.
        adapter.setPageSize(20);
        adapter.setLoadMoreEnabled(true);
        newsList.setAdapter(adapter);
        EmptyViewHelper.create(adapter, (TextView) findCachedViewById(R.id.emptyWarning));
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        RecyclerViewDivider.Builder builder = RecyclerViewDivider.with(activity);
        builder.asSpace();
        // A space_medium gap between rows, truncated to whole pixels.
        builder.size((int) getResources().getDimension(R.dimen.space_medium));
        builder.build().addTo(newsList);
        OverScrollDecoratorHelper.setUpOverScroll(newsList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void loadMore(int currentItemSize, int pageIndex) {
        // The server's pages start at 1: pageIndex 0 requests page 1, the only case that shows the
        // shimmer, and pageIndex 2 requests page 3.
        int next = pageIndex + 1;
        if (next == 1) {
            ((ShimmerRecyclerView) findCachedViewById(R.id.newsList)).showShimmer();
        }
        newsRequest = ApiClient.getService()
                .getNews(SessionStore.getToken(), 20, next);
        // If getNews returns null, no request is enqueued.
        if (newsRequest != null) {
            newsRequest.enqueue(new NewsCallback(this));
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Reports every click as handled, although no action is taken.
        return true;
    }

    @Override
    public void onDestroyView() {
        if (newsRequest != null) {
            newsRequest.cancel();
        }
        super.onDestroyView();
        // Cleared after super so views from the destroyed hierarchy are not reused.
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Cached id lookup; a miss with no root view or no such id returns null and caches nothing, so
     * it is retried later.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
