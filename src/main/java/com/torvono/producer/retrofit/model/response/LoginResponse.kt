/*
 * Maps the result object to User, using a new User only when the key is absent.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class LoginResponse(
        @SerializedName("result")
        var result: User? = User()
) : BaseResponse()
