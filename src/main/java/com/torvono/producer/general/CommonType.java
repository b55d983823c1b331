package com.torvono.producer.general;

/**
 * The screen CommonActivity shows, passed in its Intent under "IntentType".
 */
public enum CommonType {
    NONE,
    FORGOT_PASSWORD,
    EDIT_LOCATION,
    NEW_COLLECTION_POINT,
    EDIT_MY_ORDER,
    MY_ORDER_DETAIL,
    ABOUT,
    EDIT_COLLECTION_POINT,
    REQUEST_SUCCESS
}
