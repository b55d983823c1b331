/*
 * Carries the server's slot check under result. The inner Result can also travel in parcels.
 */
package com.torvono.producer.retrofit.model.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Whether a collection can still be had today (as soon as possible) in the morning or the
 * afternoon slot at the point.
 */
@Keep
data class ValidateOrderTimeResponse(
    @SerializedName("result")
    var result: Result? = Result()
) : BaseResponse() {
    /**
     * Both flags default to false, so a missing result or a missing key reads as no slot
     * available.
     */
    @Keep
    data class Result(
        @SerializedName("is_valid_in_morning")
        var isValidInMorning: Boolean = false,
        @SerializedName("is_valid_in_afternoon")
        var isValidInAfternoon: Boolean = false
    ) : Parcelable {
        /**
         * Each Boolean was written as an int, 1 for true and 0 for false. Reading morning and then
         * afternoon matches writeToParcel's order.
         */
        constructor(parcel: Parcel) : this(parcel.readInt() == 1, parcel.readInt() == 1)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isValidInMorning) 1 else 0)
            parcel.writeInt(if (isValidInAfternoon) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * The nested class needs its own static CREATOR for Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result = Result(parcel)

            override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
        }
    }
}
