package com.torvono.producer.retrofit.model.response

import androidx.annotation.Keep
import base.BaseResponse
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class MyOrdersResponse(
    @b_2("result")
    var result: Result? = Result()
) : BaseResponse() {

    /**
     * The default list is mutable underneath but exposed only as a read-only List.
     */
    @Keep
    data class Result(

        @b_2("requests")
        var myOrders: List<MyOrder>? = mutableListOf()
    )
}
