package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The point as the server stored it (added or updated).
 */
@Keep
data class AddCollectionPointResponse(
    @SerializedName("result")
    var result: CollectionPoint? = null
) : BaseResponse()
