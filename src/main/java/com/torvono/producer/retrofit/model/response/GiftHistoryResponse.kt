/*
 * Nests the redeemed-gift list under result.redeemed_gifts_details, on top of what BaseResponse
 * holds.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class GiftHistoryResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * Defaults cover missing keys only; a JSON null still leaves result or the list null.
     */
    @Keep
    data class Result(
        @SerializedName("redeemed_gifts_details")
        var giftHistoryDetails: List<GiftHistoryDetail>? = listOf()
    )
}
