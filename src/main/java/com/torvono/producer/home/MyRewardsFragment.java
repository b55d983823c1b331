/*
 * Shows the user's reward points with a pulsing animation and sends a points request when first
 * shown. updatePoints fills the earned, redeemed and total fields from SessionStore.pointInfo. It
 * runs once on lazy load and again on each UserPointInfo event from the event bus. Redeem and
 * history buttons get their click listeners on lazy load. Views come through findCachedViewById
 * and viewCache.
 */
package com.torvono.producer.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import api.ApiService;

import session.SessionStore;

import api.ApiClient;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.UserPointInfo;
import com.torvono.producer.retrofit.model.response.UserPointResponse;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import com.torvono.producer.views.TextView;

import ui.ColorCompat;

import events.EventBus;

import format.PointFormatter;

import items.PointsCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import listeners.ClickListener;
import listeners.TaggedClickListener;

import call.ApiCall;

import text.SpanBuilder;

import events.EventSubscription;

import utils.TextHelper;

public final class MyRewardsFragment extends BaseFragment {
    /**
     * Enqueued in onLazyLoad with a PointsCallback that is built without a reference to this
     * fragment.
     */
    public ApiCall<UserPointResponse> pointsRequest;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_rewards;
    }

    @Override
    public void onLazyLoad() {
        ((PulsatorLayout) findCachedViewById(R.id.pulse)).start();
        // Draws from the values already in SessionStore before the request is sent, so stored
        // points show at once.
        updatePoints();
        pointsRequest = ApiClient.getService().getPoints();
        if (pointsRequest != null) {
            pointsRequest.enqueue(new PointsCallback());
        }
        ((TextView) findCachedViewById(R.id.buttonRedeem)).setOnClickListener(new ClickListener(this, 17));
        ((TextView) findCachedViewById(R.id.buttonViewHistory)).setOnClickListener(new TaggedClickListener(this, 15));
    }

    public final void updatePoints() {
        // Any exception, such as a NullPointerException while pointInfo is still null, is printed
        // and swallowed; fields set before the failure keep their new text.
        try {
            TextView pointEarned = (TextView) findCachedViewById(R.id.pointEarned);
            pointEarned.setText(PointFormatter.format(Float.valueOf(SessionStore.pointInfo.getTotalEarnedPoint())));
            TextView pointRedeemed = (TextView) findCachedViewById(R.id.pointRedeemed);
            pointRedeemed.setText(PointFormatter.format(Float.valueOf(SessionStore.pointInfo.getTotalRedeemedPoint())));
            // The total is built into pointsView as three lines: a label, the formatted amount and
            // a points label.
            float points = SessionStore.pointInfo.getTotalPoint();
            TextView pointsView = (TextView) findCachedViewById(R.id.points);
            SpanBuilder builder = new SpanBuilder(pointsView);
            builder.append(TextHelper.getString(R.string.my_rewards_you_have));
            builder.newLine();
            builder.append(TextHelper.orEmpty(PointFormatter.format(points)));
            // getDimension already returns pixels, so the size is marked as not being in dp.
            builder.textSize = (int) getResources().getDimension(R.dimen._40sdp);
            builder.textSizeIsDp = false;
            // Loads the bold font from assets on every call; a missing file throws and is caught
            // below.
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/bold.ttf");
            builder.typeface = typeface;
            builder.color = ColorCompat.getColor(R.color.blue);
            builder.newLine();
            builder.append(TextHelper.getString(R.string.my_rewards_points));
            builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Function1<UserPointInfo, Unit> onPointsUpdated = new Function1<UserPointInfo, Unit>() {
            @Override
            public Unit invoke(UserPointInfo userPointInfo) {
                // Ignores the event payload and redraws from SessionStore.pointInfo.
                updatePoints();
                return Unit.INSTANCE;
            }
        };
        EventBus.get().subscribe(this,
                new EventSubscription(onPointsUpdated, UserPointInfo.class, 2, 2, UserPointInfo.class, 2, 2));
    }

    @Override
    public void onDestroyView() {
        ((PulsatorLayout) findCachedViewById(R.id.pulse)).stop();
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Cached id lookup; a miss with no root view or no such id returns null and caches nothing, so
     * it is retried later.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
