/*
 * Describes one collected entry in a point history: unit, unit count, weight and points, linked to
 * a request.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Points decode as Float and weight as Double, so Gson reduces any JSON point value to Float
 * precision.
 */
@Keep
data class PointHistoryDetail(
    @SerializedName("collected_time")
    var collectedTime: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("number_of_units")
    var numberOfUnits: Int = 0,
    @SerializedName("points")
    var points: Float = 0f,
    @SerializedName("request_id")
    var requestId: Int = 0,
    @SerializedName("unit_id")
    var unitId: Int = 0,
    @SerializedName("unit_name")
    var unitName: String? = "",
    @SerializedName("updated_at")
    var updatedAt: String? = "",
    @SerializedName("weight")
    var weight: Double = 0.0
)
