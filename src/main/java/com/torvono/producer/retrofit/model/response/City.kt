/*
 * A city from the server, tied to its country through appCountryId.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class City(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("app_country_id")
    var appCountryId: Int = 0
) {
    /**
     * A null name prints as an empty string.
     */
    override fun toString(): String = name ?: ""
}
