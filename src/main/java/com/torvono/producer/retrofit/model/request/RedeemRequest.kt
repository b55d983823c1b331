/*
 * Body of a reward redemption: the reward id plus the user id, which is read from the session when
 * the object is built.
 */
package com.torvono.producer.retrofit.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import session.SessionStore

@Keep
data class RedeemRequest(
    @SerializedName("reward_id")
    var rewardId: Int = 0,
    @SerializedName("UserID")
    var userID: Int = SessionStore.getUserId()
)
