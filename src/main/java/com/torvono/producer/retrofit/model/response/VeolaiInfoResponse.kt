/*
 * Delivers the texts for the about, terms and PET bottle pages under result.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The info pages' texts (HTML).
 */
@Keep
data class VeolaiInfoResponse(
    @SerializedName("result")
    var result: Info? = Info()
) : BaseResponse() {
    /**
     * A key missing from the JSON leaves its text empty rather than null.
     */
    @Keep
    data class Info(
        @SerializedName("about_us")
        var aboutUs: String? = "",
        @SerializedName("term_and_conditions")
        var termAndConditions: String? = "",
        @SerializedName("pet_bottles_info")
        var petBottlesInfo: String? = ""
    )
}
