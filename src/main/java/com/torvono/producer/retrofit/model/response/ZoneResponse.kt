package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep

import base.BaseResponse

import com.google.gson.annotations.SerializedName as b_2

/**
 * zone defaults to an empty list but is declared nullable.
 */
@Keep
data class ZoneResponse(

  @b_2("result")
  var zone: List<Zone>? = listOf()
) : BaseResponse()
