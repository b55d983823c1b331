/*
 * Hosts the sign-up steps in an inner non-swipeable pager whose SignUpPagerAdapter is created
 * lazily from the child fragment manager. AccountActivity drives these pages from outside:
 * selectPage moves forward after a code is sent, a resend snaps back to page 0, and back presses
 * arrive through handleBackPress. Returning to page 0 clears the OTP entry on page 1 through
 * onPageSelected, so an old code is not left in the field. A login hint above the pager gets its
 * own click listener.
 */
package com.torvono.producer.account;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.NonSwipeableViewPager;
import com.torvono.producer.views.TextView;

import kotlin.jvm.functions.Function0;

import text.SpanBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import screens.HintClickListener;
import screens.SignUpPagerAdapter;

import kotlin.Lazy;

import utils.StringUtils;

public final class SignUpContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static final int FLAGS;
    public Map<Integer, View> viewCache;
    /**
     * AdapterFactory.invoke() calls getChildFragmentManager(), which throws while the fragment is
     * unattached. Its value is read only from view callbacks here.
     */
    public final Lazy adapter;

    static {
        FLAGS = 0;
    }

    // Bit 2 of defaults forces a smooth scroll.
    public static void selectPage(SignUpContainerFragment fragment, int item, boolean smooth, int defaults) {
        // Example: AccountActivity calls with smooth false and defaults 2, which gives a smooth
        // scroll; with defaults 0 the smooth argument would be used as is.
        boolean smoothScroll = (defaults & 2) != 0 ? true : smooth;
        ViewPager pager = (NonSwipeableViewPager) fragment.findCachedViewById(com.recapp.producer.R.id.viewPager);
        pager.setCurrentItem(item, smoothScroll);
    }

    /**
     * Besides the hint, this sets the lazy adapter and keeps up to three pages on each side of the
     * current one alive. It also clears page listeners before adding this one, so a repeated lazy
     * load does not register it twice.
     */
    @Override
    public void onLazyLoad() {
        TextView loginHint = (TextView) findCachedViewById(com.recapp.producer.R.id.loginHint);
        SpanBuilder spanBuilder = new SpanBuilder(loginHint);
        spanBuilder.append(StringUtils.toLocal(com.recapp.producer.R.string.account_own));
        spanBuilder.append(" ");
        spanBuilder.append(StringUtils.toLocal(com.recapp.producer.R.string.account_sign_in));
        // opaque black
        spanBuilder.color = Color.BLACK;
        // The color must be set before create() for the hint to be drawn in black.
        spanBuilder.create();
        ((TextView) findCachedViewById(com.recapp.producer.R.id.loginHint))
                .setOnClickListener(new HintClickListener(this, 1));

        ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager))
                .setAdapter((SignUpPagerAdapter) adapter.getValue());

        ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).setOffscreenPageLimit(3);

        ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).clearOnPageChangeListeners();
        ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Only a return to page 0 clears the OTP field; moving forward leaves it as it is.
        if (position == 0) {
            // Item 1 is cast to EnterOTPFragment. Any exception from the cast or a missing view is
            // printed, and the page change continues with the field untouched.
            try {
                ((EditText) ((EnterOTPFragment) ((SignUpPagerAdapter) adapter.getValue()).getItem(1))
                        .findCachedViewById(com.recapp.producer.R.id.enterOTP)).setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    public SignUpContainerFragment() {
        viewCache = new LinkedHashMap<>();
        // Kotlin's lazy runs this factory once, on the first getValue, and returns the same
        // adapter after that.
        final class AdapterFactory extends kotlin.jvm.internal.Lambda implements Function0 {
            @Override
            public Object invoke() {
                FragmentManager childFragmentManager = SignUpContainerFragment.this.getChildFragmentManager();
                return new SignUpPagerAdapter(childFragmentManager);
            }

            public AdapterFactory() {
                super(0);
            }
        }
        adapter = kotlin.LazyKt.lazy(new AdapterFactory());
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.fragment_sign_up_container;
    }

    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            // No view yet, or no such id, yields null and nothing is cached.
            view = null;
        }
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public boolean handleBackPress() {
        int currentVisiblePage = ((NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager)).getCurrentItem();
        ViewPager pager = (NonSwipeableViewPager) findCachedViewById(com.recapp.producer.R.id.viewPager);

        // Example: on inner page 1 a back press scrolls smoothly to page 0 and is consumed. On
        // page 0 or 2 the pager snaps to 0 without animation, and BaseFragment's result decides
        // whether AccountActivity resets its outer pager.
        if (currentVisiblePage == 1) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            return true;
        }

        pager.setCurrentItem(0, false);

        return super.handleBackPress();
    }
}
