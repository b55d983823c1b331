package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * result defaults to a Result holding an empty notifications list.
 */
@Keep
data class NotificationResponse(
    @b_2("result")
    var result: Result? = Result()
) : BaseResponse() {

    @Keep
    data class Result(
        @b_2("notifications")
        var notifications: List<Notification>? = emptyList()
    )
}
