/*
 * Models a reply that gives one overall flag for a week plus one entry per date, each with morning
 * and afternoon flags. Gson fills the fields by their serialized names. Each entry turns its date
 * string into a Calendar only when asked, and then keeps that Calendar.
 */
package com.torvono.producer.retrofit.model.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import base.BaseResponse

import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar

import com.google.gson.annotations.SerializedName

import utils.DateUtils

import utils.TextHelper

@Keep
data class WeekValidationResponse(

  @SerializedName("result")
  var result: Result = Result()
) : BaseResponse() {

  @Keep
  data class Result(
    @SerializedName("is_valid_for_a_week")
    var isValidForAWeek: Boolean = false,

    @SerializedName("validation_for_a_week")
    var validationForAWeek: List<ValidationForAWeek> = listOf()
  ) : Parcelable {

    // Nothing is read from or written to the parcel; a restored instance holds the defaults.
    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<Result> {
      override fun createFromParcel(parcel: Parcel): Result {
        return Result(parcel)
      }

      override fun newArray(size: Int): Array<Result?> {
        return arrayOfNulls(size)
      }
    }

    @Keep
    data class ValidationForAWeek(
      @SerializedName("is_valid_in_afternoon")
      var isValidInAfternoon: Boolean = false,

      @SerializedName("is_valid_in_morning")
      var isValidInMorning: Boolean = false,

      @SerializedName("validation_date")
      var validationDate: String? = ""
    ) {
      /**
       * Cache for getCalendar. It is declared in the class body, so equals, hashCode, toString and
       * copy ignore it, and a copy starts with it unset.
       */
      private var calendar: Calendar? = null

      /**
       * Parses validationDate once, on the first call, using the pattern year-month-day
       * hour:minute:second, and returns that same Calendar afterwards. Later edits to
       * validationDate are not seen, and changes a caller makes to the returned Calendar persist.
       */
      fun getCalendar(): Calendar {
        if (null == calendar) {
          calendar = Calendar.getInstance().apply {
            val date = TextHelper.orEmpty(validationDate)
            val format: DateFormat = DateUtils.getFormatter("yyyy-MM-dd HH:mm:ss")
            // An unparsable date yields -1 as the time
            timeInMillis = try {
              format.parse(date).time
            } catch (e: ParseException) {
              e.printStackTrace()
              -1L
            }
          }
        }

        return calendar!!
      }
    }
  }
}
