/*
 * Gson body carrying a collection point ID and a UserID that defaults to SessionStore's user when
 * omitted.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import session.SessionStore
import com.google.gson.annotations.SerializedName

@Keep
data class DeletePointRequest constructor(
    @field:SerializedName("collection_point_id")
    var collectionPointId: Int,
    @field:SerializedName("UserID")
    val userID: Int = SessionStore.getUserId()
)
