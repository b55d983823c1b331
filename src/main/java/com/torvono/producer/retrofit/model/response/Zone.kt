package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property has a default, so Zone() gives empty strings and zero ints. isActive is an Int,
 * not a Boolean.
 */
@Keep
data class Zone(
  @b_2("created_at")
  var createdAt: String? = "",

  @b_2("id")
  var id: Int = 0,

  @b_2("is_active")
  var isActive: Int = 0,

  @b_2("location_details")
  var locationDetails: String? = "",

  @b_2("updated_at")
  var updatedAt: String? = "",

  @b_2("zone_name")
  var zoneName: String? = ""
)
