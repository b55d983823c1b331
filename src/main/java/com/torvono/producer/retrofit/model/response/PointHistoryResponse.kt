/*
 * Maps a points history reply, whose "result" object holds a "points_earned_details" list, onto
 * nested data classes.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Keeps these classes through code shrinking so Gson can still build them by reflection.
 */
@Keep
data class PointHistoryResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    @Keep
    data class Result(
        @SerializedName("points_earned_details")
        var pointHistoryDetails: List<PointHistoryDetail>? = listOf()
    )
}
