package clicks;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import api.ApiClient;

import android.app.DatePickerDialog;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.ContactUsFragment;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.home.MyOrderDetailFragment;
import com.torvono.producer.retrofit.model.request.FeedbackRequest;
import com.torvono.producer.views.EditText;

import java.util.Calendar;

import responses.MessageResponse;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.CancelRequest;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.retrofit.model.response.RequestDetailResponse;

import events.EventBus;

import http.ApiResponse;

import session.SessionStore;

/**
 * Click listener of the order detail's Cancel, Contact us' Send and the edit profile birth date
 * field; the type says which of them it serves.
 */
public final class IndexedClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public IndexedClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 13: {
                // Order detail "Cancel": the server cancels the order and answers with it; the
                // updated order is posted so this detail and the My orders row rebind.
                MyOrderDetailFragment fragment = (MyOrderDetailFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                ApiClient.getService().cancelRequest(new CancelRequest(fragment.order.getId(), SessionStore.getUserId()))
                        .enqueue(new SimpleCallback<RequestDetailResponse>(host, true) {
                            @Override
                            public void success(ApiResponse<RequestDetailResponse> response) {
                                super.success(response);
                                RequestDetailResponse body = response.body;
                                RequestDetailResponse.Result result = body != null ? body.getResult() : null;
                                MyOrder order = result != null ? result.getRequestDetails() : null;
                                if (order != null) {
                                    EventBus.post(order.validateTime());
                                }
                            }
                        });
                break;
            }
            case 11: {
                // Contact us "Send": the comment goes to the server as feedback; its answer is
                // shown and the comment box is emptied.
                final ContactUsFragment fragment = (ContactUsFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                final BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                final EditText comment = (EditText) fragment.findCachedView(R.id.enterComment);
                String content = String.valueOf(comment.getText()).trim();
                ApiClient.getService().sendFeedback(new FeedbackRequest(content, SessionStore.getUserId()))
                        .enqueue(new SimpleCallback<MessageResponse>(host, true) {
                            @Override
                            public void success(ApiResponse<MessageResponse> response) {
                                super.success(response);
                                if (!fragment.isViewAvailable()) {
                                    return;
                                }
                                comment.setText("");
                                MessageResponse body = response.body;
                                String message = body != null ? body.getMessage() : null;
                                if (host != null) {
                                    host.showMessageDialog(message != null ? message : fragment.getString(R.string.contact_sent), null);
                                }
                            }
                        });
                break;
            }
            case 12: {
                // Edit profile birth date field: a date picker starting on the last picked date
                // (today at first); the chosen date comes back through the activity's onDateSet.
                EditProfileActivity activity = (EditProfileActivity) owner;
                Calendar calendar = activity.calendar;
                new DatePickerDialog(activity, activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            default:
                break;
        }
    }
}
