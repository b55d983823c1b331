/*
 * Holds one order record that Gson fills from JSON by the keys in each @SerializedName, and lets
 * it cross Android Parcel boundaries. After deserialization, validateTime rewrites eight timestamp
 * strings from UTC to the device time zone, in place. writeToParcel and the Parcel constructor
 * must handle the fields in the same order and with the same types, and CREATOR is how the
 * platform rebuilds instances from a Parcel.
 */
package com.torvono.producer.retrofit.model.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
data class MyOrder(
    @SerializedName("address")
    var address: String? = "",
    @SerializedName("arrived_time")
    var arrived_time: String? = "",
    @SerializedName("booking_time")
    var booking_time: String? = "",
    @SerializedName("building_name")
    var building_name: String? = "",
    @SerializedName("collector_name")
    var collector_name: String? = "",
    @SerializedName("collected_time")
    var collected_time: String? = "",
    @SerializedName("collection_point_id")
    var collection_point_id: Int = 0,
    @SerializedName("collection_point_name")
    var collection_point_name: String? = "",
    @SerializedName("created_at")
    var created_at: String? = "",
    @SerializedName("disposed_time")
    var disposed_time: String? = "",
    @SerializedName("flat_no")
    var flat_no: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("number_of_units")
    var number_of_units: Int = 0,
    @SerializedName("photo")
    var photo: String? = "",
    @SerializedName("preffered_time")
    var preffered_time: String? = "",
    @SerializedName("reject_comments")
    var reject_comments: String? = "",
    @SerializedName("reason")
    var reason: String? = "",
    @SerializedName("reject_type_id")
    var reject_type_id: Int = 0,
    @SerializedName("rejected_time")
    var rejected_time: String? = "",
    @SerializedName("request_status")
    var request_status: String? = "",
    @SerializedName("request_type")
    var request_type: String? = "",
    @SerializedName("start_time")
    var start_time: String? = "",
    @SerializedName("unit_id")
    var unit_id: Int = 0,
    @SerializedName("unit_name")
    var unit_name: String? = "",
    @SerializedName("updated_at")
    var updated_at: String? = "",
    @SerializedName("user_id")
    var user_id: Int = 0,
    @SerializedName("weight")
    var weight: Double = 0.0
): Parcelable {
    // Reads values in exactly the order writeToParcel writes them. A new field needs a read and a
    // write at the same position with the same type, or every later value is read misaligned.
    // readString can return null, which fits the String? fields.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readDouble()
    ) {
    }

    /**
     * Converts the timestamp fields from UTC to the device's default time zone.
     */
    fun validateTime(): MyOrder {
        // One formatter is shared by all eight blocks, and its time zone is switched between
        // parsing and formatting. Each block therefore sets UTC again before it parses. For
        // example, 10:00:00 UTC on a device at UTC+05:30 is written back as 15:30:00, and the date
        // rolls over when the shift crosses midnight. preffered_time is not converted. Values are
        // always read as UTC, so a second call on the same object shifts them again.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // Each field has its own try, so a null or unparsable value leaves only that field
        // unchanged while the rest are still converted.
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            // parse(String) reads from the start of the text and ignores anything after the
            // pattern. Trailing text such as fractional seconds is dropped when the value is
            // formatted again.
            dateFormatter.parse(arrived_time.orEmpty())?.let {
                // Switching the zone only after parsing makes format print the same instant in
                // local time.
                dateFormatter.timeZone = TimeZone.getDefault()
                arrived_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            // The failure is only printed and not rethrown, so the caller cannot tell which fields
            // were converted.
            e.printStackTrace()
        }
        try {
            // This reset is required because the previous block left the formatter in the default
            // zone. Without it, this field would be parsed as local time.
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(booking_time.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                booking_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(collected_time.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                collected_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(created_at.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                created_at = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(disposed_time.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                disposed_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(rejected_time.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                rejected_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(start_time.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                start_time = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            dateFormatter.timeZone = (TimeZone.getTimeZone("UTC"))
            dateFormatter.parse(updated_at.orEmpty())?.let {
                dateFormatter.timeZone = TimeZone.getDefault()
                updated_at = dateFormatter.format(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the same mutated instance so the call can be chained, and anyone already holding
        // this object sees the converted values.
        return this
    }

    // The write order must match the constructor's read order field by field. flags is not used.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(arrived_time)
        parcel.writeString(booking_time)
        parcel.writeString(building_name)
        parcel.writeString(collector_name)
        parcel.writeString(collected_time)
        parcel.writeInt(collection_point_id)
        parcel.writeString(collection_point_name)
        parcel.writeString(created_at)
        parcel.writeString(disposed_time)
        parcel.writeString(flat_no)
        parcel.writeInt(id)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(number_of_units)
        parcel.writeString(photo)
        parcel.writeString(preffered_time)
        parcel.writeString(reject_comments)
        parcel.writeString(reason)
        parcel.writeInt(reject_type_id)
        parcel.writeString(rejected_time)
        parcel.writeString(request_status)
        parcel.writeString(request_type)
        parcel.writeString(start_time)
        parcel.writeInt(unit_id)
        parcel.writeString(unit_name)
        parcel.writeString(updated_at)
        parcel.writeInt(user_id)
        parcel.writeDouble(weight)
    }

    // No file descriptors are written, so there are no special contents to report.
    override fun describeContents(): Int {
        return 0
    }

    // The platform finds the creator through a static field named CREATOR, so this companion's
    // name must stay as it is.
    companion object CREATOR : Parcelable.Creator<MyOrder> {
        override fun createFromParcel(parcel: Parcel): MyOrder {
            return MyOrder(parcel)
        }

        /**
         * The platform fills the array slots itself, so they start as nulls.
         */
        override fun newArray(size: Int): Array<MyOrder?> {
            return arrayOfNulls(size)
        }
    }
}
