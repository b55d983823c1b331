/*
 * Click handler that opens CommonActivity's forgot-password screen from the login page.
 */
package screens

import android.view.View
import com.torvono.producer.account.LoginFragment
import com.torvono.producer.general.CommonActivity
import com.torvono.producer.general.CommonType

/**
 * LoginFragment's "Forgot password?": opens CommonActivity on its FORGOT_PASSWORD screen.
 */
class ForgotPasswordClickListener(private val fragment: LoginFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // A fragment no longer attached has no activity, so the click returns without launching
        // anything.
        val activity = fragment.activity ?: return
        CommonActivity.launch(activity, CommonType.FORGOT_PASSWORD)
    }
}
