package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Numeric ids default to 0, text fields to empty strings.
 */
@Keep
data class Notification(
    @b_2("content")
    var content: String? = "",
    @b_2("created_at")
    var createdAt: String? = "",
    @b_2("id")
    var id: Int = 0,
    @b_2("request_id")
    var requestId: Int = 0,
    @b_2("updated_at")
    var updatedAt: String? = ""
)
