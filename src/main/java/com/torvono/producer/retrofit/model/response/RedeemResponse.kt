/*
 * Maps a redeem reply's "result" object onto a coupon plus partner and voucher names.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class RedeemResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * All fields have defaults, so a key missing from the JSON keeps its default, while an
     * explicit JSON null still gives null.
     */
    @Keep
    data class Result(
        @SerializedName("reward_details")
        var rewardDetails: Coupon? = Coupon(),
        @SerializedName("partner_name")
        var partnerName: String? = "",
        @SerializedName("voucher_name")
        var voucherName: String? = ""
    )
}
