package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import session.SessionStore

/**
 * All three passwords are required, and nothing here checks that the confirmation matches. userID
 * comes from the session.
 */
@Keep
data class ChangePasswordRequest(
        @JsonKey("confirmation_password")
        var confirmationPassword: String,
        @JsonKey("new_password")
        var newPassword: String,
        @JsonKey("old_password")
        var oldPassword: String,
        @JsonKey("UserID")
        var userID: Int = SessionStore.getUserId()
)
