/*
 * Hosts the history screen, titled from a string resource; on init, it pops every fragment and
 * shows a fresh history container.
 */
package com.torvono.producer.history;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;

import utils.TextHelper;

import utils.FragmentUtils;

public final class HistoryActivity extends BaseActivity {
    @Override
    public String getHeaderTitle() {
        return TextHelper.getString(R.string.home_history);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void init() {
        FragmentUtils.popAll(getSupportFragmentManager(), true);
        showFragment(new HistoryContainerFragment());
    }
}
