package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor.
 */
@Keep
data class News(
    @b_2("content")
    var content: String? = "",
    @b_2("created_at")
    var createdAt: String? = "",
    @b_2("id")
    var id: Int = 0,
    @b_2("photo")
    var photo: String? = "",
    @b_2("title")
    var title: String? = "",
    @b_2("updated_at")
    var updatedAt: String? = ""
)
