/*
 * Gson model of nullable facebook and instagram strings; with no defaults, Kotlin callers must
 * pass both.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SocialMediaResponse(
        @SerializedName("facebook")
        val facebook: String?,
        @SerializedName("instagram")
        val instagram: String?
)
