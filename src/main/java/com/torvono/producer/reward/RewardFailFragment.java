/*
 * Shows why a reward request failed. The message comes from the ArgumentMessage string argument,
 * and is empty when there are no arguments or no such key. The request button gets a
 * RetryClickListener. Views are cached by id like the other reward screens.
 */
package com.torvono.producer.reward;

import android.os.Bundle;
import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import listeners.RetryClickListener;

import utils.TextHelper;

public final class RewardFailFragment extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward_fail;
    }

    @Override
    public void onLazyLoad() {
        TextView warning = (TextView) getCachedView(R.id.warning);
        Bundle arguments = getArguments();
        String message = TextHelper.orEmpty(arguments != null ? arguments.getString("ArgumentMessage") : null);
        warning.setText(message);
        ((TextView) getCachedView(R.id.buttonRequest)).setOnClickListener(new RetryClickListener(this, 14));
    }

  /**
   * Finds and caches a view by id; a missing root or id returns null without caching.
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
        // Drops views of the torn-down hierarchy so they are not reused after recreation.
        viewCache.clear();
    }
}
