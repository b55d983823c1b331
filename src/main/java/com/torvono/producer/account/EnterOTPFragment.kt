/*
 * Drives the code-entry step of account verification inside AccountActivity, which supplies the
 * phone number and receives the typed code. Editing the code field enables continue only at
 * exactly six characters and then submits straight away. Resend opens a bottom sheet and clears
 * the field shortly after the sheet closes. Two event-bus subscriptions made in onCreate let other
 * code clear the field or refresh the hint while the view exists.
 */
package com.torvono.producer.account

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.views.EditText
import com.torvono.producer.views.TextView
import events.EventBus
import events.EventSubscription
import event.ClearOtpEvent
import utils.TextHelper

class EnterOTPFragment : BaseFragment(), EditText.TextChangeListener {
    override fun getLayoutId() = R.layout.fragment_enter_otp

    override fun onLazyLoad() {
        requireView().findViewById<EditText>(R.id.enterOTP).setListener(this)
        // The hint shows the phone number held by AccountActivity, and the String subscription in
        // onCreate rewrites it the same way.
        requireView().findViewById<TextView>(R.id.hint).text = TextHelper.formatString(
            R.string.account_verification_otp_sent, (activity as AccountActivity).phoneNumber
        )
        requireView().findViewById<TextView>(R.id.buttonContinue).setOnClickListener { _ ->
            KeyboardUtils.hideSoftInput(requireActivity())
            // The keyboard is hidden first, and the code is passed on only when isViewAvailable
            // holds, before requireView is called again.
            if (isViewAvailable) {
                (requireActivity() as AccountActivity).verifyOtp(
                    requireView().findViewById<EditText>(R.id.enterOTP).text.toString()
                )
            }
        }
        requireView().findViewById<TextView>(R.id.buttonResend).setOnClickListener { _ ->
            if (isViewAvailable) {
                (requireActivity() as AccountActivity).isResendView = true
                val bottomSheetDialogFragment = NoOTPBottomSheetDialogFragment()
                bottomSheetDialogFragment.show(requireActivity().supportFragmentManager,
                    NoOTPBottomSheetDialogFragment::class.java.getSimpleName())
                bottomSheetDialogFragment.dismissListener = object : NoOTPBottomSheetDialogFragment.OnDismissListener {
                    override fun onDismiss(dialogInterface: DialogInterface?) {
                        if (isViewAvailable) {
                            // Clearing waits 300 ms on the main thread and uses view?. because the
                            // fragment's view may be gone when the delay ends.
                            Handler(Looper.getMainLooper()).postDelayed({
                                view?.findViewById<EditText>(R.id.enterOTP)?.setText("")
                            }, 300)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each ClearOtpEvent empties the code field, and its payload is ignored.
        EventBus.get().subscribe(this, EventSubscription({ _: ClearOtpEvent ->
            if (isViewAvailable) {
                requireView().findViewById<EditText>(R.id.enterOTP).setText("")
            }
        }, ClearOtpEvent::class.java, 2, 2, ClearOtpEvent::class.java, 2, 2))
        // Any String posted on the bus, whatever its content, re-renders the hint with the
        // activity's current phone number.
        EventBus.get().subscribe(this, EventSubscription({ _: String ->
            if (isViewAvailable) {
                requireView().findViewById<TextView>(R.id.hint).text = TextHelper.formatString(
                    R.string.account_verification_otp_sent, (activity as AccountActivity).phoneNumber
                )
            }
        }, String::class.java, 2, 2, String::class.java, 2, 2))
    }

    /**
     * Reads the field itself rather than the text argument. For example, the sixth digit enables
     * the button and performClick submits at once, while a fifth or seventh character disables it
     * and nothing is sent.
     */
    override fun onChanged(text: String, view: View) {
        requireView().findViewById<TextView>(R.id.buttonContinue).setEnabled(
            requireView().findViewById<EditText>(R.id.enterOTP).text.toString().length == 6
        )
        if (requireView().findViewById<TextView>(R.id.buttonContinue).isEnabled) {
            requireView().findViewById<TextView>(R.id.buttonContinue).performClick()
        }
    }
}
