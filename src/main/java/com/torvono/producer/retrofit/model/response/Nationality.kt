/*
 * Describes one country entry; every field is nullable because Gson may leave any key unset.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Nationality(

    @SerializedName("calling_code")
    val callingCode: String?,

    @SerializedName("capital")
    val capital: String?,

    @SerializedName("citizenship")
    val citizenship: String?,

    @SerializedName("flag")
    val flag: String?,

    @SerializedName("id")
    val id: Int?,

    @SerializedName("iso")
    val iso: String?,

    @SerializedName("name")
    val name: String?
) {
    /**
     * Shows the country name wherever the object becomes text; a null name yields the text "null".
     */
    override fun toString(): String {
        return name.toString()
    }
}
