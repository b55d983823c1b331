package model

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of the token check and of the firebase token update.
 */
@Keep
data class TokenResponse(
    @SerializedName("result")
    var result: String? = ""
) : BaseResponse()
