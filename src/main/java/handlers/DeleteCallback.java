package handlers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse;

import events.EventBus;
import http.ApiResponse;
import responses.MessageResponse;

/**
 * Answer of the deletePoint call from EditPointFragment: the user's point list is told to reload
 * (the same AddCollectionPointResponse event an added or updated point posts, with no point), and
 * the edit screen closes with RESULT_OK.
 */
public class DeleteCallback extends SimpleCallback<MessageResponse> {

    public DeleteCallback(FragmentActivity activity) {
        super(activity instanceof BaseActivity ? (BaseActivity) activity : null, true);
    }

    @Override
    public void success(ApiResponse<MessageResponse> response) {
        super.success(response);
        EventBus.post(new AddCollectionPointResponse(null));
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
