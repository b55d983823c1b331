package com.torvono.producer.home

import android.view.View
import api.ApiClient
import callbacks.AddPointZonesCallback
import com.torvono.producer.base.BaseActivity

/**
 * The profile's add point button: the served zones are loaded first, then the map to place the new
 * point opens; a saved point reloads the profile's list.
 */
class AddPointClickListener(private val fragment: MyProfileFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        ApiClient.getService().getZones()
            .enqueue(AddPointZonesCallback(fragment.requireActivity() as BaseActivity, null, fragment.PointAddedListener()))
    }
}
