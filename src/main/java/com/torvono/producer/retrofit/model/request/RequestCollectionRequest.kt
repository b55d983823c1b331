/*
 * Gson serializes this collection-request body under snake_case keys, and it can also be written
 * into an Android Parcel. Every field has a default, so an empty instance has two units, point ID
 * zero, empty strings and the session user's ID. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.torvono.producer.retrofit.model.request

import android.os.Parcel
import utils.TextHelper
import android.os.Parcelable
import androidx.annotation.Keep
import session.SessionStore
import com.google.gson.annotations.SerializedName

@Keep
data class RequestCollectionRequest constructor(
    @field:SerializedName("booking_time")
    var bookingTime: String = "",
    @field:SerializedName("collection_point_id")
    var collectionPointId: Int = 0,
    @field:SerializedName("number_of_units")
    var numberOfUnits: Int = 2,
    @field:SerializedName("preffered_time")
    var prefferedTime: String = "",
    @field:SerializedName("request_type")
    var requestType: String = "",
    @field:SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
) : Parcelable {
    // Strings read from the parcel may be null and are turned into non-null values
    constructor(parcel: Parcel) : this(
        TextHelper.orEmpty(parcel.readString()),
        parcel.readInt(),
        parcel.readInt(),
        TextHelper.orEmpty(parcel.readString()),
        TextHelper.orEmpty(parcel.readString()),
        parcel.readInt()
    )

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; reordering either side
     * would put values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookingTime)
        parcel.writeInt(collectionPointId)
        parcel.writeInt(numberOfUnits)
        parcel.writeString(prefferedTime)
        parcel.writeString(requestType)
        parcel.writeInt(userID)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RequestCollectionRequest> {
        override fun createFromParcel(parcel: Parcel): RequestCollectionRequest {
            return RequestCollectionRequest(parcel)
        }

        override fun newArray(size: Int): Array<RequestCollectionRequest?> {
            return arrayOfNulls(size)
        }
    }
}
