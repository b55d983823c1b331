/*
 * Maps the reply's "result" JSON object onto the user field, which defaults to an empty User.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateProfileResponse(
        @SerializedName("result")
        var user: User? = User()
) : BaseResponse()
