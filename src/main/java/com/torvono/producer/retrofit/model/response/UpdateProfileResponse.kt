package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * The property is named user, while its annotation carries "result"; it defaults to User().
 */
@Keep
data class UpdateProfileResponse(
        @b_2("result")
        var user: User? = User()
) : BaseResponse()
