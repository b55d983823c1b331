/*
 * Gson body whose two fields default at construction: the Firebase token from Prefs, empty if
 * unset, and SessionStore's user ID.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import session.SessionStore
import com.google.gson.annotations.SerializedName
import prefs.Prefs

@Keep
data class UpdateFCMTokenRequest constructor(
    @field:SerializedName("firebase_token")
    var firebaseToken: String = Prefs.getString("TorvonoProducerFirebaseToken", ""),
    @field:SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
