/*
 * Dispatches a fragment-button click by its type, and only type 6 does any work. It takes the
 * order held by the EditRequestActivity that hosts an EditRequestFragment and sends its id, the
 * activity's chosen number of units and the session user id as an update request. On success the
 * server's updated order is posted on the EventBus, and CommonActivity is launched in
 * EDIT_MY_ORDER mode with that order.
 */
package listeners;

import android.view.View;

import api.ApiClient;

import com.torvono.producer.collection.EditRequestActivity;
import com.torvono.producer.collection.EditRequestFragment;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.UpdateOrderRequest;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.retrofit.model.response.RequestDetailResponse;

import events.EventBus;

import http.ApiResponse;

import kotlin.Unit;

import session.SessionStore;

/**
 * Click listener of fragment buttons; the type says which button it serves.
 */
public final class FragmentClickListener implements View.OnClickListener {
    /**
     * For type 6 this must be an EditRequestFragment; any other owner makes the cast throw
     * ClassCastException.
     */
    private final Object owner;
    private final int type;

    public FragmentClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 6: {
                // Edit order "Continue": the server updates the order's number of bags; the
                // updated order is posted (open detail and list rebind) and the success screen
                // opens, which closes the edit screen.
                EditRequestFragment fragment = (EditRequestFragment) owner;
                final EditRequestActivity activity = (EditRequestActivity) fragment.requireActivity();
                MyOrder current = activity.getOrder();
                // With no current order the id falls back to 0, and the request is still sent.
                UpdateOrderRequest request = new UpdateOrderRequest(current != null ? current.getId() : 0,
                        activity.numberOfUnits, SessionStore.getUserId());
                ApiClient.getService().updateRequest(request)
                        .enqueue(new SimpleCallback<RequestDetailResponse>(activity, true) {
                            @Override
                            public void success(ApiResponse<RequestDetailResponse> response) {
                                super.success(response);
                                RequestDetailResponse body = response.body;
                                RequestDetailResponse.Result result = body != null ? body.getResult() : null;
                                MyOrder order = result != null ? result.getRequestDetails() : null;
                                if (order != null) {
                                    // The order that validateTime returns replaces the received
                                    // one, so both the post and the launch below use that result.
                                    order = order.validateTime();
                                    EventBus.post(order);
                                } else {
                                    // When the answer carries no order, nothing is posted and the
                                    // screen opens with the locally held order, which may itself
                                    // be null.
                                    order = activity.getOrder();
                                }
                                // The result callback ignores the result code and intent; it
                                // returns Unit.INSTANCE because the launcher expects a Kotlin
                                // function.
                                CommonActivity.Launcher.launch(activity, CommonType.EDIT_MY_ORDER, order,
                                        (resultCode, resultIntent) -> Unit.INSTANCE);
                            }
                        });
                break;
            }
            default:
                break;
        }
    }
}
