package callbacks;

import android.app.Activity;
import android.content.Intent;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse;

import events.EventBus;
import http.ApiResponse;

/**
 * Answer of the addCollectionPoint call that ends the add-point flow (AddPointActivity): the saved
 * point is posted so the user's point list reloads, and the screen closes with RESULT_OK and the
 * point under "IntentPoint". Errors (e.g. outside every zone) go to the activity's dialog and the
 * flow stays open.
 */
public class AddPointCallback extends SimpleCallback<AddCollectionPointResponse> {

    public AddPointCallback(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    public void success(ApiResponse<AddCollectionPointResponse> response) {
        super.success(response);
        AddCollectionPointResponse body = response.body;
        if (body != null) {
            EventBus.post(body);
        }
        BaseActivity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("IntentPoint", body == null ? null : body.getResult());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
