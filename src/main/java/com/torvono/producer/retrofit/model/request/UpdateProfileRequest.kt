package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

/**
 * The profile fields to change; a null field is left out and stays as it is on the server.
 */
@Keep
data class UpdateProfileRequest(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("phone_number")
    var phoneNumber: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("dob")
    var dob: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("account_type")
    var accountType: String? = null,
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId(),
    @SerializedName("app_country_id")
    var appCountryId: Int? = null,
    @SerializedName("app_region_id")
    var appRegionId: Int? = null,
    @SerializedName("household_size")
    var householdSize: String? = null,
    @SerializedName("work_industry_id")
    var workIndustryId: Int? = null
)
