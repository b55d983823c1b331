/*
 * Dispatches a confirm-button click by the type it was built with, and only type 14 does any work.
 * For 14 the owner is a RewardConfirmationFragment; its reward id and the session user id go into
 * a redeem request that is sent asynchronously. The answer picks the next screen on the hosting
 * activity: a success screen built from the returned coupon, whose finish hook fetches the points
 * again, or a fail screen that carries the server's message.
 */
package listeners;

import android.os.Bundle;
import android.view.View;

import api.ApiClient;

import base.BaseResponse;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.RedeemRequest;
import com.torvono.producer.retrofit.model.response.Coupon;
import com.torvono.producer.retrofit.model.response.RedeemResponse;
import com.torvono.producer.reward.RewardConfirmationFragment;
import com.torvono.producer.reward.RewardFailFragment;
import com.torvono.producer.reward.RewardSuccessFragment;

import functions.ResultListener;

import http.ApiResponse;

import items.PointsCallback;

import result.VoidResult;

import session.SessionStore;

/**
 * Click listener of confirm buttons; the type says which button it serves.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    /**
     * The object that holds the button; it is cast to the fragment type the type code implies, so
     * a mismatched owner throws ClassCastException on click.
     */
    private final Object owner;
    private final int type;

    public ConfirmClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 14: {
                // Reward confirmation "Redeem": the server deducts the points and issues a coupon
                // (success screen), or refuses with a message (fail screen).
                RewardConfirmationFragment fragment = (RewardConfirmationFragment) owner;
                // Kept as a final local so the asynchronous callbacks can still reach it after
                // onClick returns; requireActivity throws if the fragment is detached when the
                // button is clicked.
                final BaseActivity activity = (BaseActivity) fragment.requireActivity();
                RedeemRequest request = new RedeemRequest(fragment.reward.getId(), SessionStore.getUserId());
                ApiClient.getService().redeem(request).enqueue(new SimpleCallback<RedeemResponse>(activity, false) {
                    @Override
                    public void success(ApiResponse<RedeemResponse> response) {
                        super.success(response);
                        RedeemResponse body = response.body;
                        // Walks down to the coupon without risking a null pointer: a missing body
                        // or result leaves it null, and the next line then passes an empty Coupon
                        // so the success screen always gets an object.
                        Coupon coupon = body != null && body.getResult() != null ? body.getResult().getRewardDetails() : null;
                        // Once the success screen is in, the points are fetched again so every
                        // screen shows the new balance.
                        activity.showFragment(new RewardSuccessFragment(coupon != null ? coupon : new Coupon(), new ResultListener<VoidResult>() {
                            @Override
                            public void notifyFinish() {
                                // The points answer is handled entirely by PointsCallback; this
                                // hook only starts the request.
                                ApiClient.getService().getPoints().enqueue(new PointsCallback());
                            }
                        }));
                    }

                    @Override
                    public void error(BaseResponse response) {
                        super.error(response);
                        RewardFailFragment failFragment = new RewardFailFragment();
                        Bundle arguments = new Bundle();
                        // The server's message is passed as a fragment argument under this key; a
                        // null message is stored as null.
                        arguments.putString("ArgumentMessage", response.getMessage());
                        failFragment.setArguments(arguments);
                        activity.showFragment(failFragment);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
