/*
 * Gson body for cancelling the request identified by requestId; userID defaults to the session
 * user at construction.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class CancelRequest(
    @SerializedName("request_id")
    var requestId: Int,
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
