/*
 * Carries one collection point between the server's JSON, through the SerializedName keys, and
 * Android parcels, so a point can travel inside an Intent or Bundle. The Parcel constructor reads
 * the ten fields in the same order that writeToParcel writes them. CREATOR rebuilds points through
 * that constructor.
 */
package com.torvono.producer.retrofit.model.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One of the user's collection points; isSelected is 1 for the active point.
 */
@Keep
data class CollectionPoint(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("collection_point_name")
    var collectionPointName: String? = "",
    @SerializedName("address")
    var address: String? = "",
    @SerializedName("building_name")
    var buildingName: String? = "",
    @SerializedName("flat_no")
    var flatNo: String? = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("zone_id")
    var zoneId: Int = 0,
    @SerializedName("is_selected")
    var isSelected: Int = 0,
    @SerializedName("user_id")
    var userId: Int = 0
) : Parcelable {
    /**
     * The reads must match writeToParcel one for one, in both order and type. Swapping two lines,
     * or adding a field on only one side, shifts every later value. Null strings come back as null
     * because writeString and readString both carry null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(collectionPointName)
        parcel.writeString(address)
        parcel.writeString(buildingName)
        parcel.writeString(flatNo)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(zoneId)
        parcel.writeInt(isSelected)
        parcel.writeInt(userId)
    }

    /**
     * The contents hold no file descriptors, so this returns 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Parcelable needs a static CREATOR. Naming the companion object CREATOR exposes it as that
     * static field.
     */
    companion object CREATOR : Parcelable.Creator<CollectionPoint> {
        override fun createFromParcel(parcel: Parcel): CollectionPoint = CollectionPoint(parcel)

        /**
         * The array starts filled with nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<CollectionPoint?> = arrayOfNulls(size)
    }
}
