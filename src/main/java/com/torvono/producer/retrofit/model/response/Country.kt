/*
 * A country from the server, with its id and name.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Country(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String? = ""
) {
    /**
     * A null name prints as an empty string.
     */
    override fun toString(): String = name ?: ""
}
