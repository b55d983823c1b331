/*
 * Shows one history list, either earned points or redeemed gifts, loaded page by page into an
 * endless-scrolling RecyclerView. The list type comes from the arguments. onLazyLoad clears the
 * items, sets up the list, and configures the adapter to ask for pages of 20 through onLoadMore.
 * Each page request is stored in a field so onDestroyView can cancel it, and its callback receives
 * this fragment. A tap on a gift item, after a 500 ms debounce, opens a GiftDetailFragment in the
 * hosting BaseActivity.
 */
package com.torvono.producer.history;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import api.ApiService;

import call.ApiCall;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.GiftHistoryResponse;
import com.torvono.producer.retrofit.model.response.PointHistoryResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import historyui.GiftHistoryCallback;
import historyui.GiftHistoryItem;
import historyui.PointHistoryCallback;

import list.ListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;

import adapter.ItemAdapter;

import progress.ProgressItem;

import session.SessionStore;

import attrs.StyleableAttrs;

public final class HistoryFragment extends BaseFragment implements ItemAdapter.EndlessScrollListener,
        ItemAdapter.OnItemClickListener {
    /**
     * Type 2 means redeemed gifts; any other value, including the default 0, means earned points.
     */
    public int type;
    /**
     * This list backs the adapter, so clearing it empties what the list shows.
     */
    public final List<ListItem<?>> items;
    public final ItemAdapter<ListItem<?>> adapter;
    /**
     * Only the most recent page request of each kind is kept, so only that one can be cancelled.
     */
    public ApiCall<PointHistoryResponse> pointHistoryCall;
    public ApiCall<GiftHistoryResponse> giftHistoryCall;
    /**
     * Given to the adapter as the item shown while a page loads.
     */
    public final ProgressItem itemDecoration;
    public Map<Integer, View> viewCache;

    public HistoryFragment() {
        this(0);
    }

    /** The type also goes into the arguments, so a recreated page gets it back. */
    public HistoryFragment(int type) {
        super();
        viewCache = new LinkedHashMap<>();
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putInt("HistoryType", type);
        setArguments(arguments);
        items = new ArrayList<>();
        adapter = new ItemAdapter<>(items, this);
        itemDecoration = new ProgressItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is restored from the arguments so a recreated page shows the same list.
        type = requireArguments().getInt("HistoryType");
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void onDestroyView() {
        // Queued page requests are cancelled before the view goes, because their callbacks were
        // built with this fragment.
        ApiCall<PointHistoryResponse> pointCall = pointHistoryCall;
        if (pointCall != null) {
            pointCall.cancel();
        }
        ApiCall<GiftHistoryResponse> giftCall = giftHistoryCall;
        if (giftCall != null) {
            giftCall.cancel();
        }
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        ListItem<?> item = adapter.getItem(position);
        boolean clickAllowed;
        // Ignore clicks that follow the previous one within 500 ms.
        if (SystemClock.elapsedRealtime() - StyleableAttrs.lastClickTime >= 500L) {
            // The time is kept in a static field, so it outlives this fragment. For example, after
            // an accepted click at 1000 ms, a click at 1300 ms is ignored without moving the
            // stamp, so a click at 1500 ms passes.
            StyleableAttrs.lastClickTime = SystemClock.elapsedRealtime();
            clickAllowed = true;
        } else {
            clickAllowed = false;
        }
        // Only an allowed click on a gift item is consumed; every other click returns false.
        if (clickAllowed && item instanceof GiftHistoryItem) {
            FragmentActivity activity = getActivity();
            BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
            if (baseActivity != null) {
                // The gift's detail is handed to the new fragment, which keeps it in its
                // arguments.
                baseActivity.showFragment(new GiftDetailFragment(((GiftHistoryItem) item).detail));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        // The page number is one more than the given position, so a position of 0 requests page 1.
        int nextPage = maxLastVisiblePosition + 1;
        // A shimmer placeholder is shown only while the first page loads.
        if (nextPage == 1) {
            ((ShimmerRecyclerView) findCachedViewById(R.id.historyList)).showShimmerAdapter();
        }
        ApiCall call;
        SimpleCallback callback;
        // Type 2 lists redeemed gifts, any other type lists earned points.
        if (type == 2) {
            ApiService service = ApiClient.getService();
            // The page size of 20 matches the endless page size set on the adapter.
            call = service.getGiftHistory(SessionStore.getUserId(), "REDEEMED_GIFTS", 20, nextPage);
            giftHistoryCall = call;
            // When no call is returned, the stored field becomes null and nothing is queued.
            if (call == null) {
                return;
            }
            callback = new GiftHistoryCallback(this);
        } else {
            ApiService service = ApiClient.getService();
            call = service.getPointHistory(SessionStore.getUserId(), "POINTS_EARNED", 20, nextPage);
            pointHistoryCall = call;
            if (call == null) {
                return;
            }
            callback = new PointHistoryCallback(this);
        }
        call.enqueue(callback);
    }

    @Override
    public void onLazyLoad() {
        // The list starts empty so the first page is not appended to stale items.
        items.clear();
        ((ShimmerRecyclerView) findCachedViewById(R.id.historyList))
                .setLayoutManager(new LinearLayoutManager(requireActivity()));
        RecyclerView.ItemAnimator itemAnimator = ((ShimmerRecyclerView) findCachedViewById(R.id.historyList))
                .getItemAnimator();
        SimpleItemAnimator simpleItemAnimator;
        // Change animations are turned off when the animator supports that setting.
        if (itemAnimator instanceof SimpleItemAnimator) {
            simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
        } else {
            simpleItemAnimator = null;
        }
        if (simpleItemAnimator != null) {
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }

        // This must equal the 20 used in the page requests of onLoadMore.
        adapter.setEndlessPageSize(20);
        adapter.endlessScrollListener = this;
        adapter.setEndlessProgressItem(itemDecoration);
        adapter.setEndlessScrollThreshold(2);
        adapter.setLoadingMoreAtStartUp(true);
        ((ShimmerRecyclerView) findCachedViewById(R.id.historyList)).setAdapter(adapter);
        // Adds a vertical over-scroll effect to the list.
        OverScrollDecoratorHelper.setUpOverScroll((ShimmerRecyclerView) findCachedViewById(R.id.historyList), OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        FragmentActivity activity = requireActivity();
        RecyclerViewDivider.Builder builder = RecyclerViewDivider.with(activity);
        builder.asSpace();
        // The divider spacing comes from a dimension resource, truncated to whole pixels.
        builder.size((int) getResources().getDimension(R.dimen.space_small));
        RecyclerViewDivider divider = builder.build();
        ShimmerRecyclerView historyList = (ShimmerRecyclerView) findCachedViewById(R.id.historyList);
        divider.addTo(historyList);
    }

    /**
     * On a miss, the view is found under the current root and cached; with no root or no match,
     * null is returned and nothing is cached.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void noMoreLoad(int loadState) {
    }
}
