package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * Constructed without arguments, result starts as an empty Result whose rewards list is empty.
 */
@Keep
data class RewardResponse(
        @b_2("result")
        var result: Result? = Result()
) : BaseResponse() {


    @Keep
    data class Result(
            @b_2("rewards")
            var rewards: List<Reward>? = listOf()
    )
}
