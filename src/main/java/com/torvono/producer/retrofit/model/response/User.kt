/*
 * Holds a user record from an API response, with Gson filling each property from the JSON key
 * named in its @SerializedName, not from the Kotlin name. Because every constructor parameter has
 * a default, Kotlin also generates a no-argument constructor that Gson can use, so keys absent
 * from the JSON keep these defaults: empty strings, zero or null. The flag fields such as
 * isActive, isAdmin and isSuspend are Ints rather than Booleans, so they are read as 0 unless the
 * payload gives another number.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class User(
    @SerializedName("created_at")
    var createdAt: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("account_type")
    var accountType: String? = "",
    @SerializedName("dob")
    var dob: String? = "",
    @SerializedName("device_type")
    var deviceType: String? = "",
    @SerializedName("email")
    var email: String? = "",
    @SerializedName("firebase_token")
    var firebaseToken: String? = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("is_active")
    var isActive: Int = 0,
    @SerializedName("completion_percentage")
    var completionPercentage: Double = 0.0,
    @SerializedName("is_admin")
    var isAdmin: Int = 0,
    @SerializedName("is_suspend")
    var isSuspend: Int = 0,
    @SerializedName("JwtToken")
    var jwtToken: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("referral_code")
    var referralCode: String? = "",
    @SerializedName("phone_number")
    var phoneNumber: String? = "",
    @SerializedName("photo")
    var photo: String? = "",
    @SerializedName("role")
    var role: String? = "",
    @SerializedName("role_id")
    var roleId: Int = 0,
    @SerializedName("updated_at")
    var updatedAt: String? = "",
    @SerializedName("vehicle_type_id")
    var vehicleTypeId: Int = 0,
    @SerializedName("zone_id")
    var zoneId: Int = 0,
    @SerializedName("country")
    var country: Country? = null,
    @SerializedName("app_country_id")
    var appCountryId: Int? = null,
    @SerializedName("region")
    var region: City? = null,
    @SerializedName("app_region_id")
    var appRegionId: Int? = null,
    @SerializedName("area")
    var area: Area? = null,
    @SerializedName("nationality")
    var nationality: Nationality? = null,
    @SerializedName("household_size")
    var householdSize: String? = null,
    @SerializedName("work_industry")
    var workIndustry: WorkIndustry? = null,
    @SerializedName("work_position")
    var workPosition: WorkPosition? = null

)
