/*
 * Default callback for API requests, optionally tied to a screen. The start and finish callbacks
 * show and hide that screen's progress indicator. Error outcomes show its error dialog unless
 * handleError is false. An unauthenticated response shows a non-cancelable notice on the top
 * activity, and dismissing that notice redirects to the account screen. The success callback does
 * nothing, so subclasses override it to use results.
 */
package com.torvono.producer.retrofit.base

import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.recapp.producer.R
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.dialogs.NotificationDialog
import http.ApiResponse
import base.BaseResponse
import utils.TextHelper
import java.net.SocketTimeoutException

@Keep
open class SimpleCallback<T>(val activity: BaseActivity? = null, val handleError: Boolean = true) : BaseCallback<T> {

    override fun success(response: ApiResponse<T>) {
    }

    override fun unauthenticated(response: ApiResponse<T>) {
        // Uses the generic error text unless the body is a BaseResponse, in which case its message
        // replaces that text.
        var errorMessage = TextHelper.getString(R.string.warn_common_error)
        val body = response.body
        if (body is BaseResponse) {
            errorMessage = TextHelper.orEmpty(body.message)
        }
        ActivityUtils.getTopActivity()?.let { topActivity ->
            NotificationDialog().run {
                withTitleText(TextHelper.getString(R.string.dialog_notification))
                withMessageText(errorMessage)
                withNegativeText(TextHelper.getString(R.string.button_close))
                dismissListener = AccountRedirectDismissListener(topActivity)
                cancelableDialog = false
                (topActivity as BaseActivity).supportFragmentManager.let { fragmentManager ->
                    show(fragmentManager, "")
                }
            }
        }
    }

    private fun onError(errorMessage: String?) {
        if (!handleError) {
            return
        }
        // If no activity was passed in, errors produce no dialog.
        activity?.showErrorDialog(errorMessage)
    }

    override fun commonError() {
        onError(null)
    }

    override fun error(response: BaseResponse) {
        onError(response.message)
    }

    override fun requestTimeout(e: SocketTimeoutException) {
        onError(null)
    }

    override fun start() {
        activity?.showProgress()
    }

    override fun finish() {
        activity?.dismissProgress()
    }
}
