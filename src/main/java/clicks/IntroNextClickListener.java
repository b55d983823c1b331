/*
 * Moves the intro's ViewPager, taken from the splash activity's cached views, by comparing its
 * current index with the adapter's page count.
 */
package clicks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.recapp.producer.R;
import com.torvono.producer.splash.SplashActivity;

import intro.IntroPagerAdapter;

/**
 * The intro's Next button: moves to the next page; on the last page it ends the intro.
 */
public final class IntroNextClickListener implements View.OnClickListener {
    private final SplashActivity activity;
    private final IntroPagerAdapter adapter;
    private final int type;

    public IntroNextClickListener(SplashActivity activity, IntroPagerAdapter adapter, int type) {
        this.activity = activity;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        ViewPager pager = (ViewPager) activity.getCachedView(R.id.viewPager);
        int current = pager.getCurrentItem();
        // With 3 pages, index 0 or 1 moves to the next page; index 2 (count - 1) calls
        // navigateNext instead.
        if (current < adapter.getCount() - 1) {
            pager.setCurrentItem(current + 1);
        } else {
            activity.navigateNext();
        }
    }
}
