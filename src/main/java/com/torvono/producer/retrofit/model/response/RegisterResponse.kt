/*
 * Maps a register reply whose "result" object is read straight into a User.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterResponse(
    @SerializedName("result")
    var result: User? = User()
) : BaseResponse()
