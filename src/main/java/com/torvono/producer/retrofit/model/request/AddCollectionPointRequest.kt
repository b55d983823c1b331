package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import session.SessionStore

/**
 * userID is read from the session when the instance is built. Unset coordinates and zoneId are
 * sent as 0, and unset strings as empty.
 */
@Keep
data class AddCollectionPointRequest(
        @JsonKey("address")
        var address: String = "",
        @JsonKey("building_name")
        var buildingName: String = "",
        @JsonKey("collection_point_name")
        var collectionPointName: String = "",
        @JsonKey("flat_no")
        var flatNo: String = "",
        @JsonKey("latitude")
        var latitude: Double = 0.0,
        @JsonKey("longitude")
        var longitude: Double = 0.0,
        @JsonKey("UserID")
        var userID: Int = SessionStore.getUserId(),
        @JsonKey("zone_id")
        var zoneId: Int = 0
)
