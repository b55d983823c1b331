package pager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Gives the intro indicator what it needs of the pager: its page count, the current page and page
 * changes.
 */
public final class ViewPagerHelper {
    public final ViewPager viewPager;

    public ViewPagerHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public int getCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }
}
