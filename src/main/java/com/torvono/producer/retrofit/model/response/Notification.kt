/*
 * Carries one notification decoded by Gson, linked to a request through request_id.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Missing numeric keys decode as 0 and missing strings as empty, through these defaults.
 */
@Keep
data class Notification(
    @SerializedName("content")
    var content: String? = "",
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("request_id")
    var requestId: Int = 0,
    @SerializedName("updated_at")
    var updatedAt: String? = ""
)
