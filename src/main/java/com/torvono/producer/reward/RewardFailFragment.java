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
        TextView textView = (TextView) getCachedView(R.id.warning);
        Bundle arguments = getArguments();
        // A missing arguments bundle or missing message shows an empty warning instead of
        // throwing.
        String orEmpty = TextHelper.orEmpty(arguments != null ? arguments.getString("ArgumentMessage") : null);
        textView.setText(orEmpty);
        ((TextView) getCachedView(R.id.buttonRequest)).setOnClickListener(new RetryClickListener(this, 14));
    }

  /**
   * Per-id view cache, cleared with the view. Returns null and caches nothing when there is no
   * view or the id is absent.
   */
  public View getCachedView(int i) {
    Map<Integer, View> map = this.viewCache;
    View view2 = map.get(Integer.valueOf(i));
    if (view2 == null) {
      View view3 = getView();
      if (view3 == null) {
        return null;
      }
      view2 = view3.findViewById(i);
      if (view2 == null) {
        return null;
      }
      map.put(Integer.valueOf(i), view2);
    }
    return view2;
  }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }
}
