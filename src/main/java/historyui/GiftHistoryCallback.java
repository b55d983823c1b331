package historyui;

import com.recapp.producer.R;
import com.torvono.producer.history.HistoryFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.GiftHistoryDetail;
import com.torvono.producer.retrofit.model.response.GiftHistoryResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of the redeemed gifts tab: its rows go to the end of the list; a short or failed page ends
 * the paging. The shimmer of the first page goes away when the call ends.
 */
public final class GiftHistoryCallback extends SimpleCallback<GiftHistoryResponse> {
    private final HistoryFragment fragment;
    private boolean delivered;

    public GiftHistoryCallback(HistoryFragment fragment) {
        super(null, false);
        this.fragment = fragment;
    }

    @Override
    public void success(ApiResponse<GiftHistoryResponse> response) {
        super.success(response);
        delivered = true;
        List<ListItem<?>> page = new ArrayList<>();
        GiftHistoryResponse body = response.body;
        if (body != null && body.getResult() != null && body.getResult().getGiftHistoryDetails() != null) {
            for (GiftHistoryDetail detail : body.getResult().getGiftHistoryDetails()) {
                page.add(new GiftHistoryItem(detail));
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
