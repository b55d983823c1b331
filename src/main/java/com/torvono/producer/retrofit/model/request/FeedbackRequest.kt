/*
 * Gson body with feedback text and a UserID read from SessionStore at construction unless given.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import session.SessionStore
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackRequest constructor(
    @field:SerializedName("content")
    var content: String,
    @field:SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
