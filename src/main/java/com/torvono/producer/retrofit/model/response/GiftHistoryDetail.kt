package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor; strings start
 * empty and numbers at zero.
 */
@Keep
data class GiftHistoryDetail(

    @b_2("coupon_code")

    var couponCode: String? = "",

    @b_2("created_at")
    var createdAt: String? = "",

    @b_2("id")
    var id: Int = 0,

    @b_2("photo")
    var photo: String? = "",

    @b_2("point_used")
    var pointUsed: Float = 0.0f,

    @b_2("reward_management_id")
    var rewardManagementId: Int = 0,

    @b_2("updated_at")
    var updatedAt: String? = "",

    @b_2("user_id")
    var userId: Int = 0,

    @b_2("instructions")
    var instructions: String? = "",

    @b_2("reward_name")
    var rewardName: String? = "",

    @b_2("expire_date")
    var expireDate: String? = ""
) : java.io.Serializable
