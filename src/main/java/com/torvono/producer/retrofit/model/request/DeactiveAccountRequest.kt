/*
 * Gson body holding only userID, which is taken from SessionStore unless the caller passes one.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class DeactiveAccountRequest(
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
