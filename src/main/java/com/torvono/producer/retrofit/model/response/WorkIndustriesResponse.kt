/*
 * Wraps the "result" array of a reply as a list of WorkIndustry that may be null.
 */
package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import base.BaseResponse

import com.google.gson.annotations.SerializedName

@Keep
data class WorkIndustriesResponse(
  @SerializedName("result")
  var list: List<WorkIndustry>?
) : BaseResponse()
