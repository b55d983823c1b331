package actions

import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.widget.ToggleableView
import com.torvono.producer.home.MyProfileFragment

/**
 * The profile's edit mode switch: while on, tapping the avatar opens the name, mobile and email
 * form. The mode is kept across recreation (MyProfileFragment.editable) and ends with the next
 * rebind of the profile.
 */
class ToggleListener(private val fragment: MyProfileFragment) : OnToggledListener {
    override fun onSwitched(toggleableView: ToggleableView, isOn: Boolean) {
        fragment.editable = isOn
    }
}
