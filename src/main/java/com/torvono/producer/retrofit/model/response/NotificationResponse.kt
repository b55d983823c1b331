/*
 * Wraps the notification list in a "result" object, with the same shape as the news response.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {

    /**
     * A missing "notifications" key leaves an empty list, but an explicit null gives null.
     */
    @Keep
    data class Result(
        @SerializedName("notifications")
        var notifications: List<Notification>? = emptyList()
    )
}
