package com.torvono.producer.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.recapp.producer.R
import event.ClearOtpEvent
import events.EventBus

/**
 * Sheet of EnterOTPFragment's "Didn't get the code?": send the code again (a resend with the
 * token AccountActivity keeps) or go back to the phone page to change the number. The host's
 * isResendView is true while the sheet is open; dismissListener hears when it closes.
 */
class NoOTPBottomSheetDialogFragment : BottomSheetDialogFragment() {

    interface OnDismissListener {
        fun onDismiss(dialogInterface: DialogInterface?)
    }

    var dismissListener: OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_no_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buttonResendCode)!!.setOnClickListener {
            val activity = activity as? AccountActivity
            dismiss()
            if (activity != null) {
                EventBus.post(ClearOtpEvent())
                activity.sendVerificationCode()
            }
        }
        view.findViewById<View>(R.id.buttonChangeNumber)!!.setOnClickListener {
            val activity = activity as? AccountActivity
            dismiss()
            val container = activity?.pagerAdapter?.fragments?.get(1) as? SignUpContainerFragment
            if (container != null) {
                SignUpContainerFragment.selectPage(container, 0, true, 0)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? AccountActivity)?.isResendView = false
        dismissListener?.onDismiss(dialog)
    }
}
