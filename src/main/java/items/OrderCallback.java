/*
 * Turns one page of the My orders answer into OrderItem rows for the fragment's adapter. Each
 * order passes through validateTime before it is wrapped. When the request ends, finish stops the
 * order list's shimmer if that view can still be found.
 */
package items;

import com.recapp.producer.R;
import com.torvono.producer.home.MyOrdersFragment;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.retrofit.model.response.MyOrdersResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of My orders: the orders (times converted to local) become rows appended to the list.
 */
public final class OrderCallback extends PageCallback<MyOrdersResponse> {
    private final MyOrdersFragment fragment;

    public OrderCallback(MyOrdersFragment fragment) {
        // A null activity is passed to the base callback here, whatever the fragment's host is.
        super(null, fragment.adapter);
        this.fragment = fragment;
    }

    @Override
    protected List<ListItem<?>> rows(MyOrdersResponse body) {
        List<ListItem<?>> items = new ArrayList<>();
        if (body != null && body.getResult() != null && body.getResult().getMyOrders() != null) {
            for (MyOrder order : body.getResult().getMyOrders()) {
                // The row holds the MyOrder that validateTime returns, not the raw order from the
                // answer.
                items.add(new OrderItem(order.validateTime()));
            }
        }
        return items;
    }

    @Override
    public void finish() {
        super.finish();
        // The list lookup can give null once the fragment's view is gone, so the shimmer is hidden
        // only when the list is found.
        ShimmerRecyclerView orderList = (ShimmerRecyclerView) fragment.findCachedViewById(R.id.orderList);
        if (orderList != null) {
            orderList.hideShimmer();
        }
    }
}
