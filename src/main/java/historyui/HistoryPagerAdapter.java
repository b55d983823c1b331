package historyui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvono.producer.history.HistoryFragment;

/**
 * The two history tabs: page 0 the points earned (type 1), page 1 the redeemed gifts (type 2).
 * Only the page on screen is resumed, so each tab loads when it is first shown.
 */
public final class HistoryPagerAdapter extends FragmentPagerAdapter {

    public HistoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return new HistoryFragment(position == 0 ? 1 : 2);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
