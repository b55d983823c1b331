/*
 * Gson login body: the caller must supply email and password, device type defaults to android, and
 * the Firebase token comes from Prefs, empty if unset.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import prefs.Prefs

@Keep
data class LoginRequest constructor(
    @field:SerializedName("device_type")
    var deviceType: String = "android",
    @field:SerializedName("email")
    var email: String,
    @field:SerializedName("firebase_token")
    var firebaseToken: String = Prefs.getString("TorvonoProducerFirebaseToken", ""),
    @field:SerializedName("password")
    var password: String
)
