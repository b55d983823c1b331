/*
 * Turns one page of the redeemed gifts answer into list rows for the HistoryFragment's adapter,
 * which is handed to PageCallback in the constructor. After the call ends, the list's shimmer
 * placeholder is hidden if the fragment's view still exists.
 */
package historyui;

import com.recapp.producer.R;
import com.torvono.producer.history.HistoryFragment;
import com.torvono.producer.retrofit.model.response.GiftHistoryDetail;
import com.torvono.producer.retrofit.model.response.GiftHistoryResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of the redeemed gifts tab. The shimmer of the first page goes away when the call ends.
 */
public final class GiftHistoryCallback extends PageCallback<GiftHistoryResponse> {
    private final HistoryFragment fragment;

    public GiftHistoryCallback(HistoryFragment fragment) {
        super(null, fragment.adapter);
        this.fragment = fragment;
    }

    @Override
    protected List<ListItem<?>> rows(GiftHistoryResponse body) {
        List<ListItem<?>> page = new ArrayList<>();
        // A missing body, result or detail list gives an empty page instead of a
        // NullPointerException.
        if (body != null && body.getResult() != null && body.getResult().getGiftHistoryDetails() != null) {
            for (GiftHistoryDetail detail : body.getResult().getGiftHistoryDetails()) {
                page.add(new GiftHistoryItem(detail));
            }
        }
        return page;
    }

    @Override
    public void finish() {
        super.finish();
        // Skipped once the fragment's view is gone, since the list is looked up through it.
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.findCachedViewById(R.id.historyList)).hideShimmerAdapter();
        }
    }
}
