package items;

import base.BaseResponse;

import com.recapp.producer.R;
import com.torvono.producer.home.MyOrdersFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.retrofit.model.response.MyOrdersResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import http.ApiResponse;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of My orders: the orders (times converted to local) become rows appended to the list;
 * a page shorter than the page size, or a failed load, ends the paging.
 */
public final class OrderCallback extends SimpleCallback<MyOrdersResponse> {
    private final MyOrdersFragment fragment;

    public OrderCallback(MyOrdersFragment fragment) {
        super(null, true);
        this.fragment = fragment;
    }

    @Override
    public void success(ApiResponse<MyOrdersResponse> response) {
        super.success(response);
        MyOrdersResponse body = response.body;
        MyOrdersResponse.Result result = body != null ? body.getResult() : null;
        List<MyOrder> orders = result != null ? result.getMyOrders() : null;
        List<ListItem<?>> items = new ArrayList<>();
        if (orders != null) {
            for (MyOrder order : orders) {
                items.add(new OrderItem(order.validateTime()));
            }
        }
        hideShimmer();
        fragment.adapter.onLoadMoreComplete(items);
    }

    @Override
    public void error(BaseResponse response) {
        super.error(response);
        loadFailed();
    }

    @Override
    public void commonError() {
        super.commonError();
        loadFailed();
    }

    @Override
    public void requestTimeout(SocketTimeoutException e) {
        super.requestTimeout(e);
        loadFailed();
    }

    private void loadFailed() {
        hideShimmer();
        fragment.adapter.onLoadMoreComplete(null);
    }

    private void hideShimmer() {
        ShimmerRecyclerView orderList = (ShimmerRecyclerView) fragment.findCachedViewById(R.id.orderList);
        if (orderList != null) {
            orderList.hideShimmer();
        }
    }
}
