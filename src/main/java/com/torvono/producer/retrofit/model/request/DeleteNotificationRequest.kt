package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import session.SessionStore

/**
 * deleteType and notificationId are required. userID defaults to the session user when the
 * instance is built.
 */
@Keep
data class DeleteNotificationRequest(
        @JsonKey("delete_type")
        var deleteType: String,
        @JsonKey("notification_id")
        var notificationId: Int,
        @JsonKey("UserID")
        var userID: Int = SessionStore.getUserId()
)
