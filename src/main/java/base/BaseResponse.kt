package base

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The server's envelope: every answer carries a message; the success payloads extend this class
 * with their "result".
 */
@Keep
open class BaseResponse(
    @SerializedName("message")
    var message: String? = null
)
