package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class Nationality(

    @b_2("calling_code")
    val callingCode: String?,

    @b_2("capital")
    val capital: String?,

    @b_2("citizenship")
    val citizenship: String?,

    @b_2("flag")
    val flag: String?,

    @b_2("id")
    val id: Int?,

    @b_2("iso")
    val iso: String?,

    @b_2("name")
    val name: String?
) {
    /**
     * Shows only the name; a null name gives the text "null" through Kotlin's nullable toString.
     */
    override fun toString(): String {
        return name.toString()
    }
}
