package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as b_2

@Keep
data class WorkIndustry(
  @b_2("created_at") val createdAt: Int?,
  @b_2("id") val id: Int?,
  @b_2("name") val name: String?
) {

  /**
   * Renders only the name, with an empty string when name is null.
   */
  override fun toString(): String {
    return name ?: ""
  }
}
