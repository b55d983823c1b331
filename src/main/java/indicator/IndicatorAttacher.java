/*
 * Builds a row of page dots for a pager and keeps the dot of the current page highlighted. The
 * constructor finds the layout with id "indicator" in the pager's root view. It adds one dot for
 * each page the helper reports, highlights the current one and then registers itself for page
 * changes. From then on, each selected page repaints every dot.
 */
package indicator;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.recapp.producer.R;

import pager.ViewPagerHelper;

/**
 * Fills the "indicator" row beside the pager with one dot per page and keeps the current page's
 * dot highlighted.
 */
public final class IndicatorAttacher extends ViewPager.SimpleOnPageChangeListener {
    private final ViewPagerHelper helper;
    private final LinearLayout indicator;

    public IndicatorAttacher(ViewPagerHelper helper) {
        this.helper = helper;
        this.indicator = helper.viewPager.getRootView().findViewById(R.id.indicator);
        // With no indicator row in the layout, no dots are built and no listener is registered, so
        // select never runs on a null row.
        if (indicator == null) {
            return;
        }
        // Clears any earlier dots, so building a second attacher on the same row does not double
        // them.
        indicator.removeAllViews();
        int size = (int) indicator.getResources().getDimension(R.dimen.intro_dot_size);
        for (int i = 0; i < helper.getCount(); i++) {
            View dot = new View(indicator.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side puts a full dot size between neighbours: a 12 px dot
            // gets 6 px each side, 12 px between dots.
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            indicator.addView(dot);
        }
        // Sets the first highlight by hand, since onPageSelected only fires on later changes.
        select(helper.getCurrentItem());
        helper.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(
                    i == position ? R.drawable.intro_dot_selected : R.drawable.intro_dot);
        }
    }
}
