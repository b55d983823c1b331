/*
 * Shows a paged notification list with overscroll handling and an "all" button. onLazyLoad empties
 * the backing list, then configures the list, the adapter, the empty-state view and the row
 * spacing. It also attaches overscroll state and update listeners, both of which hold this
 * fragment. The adapter then calls loadMore for each page, and the response goes to
 * NotificationCallback with this fragment. onDestroyView cancels the latest request and empties
 * viewCache.
 */
package com.torvono.producer.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import actions.FragmentActionListener;

import adapter.ItemAdapter;

import session.SessionStore;

import api.ApiClient;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.NotificationResponse;
import com.torvono.producer.views.TextView;

import progress.ProgressItem;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;

import items.NotificationCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import list.ListItem;

import listeners.ClickListener;

import call.ApiCall;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

import scroll.ScrollListener;

public final class NotificationFragment extends BaseFragment implements ItemAdapter.LoadMoreListener, ItemAdapter.OnItemClickListener {
    /**
     * Backing list given to the adapter; onLazyLoad empties it each time it runs.
     */
    public final List<ListItem<?>> notificationItems = new ArrayList<>();
    public final ItemAdapter<ListItem<?>> adapter = new ItemAdapter<>(notificationItems, this);
    public final ProgressItem itemDecoration = new ProgressItem();
    /**
     * Holds only the latest page request, which each loadMore replaces and onDestroyView cancels.
     */
    public ApiCall<NotificationResponse> notificationRequest;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void onLazyLoad() {
        // Emptied before the adapter is attached, so each lazy load starts with no rows left in
        // the backing list from earlier.
        notificationItems.clear();
        // Cast to a plain RecyclerView, so loadMore shows no shimmer on the first page.
        RecyclerView notificationList = (RecyclerView) findCachedViewById(R.id.notificationList);
        notificationList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()), RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = notificationList.getItemAnimator();
        SimpleItemAnimator animator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        // Same adapter values as the other paged lists, set in a different order; page size 20
        // must match the limit sent in loadMore.
        adapter.setPageSize(20);
        adapter.listener = this;
        adapter.setLoadMoreFooter(itemDecoration);
        adapter.setPreloadCount(2);
        adapter.setLoadMoreEnabled(true);
        notificationList.setAdapter(adapter);
        EmptyViewHelper.create(adapter, (TextView) findCachedViewById(R.id.emptyWarning));
        // The returned decor is cast to the bounce decorator. Any other implementation would throw
        // ClassCastException here.
        IOverScrollDecor overScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(notificationList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // Overscroll state changes go to this listener, and line-by-line offsets go to
        // ScrollListener; each is built with this fragment.
        FragmentActionListener refreshListener = new FragmentActionListener(this, 8);
        VerticalOverScrollBounceEffectDecorator refresher = (VerticalOverScrollBounceEffectDecorator) overScrollDecor;
        refresher.setOverScrollStateListener(refreshListener);
        refresher.setOverScrollUpdateListener(new ScrollListener(this));
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        RecyclerViewDivider.Builder builder = RecyclerViewDivider.with(activity);
        builder.asSpace();
        // A space_small gap between rows, truncated to whole pixels.
        builder.size((int) getResources().getDimension(R.dimen.space_small));
        builder.build().addTo(notificationList);
        ((TextView) findCachedViewById(R.id.buttonAll)).setOnClickListener(new ClickListener(this, 18));
    }

    @Override
    public void loadMore(int currentItemSize, int pageIndex) {
        // The request is offset by one page: pageIndex 0 requests page 1 and pageIndex 4 requests
        // page 5, 20 items each.
        notificationRequest = ApiClient.getService()
                .getNotifications(SessionStore.getToken(), 20, pageIndex + 1);
        // If getNotifications returns null, no request is enqueued.
        if (notificationRequest != null) {
            notificationRequest.enqueue(new NotificationCallback(this));
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        return true;
    }

    @Override
    public void onDestroyView() {
        if (notificationRequest != null) {
            notificationRequest.cancel();
        }
        super.onDestroyView();
        // Cleared after super so no view from the destroyed hierarchy is returned later.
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
