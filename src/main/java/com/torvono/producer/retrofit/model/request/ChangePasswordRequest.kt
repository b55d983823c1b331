/*
 * Gson body carrying the old, new and confirmation passwords exactly as passed, with no check that
 * they match; userID defaults to the session user.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class ChangePasswordRequest(
        @SerializedName("confirmation_password")
        var confirmationPassword: String,
        @SerializedName("new_password")
        var newPassword: String,
        @SerializedName("old_password")
        var oldPassword: String,
        @SerializedName("UserID")
        var userID: Int = SessionStore.getUserId()
)
