/*
 * Wraps the user's points summary under result. When result is absent, all three totals stay at 0.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class UserPointResponse(
    @SerializedName("result")
    var result: UserPointInfo? = UserPointInfo()
) : BaseResponse()
