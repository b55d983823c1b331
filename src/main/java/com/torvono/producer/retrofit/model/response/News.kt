/*
 * Carries one news item that Gson decodes, each property bound to its JSON key.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All-default parameters give a no-argument constructor, so absent keys keep these defaults.
 */
@Keep
data class News(
    @SerializedName("content")
    var content: String? = "",
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("photo")
    var photo: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("updated_at")
    var updatedAt: String? = ""
)
