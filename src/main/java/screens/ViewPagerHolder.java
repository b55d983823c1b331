package screens;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvono.producer.account.LoginFragment;
import com.torvono.producer.account.SignUpContainerFragment;

/**
 * Adapter of AccountActivity's pager: page 0 LoginFragment, page 1 SignUpContainerFragment.
 * fragments holds the page fragments the pager actually shows (also those the fragment manager
 * restored), by position.
 */
public final class ViewPagerHolder extends FragmentPagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public ViewPagerHolder(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = position == 0 ? new LoginFragment() : new SignUpContainerFragment();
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
        return 2;
    }
}
