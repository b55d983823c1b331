package screens;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvono.producer.account.EnterOTPFragment;
import com.torvono.producer.account.PhoneVerificationFragment;
import com.torvono.producer.account.SignUpFragment;

/**
 * Adapter of SignUpContainerFragment's pager: page 0 PhoneVerificationFragment, page 1
 * EnterOTPFragment, page 2 SignUpFragment. getItem returns the fragment already shown at that
 * position, so callers reach the live page.
 */
public final class ViewPagerAdapter extends FragmentPagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new PhoneVerificationFragment();
                    break;
                case 1:
                    fragment = new EnterOTPFragment();
                    break;
                default:
                    fragment = new SignUpFragment();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
