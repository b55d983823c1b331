/*
 * Shows the user's orders as a paged list and reacts to live order data. When the fragment first
 * becomes visible, onLazyLoad sets up the list and adapter and registers on the realtime
 * "requests_dev" reference. The adapter then calls loadMore for each page, and OrderCallback,
 * which is built with this fragment, receives the API response. New children on the reference are
 * parsed into orders and handed to ViewHelper.showOrder. MyOrder events from the event bus replace
 * matching rows in place. onDestroyView cancels the latest request, detaches the realtime listener
 * and empties viewCache.
 */
package com.torvono.producer.home;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import adapter.ItemAdapter;

import com.torvono.producer.general.CommonType;
import session.SessionStore;

import api.ApiClient;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.retrofit.model.response.MyOrdersResponse;
import com.torvono.producer.views.ImageView;
import com.torvono.producer.views.TextView;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import database.DataError;
import database.DataListener;
import database.DataProvider;
import database.DataReference;

import progress.ProgressItem;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;

import events.EventBus;

import items.OrderCallback;
import items.OrderItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.JsonParser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import list.ListItem;

import listeners.ClickListener;

import call.ApiCall;

import node.SnapshotNode;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import snapshot.DataSnapshot;

import events.EventSubscription;

import filter.FilterType;

import util.ViewHelper;

public final class MyOrdersFragment extends BaseFragment implements ItemAdapter.LoadMoreListener, ItemAdapter.OnItemClickListener, DataListener {
    /**
     * Backing list passed to the adapter at construction, so it stays final to keep the fragment
     * and the adapter on one list.
     */
    public final List<ListItem<?>> orderItems = new ArrayList<>();
    public final ItemAdapter<ListItem<?>> adapter = new ItemAdapter<>(orderItems, this);
    /**
     * Set as the adapter's load-more footer in onLazyLoad.
     */
    public ProgressItem itemDecoration = new ProgressItem();
    /**
     * Holds only the newest page request, because each loadMore overwrites it, so onDestroyView
     * can cancel no earlier call.
     */
    public ApiCall<MyOrdersResponse> orderRequest;
    /**
     * Sent to the server as the enum constant's name, so NONE goes out as "NONE".
     */
    public FilterType filter = FilterType.NONE;
    /**
     * Maps a view id to its view for the current view hierarchy; findCachedViewById fills it and
     * onDestroyView empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_orders;
    }

    @Override
    public void onLazyLoad() {
        ShimmerRecyclerView orderList = (ShimmerRecyclerView) findCachedViewById(R.id.orderList);
        orderList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        RecyclerView.ItemAnimator itemAnimator = orderList.getItemAnimator();
        SimpleItemAnimator animator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (animator != null) {
            // With change animations off, a row rebound through notifyItem, as the MyOrder
            // subscription does, redraws in place instead of cross-fading.
            animator.setSupportsChangeAnimations(false);
        }
        adapter.setPreloadCount(2);
        adapter.listener = this;
        adapter.setLoadMoreFooter(itemDecoration);
        // This page size must agree with the limit of 20 that loadMore sends to the server.
        adapter.setPageSize(20);
        adapter.setLoadMoreEnabled(true);
        orderList.setAdapter(adapter);
        // Ties the emptyWarning text to the adapter's contents.
        EmptyViewHelper.create(adapter, (TextView) findCachedViewById(R.id.emptyWarning));
        RecyclerViewDivider.Builder builder = RecyclerViewDivider.with(requireActivity());
        builder.asSpace();
        // getDimension returns pixels as a float, truncated here to whole pixels for the gap
        // between rows.
        builder.size((int) getResources().getDimension(R.dimen.space_small));
        builder.build().addTo(orderList);
        OverScrollDecoratorHelper.setUpOverScroll(orderList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // This fragment is registered for both removal and child events, but only onChildAdded does
        // any work.
        DataReference reference = DataProvider.getInstance().reference("requests_dev");
        reference.addRemovalListener(this);
        reference.addChildListener(this);
        ((ImageView) findCachedViewById(R.id.buttonFilter)).setOnClickListener(new ClickListener(this, 15));
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // Any exception while parsing is printed and swallowed, so it never propagates back into
        // the data provider's callback.
        try {
            // Snapshots with empty content are skipped before any parsing.
            if (!((SnapshotNode) dataSnapshot.node).content.isEmpty()) {
                MyOrder order = JsonParser.fromJson(((SnapshotNode) dataSnapshot.node).content.getValue(), MyOrder.class);
                if (order != null) {
                    // validateTime returns the order to show; a null result drops this snapshot.
                    order = order.validateTime();
                }
                if (order != null) {
                    ViewHelper.showOrder(order, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

    }

    @Override
    public void onError(DataError error) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void loadMore(int now, int next) {
        // The adapter's index is offset by one, so next 0 requests page 1. That first page is the
        // only case that shows the shimmer placeholder; next 3 requests page 4 without it.
        int pageIndex = next + 1;
        if (pageIndex == 1) {
            ((ShimmerRecyclerView) findCachedViewById(R.id.orderList)).showShimmer();
        }
        // The token, limit 20, page number and filter name go in one request.
        orderRequest = ApiClient.getService()
                .getMyOrders(SessionStore.getToken(), 20, pageIndex, filter.name());
        // If getMyOrders returns null, nothing is enqueued, but the field has already been
        // overwritten with null.
        if (orderRequest != null) {
            orderRequest.enqueue(new OrderCallback(this));
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Ignore clicks that come within 500 ms of the previous one
        boolean clickValid;
        // lastClickTime is a static on ViewHelper, so the window is shared with any other code
        // that sets it. It moves only on an accepted click: after an accepted click at 1000 ms,
        // taps at 1300 and 1450 are rejected and a tap at 1500 is accepted.
        if (SystemClock.elapsedRealtime() - ViewHelper.lastClickTime >= 500L) {
            ViewHelper.lastClickTime = SystemClock.elapsedRealtime();
            clickValid = true;
        } else {
            clickValid = false;
        }
        if (!clickValid) {
            // Returning false reports the click as not handled.
            return false;
        }
        ListItem<?> item = adapter.getItem(position);
        // Only OrderItem rows open the detail screen; other row types still return true.
        if (item instanceof OrderItem) {
            FragmentActivity activity = requireActivity();
            // The result callback ignores the result code and intent.
            CommonActivity.launch(activity, CommonType.MY_ORDER_DETAIL, ((OrderItem) item).order, (resultCode, resultIntent) -> Unit.INSTANCE);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate, so this handler can fire while no view exists; isViewAvailable
        // guards against that.
        Function1<MyOrder, Unit> onOrderUpdated = new Function1<MyOrder, Unit>() {
            @Override
            public Unit invoke(MyOrder updatedOrder) {
                if (isViewAvailable()) {
                    int itemCount = adapter.getItemCount();
                    // The linear scan stops at the first row whose order id matches, swaps in the
                    // new order and rebinds just that row. For example, with rows for ids 7, 9 and
                    // 12, an update for 9 rebinds the second row and the scan ends.
                    for (int i = 0; i < itemCount; i++) {
                        ListItem<?> item = adapter.getItem(i);
                        if (item instanceof OrderItem) {
                            OrderItem orderItem = (OrderItem) item;
                            if (orderItem.order.getId() == updatedOrder.getId()) {
                                orderItem.order = updatedOrder;
                                adapter.notifyItem(item);
                                break;
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        };
        EventBus.get().subscribe(this,
                new EventSubscription(onOrderUpdated, MyOrder.class, 2, 2, MyOrder.class, 2, 2));
    }

    @Override
    public void onDestroyView() {
        if (orderRequest != null) {
            orderRequest.cancel();
        }
        // Detaches this fragment from the same reference path it was registered on in onLazyLoad.
        DataProvider.getInstance().reference("requests_dev").removeListener(this);
        super.onDestroyView();
        // Cleared after super so no view from the destroyed hierarchy is returned later.
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the view with this id in the current hierarchy and caches each hit. A miss, whether
     * there is no root view yet or no such id, returns null and caches nothing, so a later call
     * tries again.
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
