/*
 * Holds the city list the server sends under result, along with the BaseResponse fields.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class CitiesResponse(
    @SerializedName("result")
    var list: List<City>? = listOf()
) : BaseResponse()
