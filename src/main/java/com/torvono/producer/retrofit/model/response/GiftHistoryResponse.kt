package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * The default Result holds an empty gift list, not null.
 */
@Keep
data class GiftHistoryResponse(
    @b_2("result")
    var result: Result? = Result()
) : BaseResponse() {
    @Keep
    data class Result(
        @b_2("redeemed_gifts_details")
        var giftHistoryDetails: List<GiftHistoryDetail>? = listOf()
    )
}
