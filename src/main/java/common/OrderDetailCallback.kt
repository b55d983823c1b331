package common

import android.app.Activity
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.general.CommonActivity
import com.torvono.producer.general.CommonType
import com.torvono.producer.retrofit.base.SimpleCallback
import com.torvono.producer.retrofit.model.response.RequestDetailResponse
import http.ApiResponse

/**
 * Answer of the order refresh for a pushed request id: opens that order's detail over the given
 * activity.
 */
class OrderDetailCallback(private val topActivity: Activity) :
    SimpleCallback<RequestDetailResponse>(topActivity as? BaseActivity, true) {

    override fun success(response: ApiResponse<RequestDetailResponse>) {
        super.success(response)
        response.body?.result?.requestDetails?.let { order ->
            CommonActivity.launch(topActivity, CommonType.MY_ORDER_DETAIL, order.validateTime())
        }
    }
}
