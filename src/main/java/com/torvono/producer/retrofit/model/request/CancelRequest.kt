package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import session.SessionStore

/**
 * requestId has no default. userID is taken from the session at construction.
 */
@Keep
data class CancelRequest(
    @JsonKey("request_id")
    var requestId: Int,
    @JsonKey("UserID")
    var userID: Int = SessionStore.getUserId()
)
