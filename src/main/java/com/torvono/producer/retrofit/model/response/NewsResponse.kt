/*
 * Wraps the news list in a "result" object, extending BaseResponse.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class NewsResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {

    /**
     * A missing "news" key leaves an empty list, but an explicit JSON null still gives null.
     */
    @Keep
    data class Result(
        @SerializedName("news")
        var news: List<News>? = emptyList()
    )
}
