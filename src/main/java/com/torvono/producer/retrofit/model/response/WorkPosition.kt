/*
 * Holds one position entry with every field nullable. toString yields just the name, or an empty
 * string when the name is absent.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class WorkPosition(
  @SerializedName("created_at") val createdAt: Int?,
  @SerializedName("id") val id: Int?,
  @SerializedName("name") val name: String?
) {
  override fun toString(): String {
    return name ?: ""
  }
}
