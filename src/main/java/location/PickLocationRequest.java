package location;

import android.content.Intent;

import com.github.florent37.inlineactivityresult.InlineActivityResult;
import com.github.florent37.inlineactivityresult.Result;
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;
import com.github.florent37.inlineactivityresult.request.RequestActivityForResult;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.collection.AddPointActivity;
import com.torvono.producer.retrofit.model.response.CollectionPoint;

import listeners.PointAddedCallback;

/**
 * Opens the add-point screen (AddPointActivity) for a result. With a point, the screen picks that
 * point's location again and returns the point moved; without one, it adds a new point. The point
 * comes back under "IntentPoint" with RESULT_OK and goes to the listener; any other ending is
 * ignored.
 */
public final class PickLocationRequest implements ActivityResultListener {
    public final BaseActivity activity;
    public final CollectionPoint point;
    public final PointAddedCallback listener;

    public PickLocationRequest(BaseActivity activity, CollectionPoint point, PointAddedCallback listener) {
        this.activity = activity;
        this.point = point;
        this.listener = listener;
    }

    public void launch() {
        Intent intent = new Intent(activity, AddPointActivity.class);
        if (point != null) {
            intent.putExtra("IntentPoint", point);
        }
        new InlineActivityResult(activity).startForResult(new RequestActivityForResult(intent, null), this);
    }

    @Override
    public void onSuccess(Result result) {
        Intent data = result.getData();
        CollectionPoint picked = data == null ? null : (CollectionPoint) data.getParcelableExtra("IntentPoint");
        if (picked != null && listener != null) {
            listener.onPointAdded(picked);
        }
    }

    @Override
    public void onFailed(Result result) {
    }
}
