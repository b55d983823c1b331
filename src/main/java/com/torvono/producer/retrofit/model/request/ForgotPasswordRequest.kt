/*
 * Gson body holding only an email, serialized under key email.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ForgotPasswordRequest constructor(
    @field:SerializedName("email")
    var email: String
)
