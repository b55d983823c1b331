package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

/**
 * A new number of units for an order that is still NEW_REQUEST.
 */
@Keep
data class UpdateOrderRequest(
    @SerializedName("request_id")
    var requestId: Int = 0,
    @SerializedName("number_of_units")
    var numberOfUnits: Int = 2,
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
