package com.torvono.producer.firebase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.splash.SplashActivity;

import api.ApiClient;

import common.OrderDetailCallback;

import session.SessionStore;

public final class FCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which the check below treats the same as 0: there is no
        // request to open.
        int intentRequestID = intent.getIntExtra("IntentRequestID", -1);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            // Starts the class of the activity already on screen with SINGLE_TOP, so an instance
            // already on top is reused instead of a copy being stacked.
            Intent activityIntent = new Intent(activity, ActivityUtils.getTopActivity().getClass());
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(activityIntent);
            // The app runs: the request opens now, through the start path's order refresh, and is
            // not kept for a later start.
            if (intentRequestID > 0) {
                ApiClient.getService().getRequestDetail(intentRequestID).enqueue(new OrderDetailCallback(activity));
                intentRequestID = -1;
            }
            // The app is already on the main screen and there is no request to open.
            if (ActivityUtils.isActivityExistsInStack(MainActivity.class) && intentRequestID <= 0) {
                return;
            }
        } else {
            // No activity on screen, so splash opens in a fresh task; NEW_TASK is required when
            // starting from a receiver context.
            ActivityUtils.finishAllActivities();
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(splashIntent);
        }
        // Set unless the early return fired; it can be -1 (and always is while the app runs).
        SessionStore.pendingId = intentRequestID;
    }
}
