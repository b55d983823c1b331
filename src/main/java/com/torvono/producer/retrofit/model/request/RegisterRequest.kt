package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import prefs.Prefs

/**
 * The sign-up form. name is the first and last name joined; photo is the avatar as base64 (or
 * empty); the device type and the stored firebase token are filled in.
 */
@Keep
data class RegisterRequest(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("password")
    var password: String = "",
    @SerializedName("password_confirmation")
    var passwordConfirmation: String = "",
    @SerializedName("phone_number")
    var phoneNumber: String = "",
    @SerializedName("dob")
    var dob: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("account_type")
    var accountType: String = "",
    @SerializedName("referral_code")
    var referralCode: String = "",
    @SerializedName("photo")
    var photo: String = "",
    @SerializedName("device_type")
    var deviceType: String = "android",
    @SerializedName("firebase_token")
    var firebaseToken: String = Prefs.getString("TorvonoProducerFirebaseToken", ""),
    @SerializedName("app_country_id")
    var appCountryId: Int? = null,
    @SerializedName("app_region_id")
    var appRegionId: Int? = null,
    @SerializedName("household_size")
    var householdSize: String? = null,
    @SerializedName("work_industry_id")
    var workIndustryId: Int? = null
)
