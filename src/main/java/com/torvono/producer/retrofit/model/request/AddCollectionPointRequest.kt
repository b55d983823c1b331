/*
 * Gson request body for adding a collection point. Every field has a default, so callers set only
 * what they know. Coordinates are sent as 0.0 unless set. userID is read from SessionStore each
 * time an instance is built without one.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class AddCollectionPointRequest(
        @SerializedName("address")
        var address: String = "",
        @SerializedName("building_name")
        var buildingName: String = "",
        @SerializedName("collection_point_name")
        var collectionPointName: String = "",
        @SerializedName("flat_no")
        var flatNo: String = "",
        @SerializedName("latitude")
        var latitude: Double = 0.0,
        @SerializedName("longitude")
        var longitude: Double = 0.0,
        @SerializedName("UserID")
        var userID: Int = SessionStore.getUserId(),
        @SerializedName("zone_id")
        var zoneId: Int = 0
)
