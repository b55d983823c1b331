/*
 * Shows one reward before it is requested. On lazy load it fills the point cost, name, HTML
 * instructions and icon from the Reward passed to the constructor, and wires the confirm button to
 * ConfirmClickListener. Views are found once through getCachedView and kept in viewCache until the
 * view is destroyed. Back closes the whole host activity rather than returning to the list.
 */
package com.torvono.producer.reward;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import adapter.ItemAdapter;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.Reward;
import com.torvono.producer.views.GlideImageView;
import com.torvono.producer.views.TextView;

import format.PointFormatter;

import list.ListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import listeners.ConfirmClickListener;

import progress.ProgressItem;

import utils.TextHelper;

public final class RewardConfirmationFragment extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Reward this screen describes; onLazyLoad dereferences it directly, so it must not be null.
     */
    public final Reward reward;
    public final List<ListItem<?>> rewardItems;
    public final ItemAdapter<ListItem<?>> rewardAdapter;
    public ProgressItem helper;

    public RewardConfirmationFragment(Reward reward) {
        super();
        this.reward = reward;
        this.rewardItems = new ArrayList<>();
        this.rewardAdapter = new ItemAdapter<>(rewardItems, this);
        this.helper = new ProgressItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward_confirmation;
    }

    /**
     * Null name, instructions and photo show as empty through TextHelper.orEmpty. The minimum
     * point is boxed as a Float before formatting. The instructions are rendered as HTML with no
     * base URL.
     */
    @Override
    public void onLazyLoad() {
        ((TextView) getCachedView(R.id.point)).setText(PointFormatter.format(Float.valueOf(reward.getMinimumPoint())));
        ((TextView) getCachedView(R.id.codeTitle)).setText(TextHelper.orEmpty(reward.getRewardName()));
        ((WebView) getCachedView(R.id.webView)).loadDataWithBaseURL(null, TextHelper.orEmpty(reward.getInstructions()), "text/html", "UTF-8", null);
        ((TextView) getCachedView(R.id.confirmRequest)).setOnClickListener(new ConfirmClickListener(this, 14));
        ((GlideImageView) getCachedView(R.id.icon)).setImageUrl(TextHelper.orEmpty(reward.getPhoto()));
    }

  @Override
  public boolean onBackPressed() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
    // Returns true whether or not an activity was attached to finish.
    return true;
  }

  /**
   * Returns the cached view for this id, or finds it under the fragment's root and caches it. With
   * no root view or no match it returns null and caches nothing, so a later call searches again.
   */
  public View getCachedView(int id) {
    Map<Integer, View> map = this.viewCache;
    View view = map.get(Integer.valueOf(id));
    if (view == null) {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      if (view == null) {
        return null;
      }
      map.put(Integer.valueOf(id), view);
    }
    return view;
  }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is emptied and a recreated
        // view is looked up fresh.
        viewCache.clear();
    }
}
