/*
 * Holds an update-check reply mapped by Gson: version strings and force-update flags for Android
 * and iOS, plus a shared title and message; any missing key reads as null.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ForceUpdateResponse(
    @SerializedName("android_version")
    val androidVersion: String?,

    @SerializedName("force_update_android")
    val forceUpdateAndroid: Boolean?,

    @SerializedName("force_update_ios")
    val forceUpdateIos: Boolean?,

    @SerializedName("ios_version")
    val iosVersion: String?,

    @SerializedName("update_message")
    val updateMessage: String?,

    @SerializedName("update_title")
    val updateTitle: String?,
)
