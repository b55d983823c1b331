/*
 * Gson body naming a notification and a deleteType string that is sent unchanged; userID defaults
 * to the session user read at construction.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class DeleteNotificationRequest(
        @SerializedName("delete_type")
        var deleteType: String,
        @SerializedName("notification_id")
        var notificationId: Int,
        @SerializedName("UserID")
        var userID: Int = SessionStore.getUserId()
)
