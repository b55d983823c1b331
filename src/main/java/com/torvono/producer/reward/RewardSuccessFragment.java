/*
 * Shows the coupon issued for a redeemed reward: its expiry date, code and HTML instructions, with
 * a null code or null instructions shown as empty. The entering animation doubles as a signal,
 * since its end is reported to finishListener. Views are cached by id until the view is destroyed.
 */
package com.torvono.producer.reward;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.Coupon;
import com.torvono.producer.views.TextView;

import functions.ResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

import result.VoidResult;

import utils.TextHelper;

public final class RewardSuccessFragment extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final Coupon coupon;
    public final ResultListener<VoidResult> finishListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward_success;
    }

    /**
     * coupon must not be null, as onLazyLoad reads it without checks.
     */
    public RewardSuccessFragment(Coupon coupon, ResultListener<VoidResult> finishListener) {
        super();
        this.coupon = coupon;
        this.finishListener = finishListener;
    }

    /**
     * The expiry text comes from retrieveExpireDate unchanged, while code and instructions pass
     * through orEmpty.
     */
    @Override
    public void onLazyLoad() {
        ((TextView) getCachedView(R.id.redeemDate)).setText(coupon.retrieveExpireDate());
        ((TextView) getCachedView(R.id.couponCode)).setText(TextHelper.orEmpty(coupon.getCouponCode()));
        ((WebView) getCachedView(R.id.webView)).loadDataWithBaseURL(null, TextHelper.orEmpty(coupon.getInstructions()), "text/html", "UTF-8", null);
    }

  /**
   * Caches a found view by id; no root or no match returns null and caches nothing.
   */
  public View getCachedView(int id) {
    Map<Integer, View> map = this.viewCache;
    View view = map.get(Integer.valueOf(id));
    if (view == null) {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      if (view == null) {
        return null;
      }
      map.put(Integer.valueOf(id), view);
    }
    return view;
  }

  /**
   * Only an entering transition loads the animation with id nextAnim and notifies finishListener when it
   * ends. Exit transitions return null and never notify.
   */
  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Animation enterAnimation = enter ?
        AnimationUtils.loadAnimation(requireActivity(), nextAnim) :
        null;
    if (enterAnimation != null) {
      enterAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          RewardSuccessFragment.this.finishListener.notifyFinish();
        }
      });
    }
    return enterAnimation;
  }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears views of the destroyed hierarchy so a recreated view is looked up fresh.
        viewCache.clear();
    }
}
