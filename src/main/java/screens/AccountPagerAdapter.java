/*
 * Feeds the account pages to TrackingPagerAdapter, whose getItem returns the tracked live fragment
 * for a position and calls newPage only when there is none.
 */
package screens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvono.producer.account.LoginFragment;
import com.torvono.producer.account.SignUpContainerFragment;

/**
 * Adapter of AccountActivity's pager: page 0 LoginFragment, page 1 SignUpContainerFragment.
 */
public final class AccountPagerAdapter extends TrackingPagerAdapter {

    public AccountPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected Fragment newPage(int position) {
        // Every position but 0 builds the sign-up container; with a count of 2 that is only
        // position 1.
        return position == 0 ? new LoginFragment() : new SignUpContainerFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
