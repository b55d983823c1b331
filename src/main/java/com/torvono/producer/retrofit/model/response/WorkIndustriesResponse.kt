package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import base.BaseResponse

import com.google.gson.annotations.SerializedName as b_2

/**
 * list has no default, so callers must pass it, and it may be null.
 */
@Keep
data class WorkIndustriesResponse(
  @b_2("result")
  var list: List<WorkIndustry>?
) : BaseResponse()
