/*
 * Builds and sends a collection request for one collection point. The point starts as the selected
 * point in the session. It can be replaced by a MyPointItem event or by restored state. Each time
 * a new point is set, its id goes into the request, and the order-time and this-week checks run
 * again. Their results are stored and posted on the event bus for listening fragments. The point,
 * the request and both results survive recreation through the state saver.
 */
package com.torvono.producer.collection;

import android.os.Bundle;

import com.torvono.producer.general.CommonType;
import session.SessionStore;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.RequestCollectionRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.ValidateOrderTimeResponse;
import com.torvono.producer.retrofit.model.response.WeekValidationResponse;

import com.torvono.producer.home.MyPointItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

import api.ApiClient;

import responses.MessageResponse;

import kotlin.Unit;

public final class RequestActivity extends BaseActivity {
    @State
    private CollectionPoint collectionPoint;
    @State
    private ValidateOrderTimeResponse.Result validateData;
    @State
    private WeekValidationResponse.Result validateWeek;

    /**
     * Starts empty, and each step fills it in; after recreation the saved copy replaces it.
     */
    @State
    private RequestCollectionRequest request = new RequestCollectionRequest();

    public final CollectionPoint getCollectionPoint() {
        return collectionPoint;
    }

    public final RequestCollectionRequest getRequest() {
        return request;
    }

    public final ValidateOrderTimeResponse.Result getValidateData() {
        return validateData;
    }

    public final WeekValidationResponse.Result getValidateWeek() {
        return validateWeek;
    }

    public RequestActivity() {
        super();
        // Takes the first session point whose isSelected() is 1, or null if none is. For points
        // A(0), B(1), C(1) the loop skips A and stops at B.
        Iterator iterator = ((ArrayList) SessionStore.collectionPoints).iterator();

        Object element;

        while (true) {
            if (iterator.hasNext()) {
                element = iterator.next();
                CollectionPoint it = (CollectionPoint) element;
                if (it.isSelected() != 1) {
                    continue;
                }
            } else {
                element = null;
            }
            this.collectionPoint = (CollectionPoint) element;
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Restore must run before init uses the point, so a recreated screen keeps the point the
        // user chose and not the constructor's pick.
        StateSaver.restoreInstanceState(this, savedInstance);
        CollectionPointSelectionHandler handler = new CollectionPointSelectionHandler();
        // Each MyPointItem event goes to CollectionPointSelectionHandler, which calls
        // setCollectionPoint.
        events.EventBus.get().subscribe(this, new events.EventSubscription(MyPointItem.class, handler));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public String getHeaderTitle() {
        return utils.TextHelper.getString(com.recapp.producer.R.string.home_request_collection);
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_request_collection;
    }

    @Override
    public void init() {
        CollectionPoint collectionPoint = this.collectionPoint;
        if (collectionPoint != null) {
            RequestCollectionRequest request = this.request;
            // Only the order-time check runs here; the week check starts only when a point is set
            // through setCollectionPoint.
            request.setCollectionPointId(collectionPoint.getId());
        }
        utils.FragmentUtils.popAll(getSupportFragmentManager(), true);
        showFragment(new RequestFragment());
        loadOrderValidation();
    }

    // 验证数据
    public final void loadOrderValidation() {
        if (this.collectionPoint != null) {
            // The result is stored even when the body is null; in that case it is cleared and no
            // event is posted.
            ApiClient.getService().validateOrder(this.collectionPoint.getId()).enqueue(new SimpleCallback<ValidateOrderTimeResponse>(null, false) {
                @Override
                public void success(http.ApiResponse<ValidateOrderTimeResponse> response) {
                    super.success(response);
                    RequestActivity activity = RequestActivity.this;
                    ValidateOrderTimeResponse body = response.body;
                    activity.setValidateData(body != null ? body.getResult() : null);
                }
            });
        }
    }

    // 本周校验
    public final void loadWeekValidation() {
        if (this.collectionPoint != null) {
            ApiClient.getService().validateWeek(this.collectionPoint.getId(), SessionStore.getToken()).enqueue(new SimpleCallback<WeekValidationResponse>(this, true) {
                @Override
                public void success(http.ApiResponse<WeekValidationResponse> response) {
                    super.success(response);
                    RequestActivity activity = RequestActivity.this;
                    WeekValidationResponse body = response.body;
                    activity.setValidateWeek(body != null ? body.getResult() : null);
                }

                // 错误的回调
                @Override
                public void commonError() {
                    // On failure the RequestFragment is removed, so the form is not left showing
                    // without this week's check.
                    utils.FragmentUtils.removeFragment(RequestActivity.this.getSupportFragmentManager(), RequestFragment.class, false);
                }
            });
        }
    }

    // 请求成功后显示返回的消息
    public final void cancelCollection() {
        if (this.collectionPoint != null) {
            ApiClient.getService().cancelBooking(this.collectionPoint.getId(), SessionStore.getToken()).enqueue(new SimpleCallback<MessageResponse>(this, true) {
                @Override
                public void success(http.ApiResponse<MessageResponse> response) {
                    super.success(response);
                    MessageResponse body = response.body;
                    String message = body != null ? body.getMessage() : null;
                    // A missing message becomes an empty string, so the dialog always gets a
                    // non-null text.
                    if (message == null) {
                        message = "";
                    }
                    BaseActivity activity = RequestActivity.this;
                    activity.showMessageDialog(message, null);
                }

                // 错误的回调
                @Override
                public void commonError() {
                    // Same error handling as the week check: the RequestFragment is removed.
                    utils.FragmentUtils.removeFragment(RequestActivity.this.getSupportFragmentManager(), RequestFragment.class, false);
                }
            });
        }
    }

    // 集点点提交请求
    public final void submitRequest() {
        int requestTypeEmpty;
        // Booking time and preferred time must be non-empty, and the point id
        // and unit count must be above 0.
        if (this.request.getBookingTime().length() != 0 && this.request.getCollectionPointId() > 0
                && this.request.getNumberOfUnits() > 0 && this.request.getPrefferedTime().length() != 0) {
            if (!(this.request.getRequestType().length() == 0)) {
                requestTypeEmpty = 0;
            } else {
                requestTypeEmpty = 1;
            }

            if (requestTypeEmpty == 0) {
                ApiClient.getService().createRequest(this.request).enqueue(new SimpleCallback<MessageResponse>(this, true) {
                    @Override
                    public void success(http.ApiResponse<MessageResponse> response) {
                        super.success(response);
                        RequestActivity activity = RequestActivity.this;
                        // On success, the filled request is handed to the common screen in
                        // NEW_COLLECTION_POINT mode.
                        CommonActivity.launch(activity, CommonType.NEW_COLLECTION_POINT, activity.getRequest());
                    }
                });
            }
        }
    }

    /**
     * 处理选中的集点点
     */
    private final class CollectionPointSelectionHandler extends Lambda implements Function1 {
        CollectionPointSelectionHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object event) {
            MyPointItem it = (MyPointItem) event;
            RequestActivity.this.setCollectionPoint(it.collectionPoint);
            return Unit.INSTANCE;
        }
    }

    public final void setCollectionPoint(CollectionPoint collectionPoint) {
        this.collectionPoint = collectionPoint;
        // A null point only clears the field: the request keeps its old id, and no event or check
        // runs.
        if (collectionPoint != null) {
            this.request.setCollectionPointId(collectionPoint.getId());
            events.EventBus.post(collectionPoint);
            loadOrderValidation();
            loadWeekValidation();
        }
    }

    public final void setRequest(RequestCollectionRequest request) {
        this.request = request;
    }

    public final void setValidateData(ValidateOrderTimeResponse.Result validateData) {
        this.validateData = validateData;
        // A null result is stored but not posted, so listeners keep the last value they received.
        if (validateData != null) {
            events.EventBus.post(validateData);
        }
    }

    public final void setValidateWeek(WeekValidationResponse.Result validateWeek) {
        this.validateWeek = validateWeek;
        if (validateWeek != null) {
            events.EventBus.post(validateWeek);
        }
    }
}
