/*
 * Holds one zone record, where isActive arrives as an Int rather than a Boolean. Every field has a
 * default, so a key missing from the reply keeps its default.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Zone(
  @SerializedName("created_at")
  var createdAt: String? = "",

  @SerializedName("id")
  var id: Int = 0,

  @SerializedName("is_active")
  var isActive: Int = 0,

  @SerializedName("location_details")
  var locationDetails: String? = "",

  @SerializedName("updated_at")
  var updatedAt: String? = "",

  @SerializedName("zone_name")
  var zoneName: String? = ""
)
