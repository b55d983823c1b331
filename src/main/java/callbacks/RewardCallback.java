/*
 * Turns one page of the rewards answer into list rows and hands them to PageCallback, which gets
 * the fragment's adapter at construction. When the call finishes, the shimmer placeholder on the
 * rewards list is hidden, but only while the fragment still has its view.
 */
package callbacks;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.response.Reward;
import com.torvono.producer.retrofit.model.response.RewardResponse;
import com.torvono.producer.reward.RewardFragment;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import items.RewardItem;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of the rewards list. The shimmer of the first page goes away when the call ends.
 */
public final class RewardCallback extends PageCallback<RewardResponse> {
    private final RewardFragment fragment;

    public RewardCallback(RewardFragment fragment, BaseActivity activity) {
        super(activity, fragment.adapter);
        this.fragment = fragment;
    }

    @Override
    protected List<ListItem<?>> rows(RewardResponse body) {
        List<ListItem<?>> page = new ArrayList<>();
        // A null body, result or rewards list gives an empty page instead of an exception, so such
        // an answer adds no rows.
        if (body != null && body.getResult() != null && body.getResult().getRewards() != null) {
            for (Reward reward : body.getResult().getRewards()) {
                page.add(new RewardItem(reward));
            }
        }
        return page;
    }

    @Override
    public void finish() {
        super.finish();
        // The answer can arrive after the view is gone; in that case the cached list is not looked
        // up.
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.getCachedView(R.id.rewardList)).hideShimmerAdapter();
        }
    }
}
