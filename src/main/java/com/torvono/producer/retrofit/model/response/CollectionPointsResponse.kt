/*
 * Unwraps the server's result object. LoginNavigateCallback copies its collection_points list into
 * the session.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class CollectionPointsResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * The object under result.
     */
    @Keep
    data class Result(
        @SerializedName("collection_points")
        var collectionPoints: List<CollectionPoint>? = listOf()
    )
}
