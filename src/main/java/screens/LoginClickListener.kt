package screens

import android.content.Intent
import android.view.View
import api.ApiClient
import com.blankj.utilcode.util.KeyboardUtils
import com.recapp.producer.R
import com.torvono.producer.account.LoginFragment
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.home.MainActivity
import com.torvono.producer.retrofit.base.SimpleCallback
import com.torvono.producer.retrofit.model.request.LoginRequest
import com.torvono.producer.retrofit.model.response.LoginResponse
import com.torvono.producer.views.EditTextLayout
import common.LoginNavigateCallback
import http.ApiResponse
import prefs.Prefs

/**
 * LoginFragment's sign-in button: sends the email and password (with the device type and the
 * stored firebase token), saves the signed-in user with its JWT, loads the user's collection points
 * (and the zones) as the start path does and opens MainActivity in place of the account screen. A refused sign-in shows the server's message in the error dialog.
 */
class LoginClickListener(private val fragment: LoginFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = fragment.activity as? BaseActivity ?: return
        val email = (fragment.findCachedViewById(R.id.enterUsername) as EditTextLayout).text.trim()
        val password = (fragment.findCachedViewById(R.id.enterPassword) as EditTextLayout).text
        KeyboardUtils.hideSoftInput(activity)
        ApiClient.getService().login(LoginRequest(email = email, password = password))
            .enqueue(object : SimpleCallback<LoginResponse>(activity, true) {
                override fun success(response: ApiResponse<LoginResponse>) {
                    val user = response.body?.result ?: return
                    Prefs.saveLogin(user)
                    // The session gets the user's points and the zones, as the start path leaves it.
                    ApiClient.getService().getCollectionPoints().enqueue(LoginNavigateCallback(activity) {
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        activity.finish()
                    })
                }
            })
    }
}
