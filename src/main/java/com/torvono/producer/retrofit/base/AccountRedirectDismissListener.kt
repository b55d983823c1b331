/*
 * Dismiss handler for a notification dialog that clears the account cache and then opens the
 * account screen as a new task, with earlier activities cleared, so back navigation cannot return
 * to them.
 */
package com.torvono.producer.retrofit.base

import android.app.Activity
import android.content.Intent
import cache.AccountCache
import com.torvono.producer.account.AccountActivity
import com.torvono.producer.dialogs.NotificationDialog

class AccountRedirectDismissListener(private val activity: Activity) : NotificationDialog.DismissListener {

    override fun onDismiss() {
        AccountCache.clear(null)
        Intent(activity, AccountActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(this)
        }
    }
}
