package responses

import androidx.annotation.Keep
import base.BaseResponse

/**
 * An answer that carries only the server's message.
 */
@Keep
class MessageResponse : BaseResponse()
