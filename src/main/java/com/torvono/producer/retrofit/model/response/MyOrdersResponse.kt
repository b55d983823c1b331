/*
 * Unwraps result.requests into myOrders; the defaults apply only when keys are absent, not when
 * the JSON sends null.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class MyOrdersResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {

    @Keep
    data class Result(

        @SerializedName("requests")
        var myOrders: List<MyOrder>? = mutableListOf()
    )
}
