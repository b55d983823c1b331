package clicks

import android.view.View
import com.torvono.producer.dialogs.ChangePasswordDialog
import com.torvono.producer.home.MyProfileFragment

/**
 * The profile's change password button: opens the change password form over the profile.
 */
class ChangePasswordClickListener(private val fragment: MyProfileFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        ChangePasswordDialog().show(fragment.childFragmentManager, "")
    }
}
