package handlers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse;

import events.EventBus;
import http.ApiResponse;

/**
 * Answer of the updatePoint call from EditPointFragment: the stored point is posted so the
 * user's point list reloads, and the edit screen closes with RESULT_OK.
 */
public class UpdateCallback extends SimpleCallback<AddCollectionPointResponse> {

    public UpdateCallback(FragmentActivity activity) {
        super(activity instanceof BaseActivity ? (BaseActivity) activity : null, true);
    }

    @Override
    public void success(ApiResponse<AddCollectionPointResponse> response) {
        super.success(response);
        if (response.body != null) {
            EventBus.post(response.body);
        }
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
