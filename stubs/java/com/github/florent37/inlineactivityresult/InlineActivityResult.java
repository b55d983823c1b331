// Stand-in for com.github.florent37.inlineactivityresult.InlineActivityResult (florent37
// inline-activity-result, not served): starts an activity for a result from a headless fragment it
// adds to the caller's FragmentManager, and hands the result to the listeners (onSuccess for
// RESULT_OK, onFailed for any other result code or when the activity cannot be started).
package com.github.florent37.inlineactivityresult;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;
import com.github.florent37.inlineactivityresult.request.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InlineActivityResult {
    private static final String TAG = "InlineActivityResult";
    private static final int REQUEST_CODE = 24;

    private final WeakReference<FragmentActivity> activityReference;
    private final List<ActivityResultListener> responseListeners = new ArrayList<>();

    public InlineActivityResult(FragmentActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public InlineActivityResult startForResult(Request request, ActivityResultListener listener) {
        if (request != null) {
            if (listener != null) {
                responseListeners.add(listener);
            }
            start(request);
        }
        return this;
    }

    private void start(Request request) {
        FragmentActivity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) {
            deliver(new Result(this, REQUEST_CODE, Activity.RESULT_CANCELED, null,
                    new ActivityNotFoundException("activity is null or finished")));
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.request = request;
        fragment.owner = this;
        new Handler(Looper.getMainLooper()).post(() -> activity.getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, TAG)
                .commitNowAllowingStateLoss());
    }

    void deliver(Result result) {
        for (ActivityResultListener listener : new ArrayList<>(responseListeners)) {
            if (result.getResultCode() == Activity.RESULT_OK && result.getCause() == null) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(result);
            }
        }
    }

    /** Headless fragment that starts the request and receives its result. */
    public static class ResultFragment extends Fragment {
        Request request;
        InlineActivityResult owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its owner: nothing is waiting for a result.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                request.execute(this, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finish(new Result(owner, REQUEST_CODE, Activity.RESULT_CANCELED, null, e));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && owner != null) {
                finish(new Result(owner, requestCode, resultCode, data, null));
            }
        }

        private void finish(Result result) {
            InlineActivityResult target = owner;
            owner = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (target != null) {
                target.deliver(result);
            }
        }
    }
}
