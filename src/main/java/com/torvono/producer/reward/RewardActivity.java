/*
 * Hosts the rewards screen: it inflates the reward layout, pops fragments through
 * FragmentUtils.popAll, then shows a new RewardFragment, and titles the header with the my_rewards
 * string.
 */
package com.torvono.producer.reward;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;

import utils.FragmentUtils;

import java.util.LinkedHashMap;

import utils.TextHelper;

public final class RewardActivity extends BaseActivity {

  public RewardActivity() {
    // The view cache map is allocated but never kept.
    new LinkedHashMap<>();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_reward;
  }

  @Override
  public void init() {
    FragmentUtils.popAll(getSupportFragmentManager(), true);
    showFragment(new RewardFragment());
  }

  @Override
  public String getHeaderTitle() {
    return TextHelper.getString(R.string.my_rewards);
  }
}
