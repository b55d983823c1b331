/*
 * Holds one reward as read from JSON, with snake_case keys mapped to camelCase properties.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The non-null id and minimumPoint fall back to 0 when their keys are absent, and "minimum_point"
 * is read as a Float, so 150 arrives as 150.0.
 */
@Keep
data class Reward(
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("instructions")
    var instructions: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("minimum_point")
    var minimumPoint: Float = 0f,
    @SerializedName("photo")
    var photo: String? = "",
    @SerializedName("reward_name")
    var rewardName: String? = "",
    @SerializedName("updated_at")
    var updatedAt: String? = ""
)
