package screens;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager adapter whose fragments holds the page fragments the pager actually shows (also those the
 * fragment manager restored), by position; getItem returns the one already shown, so callers reach
 * the live page.
 */
public abstract class TrackingPagerAdapter extends FragmentPagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    protected TrackingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** A new fragment for the page at position. */
    protected abstract Fragment newPage(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        return fragment != null ? fragment : newPage(position);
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
}
