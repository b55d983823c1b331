/*
 * Turns one page of the points earned answer into PointHistoryItem rows for the HistoryFragment's
 * adapter, passed to PageCallback in the constructor. When the call ends, the shimmer over the
 * list is hidden, but only if the fragment still has its view.
 */
package historyui;

import com.recapp.producer.R;
import com.torvono.producer.history.HistoryFragment;
import com.torvono.producer.retrofit.model.response.PointHistoryDetail;
import com.torvono.producer.retrofit.model.response.PointHistoryResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of the points earned tab. The shimmer of the first page goes away when the call ends.
 */
public final class PointHistoryCallback extends PageCallback<PointHistoryResponse> {
    private final HistoryFragment fragment;

    public PointHistoryCallback(HistoryFragment fragment) {
        super(null, fragment.adapter);
        this.fragment = fragment;
    }

    @Override
    protected List<ListItem<?>> rows(PointHistoryResponse body) {
        List<ListItem<?>> page = new ArrayList<>();
        // Any missing level of the body yields an empty page rather than an exception.
        if (body != null && body.getResult() != null && body.getResult().getPointHistoryDetails() != null) {
            for (PointHistoryDetail detail : body.getResult().getPointHistoryDetails()) {
                page.add(new PointHistoryItem(detail));
            }
        }
        return page;
    }

    @Override
    public void finish() {
        super.finish();
        // The list is found through the fragment's view, so nothing is hidden once that view is
        // gone.
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.findCachedViewById(R.id.historyList)).hideShimmerAdapter();
        }
    }
}
