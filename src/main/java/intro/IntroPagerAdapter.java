/*
 * Supplies the intro pager's pages, each built from the same layout and filled with the image,
 * title and text for its position. A page is inflated and added to the container, and that view
 * itself is the key object handed back to the pager. The same view is removed again when the page
 * is destroyed.
 */
package intro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.recapp.producer.R;

/**
 * The intro pages: a picture, a title and a short text each.
 */
public final class IntroPagerAdapter extends PagerAdapter {
    /**
     * IMAGES, TITLES and TEXTS are read by the same position. getCount uses the length of TITLES,
     * so the other two must be at least that long.
     */
    private static final int[] IMAGES = {R.drawable.intro_recycle, R.drawable.intro_request, R.drawable.intro_rewards};
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3};
    private static final int[] TEXTS = {R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3};

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with attachToRoot false and added by hand below, so the page view
        // itself, not the container, is what gets returned.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_intro, container, false);
        ((ImageView) page.findViewById(R.id.introImage)).setImageResource(IMAGES[position]);
        ((TextView) page.findViewById(R.id.introTitle)).setText(TITLES[position]);
        ((TextView) page.findViewById(R.id.introText)).setText(TEXTS[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }
}
