/*
 * Shows the user's rewards as a paged list. onLazyLoad sets up the RecyclerView and an ItemAdapter
 * paging by 20 with a progress footer, and registers this fragment as the adapter's paging
 * listener. loadPage enqueues each page request with a RewardCallback that gets this fragment and
 * its activity. Tapping a row opens RewardConfirmationFragment for that row's reward. The latest
 * call is kept in rewardCall so it can be cancelled when the view is destroyed.
 */
package com.torvono.producer.reward;

import android.view.View;

import adapter.ItemAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import call.ApiCall;

import callbacks.RewardCallback;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.RewardResponse;
import com.torvono.producer.views.TextView;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import api.ApiClient;

import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;

import list.ListItem;
import items.RewardItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import progress.ProgressItem;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public final class RewardFragment extends BaseFragment implements ItemAdapter.OnItemClickListener, ItemAdapter.PagingListener {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Backing list of the adapter; onItemClick casts the tapped row to RewardItem, so clickable
     * rows must be RewardItem instances.
     */
    public final List<ListItem<?>> rewardItems = new ArrayList<>();
    public final ItemAdapter<ListItem<?>> adapter = new ItemAdapter<>(rewardItems, this);
    /**
     * Footer row handed to the adapter in onLazyLoad for load-more.
     */
    public ProgressItem loadMoreFooter = new ProgressItem();
    /**
     * Most recent page request, replaced on each loadPage; only this one is cancelled in
     * onDestroyView.
     */
    public ApiCall<RewardResponse> rewardCall;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward;
    }

    @Override
    public void onLazyLoad() {
        ((ShimmerRecyclerView) getCachedView(R.id.rewardList)).setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Change animations are turned off so rows updated in place don't flash; this only applies
        // when the animator is a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = ((ShimmerRecyclerView) getCachedView(R.id.rewardList)).getItemAnimator();
        SimpleItemAnimator simpleItemAnimator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (simpleItemAnimator != null) {
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        // Page size matches the 20 passed to rewards() in loadPage, so keep the two in step.
        adapter.setPageSize(20);
        adapter.setPreloadCount(2);
        adapter.setLoadMoreEnabled(true);
        adapter.pagingListener = this;
        adapter.setLoadMoreFooter(loadMoreFooter);
        ((ShimmerRecyclerView) getCachedView(R.id.rewardList)).setAdapter(adapter);
        // Ties the emptyWarning text to the adapter's empty state.
        EmptyViewHelper.create(adapter, (TextView) getCachedView(R.id.emptyWarning));
        FragmentActivity activity = requireActivity();
        // Rows are separated by blank space of space_small, not a drawn line.
        RecyclerViewDivider.Builder builder = RecyclerViewDivider.with(activity);
        builder.asSpace();
        builder.size((int) getResources().getDimension(R.dimen.space_small));
        builder.build().addTo((ShimmerRecyclerView) getCachedView(R.id.rewardList));
        OverScrollDecoratorHelper.setUpOverScroll((ShimmerRecyclerView) getCachedView(R.id.rewardList), OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Opens the confirmation of the tapped reward.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        ((BaseActivity) requireActivity()).showFragment(new RewardConfirmationFragment(((RewardItem) adapter.getItem(position)).reward));
        return true;
    }

    @Override
    public void noMoreLoad(int newItemsSize) { }

    @Override
    public void loadPage(int requestSize, int page) {
        // The incoming page is zero-based and the request one-based: page 0 becomes request page
        // 1, the only page that shows the shimmer placeholder.
        int nextPageIndex = page + 1;
        BaseActivity baseActivity = (BaseActivity) requireActivity();
        if (nextPageIndex == 1) {
            ((ShimmerRecyclerView) getCachedView(R.id.rewardList)).showShimmerAdapter();
        }
        // Always asks for 20 rewards, whatever requestSize says.
        rewardCall = ApiClient.getService().rewards(20, nextPageIndex);
        ApiCall requestCall = rewardCall;
        if (requestCall != null) {
            requestCall.enqueue(new RewardCallback(this, baseActivity));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the latest page request before tearing down the view.
        ApiCall<RewardResponse> requestCall = rewardCall;
        if (requestCall != null) {
            requestCall.cancel();
        }
        super.onDestroyView();
        viewCache.clear();
    }

    /**
     * Same lookup as the other reward screens: cache hit, else search the root, caching only
     * non-null results.
     */
    public View getCachedView(int id) {
        View found;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null || (found = root.findViewById(id)) == null) {
                return null;
            }
            map.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}
