package com.torvono.producer.home

import android.content.Intent
import android.view.View
import com.torvono.producer.dialogs.UpdateInfoDialog

/**
 * The profile's taps; target says which view: 0 the avatar (in edit mode, the name, mobile and
 * email form), 1 the completion box (the full edit profile form).
 */
class ProfileClickListener(private val fragment: MyProfileFragment, private val target: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (target) {
            0 -> if (fragment.editable) {
                UpdateInfoDialog().show(fragment.childFragmentManager, "")
            }
            1 -> fragment.startActivity(Intent(fragment.requireActivity(), EditProfileActivity::class.java))
        }
    }
}
