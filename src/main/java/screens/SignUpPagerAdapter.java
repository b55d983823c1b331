/*
 * Supplies the three sign-up steps to TrackingPagerAdapter, which asks newPage only for a position
 * that has no live fragment tracked, so a restored page keeps its state.
 */
package screens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvono.producer.account.EnterOTPFragment;
import com.torvono.producer.account.PhoneVerificationFragment;
import com.torvono.producer.account.SignUpFragment;

/**
 * Adapter of SignUpContainerFragment's pager: page 0 PhoneVerificationFragment, page 1
 * EnterOTPFragment, page 2 SignUpFragment.
 */
public final class SignUpPagerAdapter extends TrackingPagerAdapter {

    public SignUpPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected Fragment newPage(int position) {
        // Position 2, or any value past it, falls to the default and builds SignUpFragment;
        // getCount of 3 keeps the pager on positions 0 to 2.
        switch (position) {
            case 0:
                return new PhoneVerificationFragment();
            case 1:
                return new EnterOTPFragment();
            default:
                return new SignUpFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
