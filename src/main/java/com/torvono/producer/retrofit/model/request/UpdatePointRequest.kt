package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

/**
 * The edited fields of an existing collection point; zoneId is the zone the point lies in.
 */
@Keep
data class UpdatePointRequest(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("collection_point_name")
    var collectionPointName: String = "",
    @SerializedName("building_name")
    var buildingName: String = "",
    @SerializedName("collection_point_id")
    var collectionPointId: Int = 0,
    @SerializedName("flat_no")
    var flatNo: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("zone_id")
    var zoneId: Int = 0,
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
