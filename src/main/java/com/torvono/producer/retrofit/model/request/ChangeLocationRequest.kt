/*
 * Gson body selecting collection point collectionPointId; userID defaults to the session user when
 * the object is created.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class ChangeLocationRequest(
        @SerializedName("collection_point_id")
        var collectionPointId: Int,
        @SerializedName("UserID")
        var userID: Int = SessionStore.getUserId()
)
