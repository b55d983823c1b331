package historyui;

import com.recapp.producer.R;
import com.torvono.producer.history.HistoryFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.PointHistoryDetail;
import com.torvono.producer.retrofit.model.response.PointHistoryResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of the points earned tab: its rows go to the end of the list; a short or failed page ends
 * the paging. The shimmer of the first page goes away when the call ends.
 */
public final class PointHistoryCallback extends SimpleCallback<PointHistoryResponse> {
    private final HistoryFragment fragment;
    private boolean delivered;

    public PointHistoryCallback(HistoryFragment fragment) {
        super(null, false);
        this.fragment = fragment;
    }

    @Override
    public void success(ApiResponse<PointHistoryResponse> response) {
        super.success(response);
        delivered = true;
        List<ListItem<?>> page = new ArrayList<>();
        PointHistoryResponse body = response.body;
        if (body != null && body.getResult() != null && body.getResult().getPointHistoryDetails() != null) {
            for (PointHistoryDetail detail : body.getResult().getPointHistoryDetails()) {
                page.add(new PointHistoryItem(detail));
            }
        }
        fragment.adapter.onLoadMoreComplete(page);
    }

    @Override
    public void finish() {
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.findCachedViewById(R.id.historyList)).hideShimmerAdapter();
        }
        // A failed page ends the loading as an empty one would.
        if (!delivered) {
            fragment.adapter.onLoadMoreComplete(null);
        }
    }
}
