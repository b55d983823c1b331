/*
 * Holds one redeemed gift, which Gson fills from the snake_case keys named in each SerializedName.
 * All parameters have defaults, so absent keys keep "" or 0, but a JSON null still reaches the
 * String? fields.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Dates stay raw strings, and Serializable lets an instance be put in a Bundle.
 */
@Keep
data class GiftHistoryDetail(

    @SerializedName("coupon_code")

    var couponCode: String? = "",

    @SerializedName("created_at")
    var createdAt: String? = "",

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("photo")
    var photo: String? = "",

    @SerializedName("point_used")
    var pointUsed: Float = 0.0f,

    @SerializedName("reward_management_id")
    var rewardManagementId: Int = 0,

    @SerializedName("updated_at")
    var updatedAt: String? = "",

    @SerializedName("user_id")
    var userId: Int = 0,

    @SerializedName("instructions")
    var instructions: String? = "",

    @SerializedName("reward_name")
    var rewardName: String? = "",

    @SerializedName("expire_date")
    var expireDate: String? = ""
) : java.io.Serializable
