/*
 * Wraps the "result" array of zones. The default is an empty list, but an explicit null in the
 * reply still leaves it null.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import base.BaseResponse

import com.google.gson.annotations.SerializedName

@Keep
data class ZoneResponse(

  @SerializedName("result")
  var zone: List<Zone>? = listOf()
) : BaseResponse()
