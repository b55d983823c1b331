package callbacks;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.Reward;
import com.torvono.producer.retrofit.model.response.RewardResponse;
import com.torvono.producer.reward.RewardFragment;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import http.ApiResponse;

import items.RewardItem;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of the rewards list: its rewards go to the end of the list; a short or failed page
 * ends the paging. The shimmer of the first page goes away when the call ends.
 */
public final class RewardCallback extends SimpleCallback<RewardResponse> {
    private final RewardFragment fragment;
    private boolean delivered;

    public RewardCallback(RewardFragment fragment, BaseActivity activity) {
        super(activity, true);
        this.fragment = fragment;
    }

    @Override
    public void start() {
    }

    @Override
    public void success(ApiResponse<RewardResponse> response) {
        super.success(response);
        delivered = true;
        List<ListItem<?>> page = new ArrayList<>();
        RewardResponse body = response.body;
        if (body != null && body.getResult() != null && body.getResult().getRewards() != null) {
            for (Reward reward : body.getResult().getRewards()) {
                page.add(new RewardItem(reward));
            }
        }
        fragment.adapter.onLoadMoreComplete(page);
    }

    @Override
    public void finish() {
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.getCachedView(R.id.rewardList)).hideShimmerAdapter();
        }
        // A failed page ends the loading as an empty one would.
        if (!delivered) {
            fragment.adapter.onLoadMoreComplete(null);
        }
    }
}
