/*
 * Reads result as a plain string list; with no default, a missing key leaves list null.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class HouseHoldResponse(
        @SerializedName("result")
        var list: List<String>?) : BaseResponse()
