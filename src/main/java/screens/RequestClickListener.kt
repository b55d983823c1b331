package screens

import android.view.View
import androidx.fragment.app.Fragment
import api.ApiClient
import com.blankj.utilcode.util.KeyboardUtils
import com.recapp.producer.R
import com.torvono.producer.account.AccountActivity
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.retrofit.base.SimpleCallback
import com.torvono.producer.retrofit.model.request.ForgotPasswordRequest
import com.torvono.producer.views.EditText
import com.torvono.producer.views.EditTextLayout
import event.ProfileUpdateEvent
import events.EventBus
import events.SessionResetEvent
import http.ApiResponse
import responses.MessageResponse
import utils.TextHelper

/**
 * The request buttons of the account screens:
 * 0 - ForgotPasswordFragment: sends the password reset request for the entered email and shows
 *     the server's answer; OK closes the screen.
 * 1 - PhoneVerificationFragment: takes the 9 digits after +971 as the account's phone number and
 *     asks AccountActivity to send the verification code. Another number than the last one starts
 *     the verification over and refreshes the screens that show the number.
 */
class RequestClickListener(private val fragment: Fragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> requestPasswordReset()
            1 -> requestCode()
        }
    }

    private fun requestPasswordReset() {
        val activity = fragment.activity as? BaseActivity ?: return
        val email = (fragment.requireView().findViewById<View>(R.id.enterEmail) as EditTextLayout).text.trim()
        KeyboardUtils.hideSoftInput(activity)
        ApiClient.getService().forgotPassword(ForgotPasswordRequest(email))
            .enqueue(object : SimpleCallback<MessageResponse>(activity, true) {
                override fun success(response: ApiResponse<MessageResponse>) {
                    activity.showMessageDialog(TextHelper.orEmpty(response.body?.message)) {
                        activity.finish()
                    }
                }
            })
    }

    private fun requestCode() {
        val activity = fragment.activity as? AccountActivity ?: return
        val digits = (fragment.requireView().findViewById<View>(R.id.enterMobile) as EditText).text.toString()
        val phoneNumber = "+971$digits"
        KeyboardUtils.hideSoftInput(activity)
        if (phoneNumber != activity.phoneNumber) {
            EventBus.post(SessionResetEvent())
            activity.phoneNumber = phoneNumber
            EventBus.post(phoneNumber)
            EventBus.post(ProfileUpdateEvent())
        }
        activity.sendVerificationCode()
    }
}
