/*
 * Reads result directly as a list of Nationality; there is no default, so callers must handle a
 * null list.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class NationalitiesResponse(

    @SerializedName("result")
    var nationalities: List<Nationality>?
) : BaseResponse()
