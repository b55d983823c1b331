package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * result defaults to a Result holding an empty news list.
 */
@Keep
data class NewsResponse(
    @b_2("result")
    var result: Result? = Result()
) : BaseResponse() {

    @Keep
    data class Result(
        @b_2("news")
        var news: List<News>? = emptyList()
    )
}
