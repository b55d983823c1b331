/*
 * Gson model for a reply whose "result" object wraps a "rewards" list; Kotlin defaults give an
 * empty Result and list.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class RewardResponse(
        @SerializedName("result")
        var result: Result? = Result()
) : BaseResponse() {


    @Keep
    data class Result(
            @SerializedName("rewards")
            var rewards: List<Reward>? = listOf()
    )
}
