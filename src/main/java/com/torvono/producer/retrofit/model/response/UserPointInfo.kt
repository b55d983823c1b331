package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The user's points summary.
 */
@Keep
data class UserPointInfo(
    @SerializedName("total_earned_point")
    var totalEarnedPoint: Float = 0f,
    @SerializedName("total_redeemed_point")
    var totalRedeemedPoint: Float = 0f,
    @SerializedName("total_point")
    var totalPoint: Float = 0f
)
