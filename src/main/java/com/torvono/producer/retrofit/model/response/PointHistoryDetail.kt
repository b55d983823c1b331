package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * All parameters have defaults, giving a no-argument constructor; points is Float, weight is
 * Double.
 */
@Keep
data class PointHistoryDetail(
    @b_2("collected_time")
    var collectedTime: String? = "",
    @b_2("id")
    var id: Int = 0,
    @b_2("number_of_units")
    var numberOfUnits: Int = 0,
    @b_2("points")
    var points: Float = 0f,
    @b_2("request_id")
    var requestId: Int = 0,
    @b_2("unit_id")
    var unitId: Int = 0,
    @b_2("unit_name")
    var unitName: String? = "",
    @b_2("updated_at")
    var updatedAt: String? = "",
    @b_2("weight")
    var weight: Double = 0.0
)
