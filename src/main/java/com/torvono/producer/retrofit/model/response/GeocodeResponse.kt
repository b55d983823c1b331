/*
 * Holds a geocoding reply mapped by Gson: a status string and a list of results, each keeping only
 * its formatted address.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GeocodeResponse(
    @SerializedName("results")
    var results: List<Result>? = emptyList(),

    @SerializedName("status")
    var status: String? = ""
) {
    @Keep
    data class Result(
        @SerializedName("formatted_address")
        var formattedAddress: String? = ""
    )
}
