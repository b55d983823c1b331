package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Neither property has a default, so both values must be passed, even if null.
 */
@Keep
data class SocialMediaResponse(
        @b_2("facebook")
        val facebook: String?,
        @b_2("instagram")
        val instagram: String?
)
