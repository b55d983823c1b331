/*
 * Maps a request detail reply by unwrapping "result" and then "request_details" into a MyOrder.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class RequestDetailResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * An absent "request_details" key leaves a default MyOrder.
     */
    @Keep
    data class Result(
        @SerializedName("request_details")
        var requestDetails: MyOrder? = MyOrder()
    )
}
