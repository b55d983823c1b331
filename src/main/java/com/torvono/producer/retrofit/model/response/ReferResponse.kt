/*
 * Maps a refer reply whose "result" object carries a single "link" string.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class ReferResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * An absent "link" key leaves an empty string.
     */
    @Keep
    data class Result(
        @SerializedName("link")
        var link: String? = ""
    )
}
