/*
 * Holds a coupon record that Gson fills from the JSON keys in @SerializedName, with nullable
 * strings defaulting to empty, and turns expireDate into display text.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import utils.DateUtils
import java.util.Calendar

@Keep
data class Coupon(
    @SerializedName("coupon_code")
    var couponCode: String? = "",

    @SerializedName("created_at")
    var createdAt: String? = "",

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("point_used")
    var pointUsed: Int = 0,

    @SerializedName("reward_management_id")
    var rewardManagementId: Int = 0,

    @SerializedName("updated_at")
    var updatedAt: String? = "",

    @SerializedName("user_id")
    var userId: Int = 0,

    @SerializedName("instructions")
    var instructions: String? = "",

    @SerializedName("expire_date")
    var expireDate: String? = ""
) {
    private fun getDayNumberSuffix(day: Int): String {
        // Days 11 to 13 are checked before the last-digit rule, so 12 gives "th" rather than "nd",
        // while 22 falls through to 22 % 10 = 2 and gives "nd".
        return if (day in 11..13) {
            "th"
        } else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * Parses expireDate as "yyyy-MM-dd HH:mm:ss", takes its day of month for the suffix, and
     * quotes that suffix as literal text in the pattern, so day 3 prints as "03rd" then month name
     * and year; any exception yields "".
     */
    fun retrieveExpireDate(): String {
        return try {
            val date =
                DateUtils.parse(expireDate, "yyyy-MM-dd HH:mm:ss")
            val cal = Calendar.getInstance()
            cal.time = date
            DateUtils.format(
                date,
                "dd'${getDayNumberSuffix(cal.get(Calendar.DAY_OF_MONTH))}' MMMM, yyyy"
            )
        } catch (e: Exception) {
            ""
        }
    }
}
