package home

import android.content.Intent
import android.view.View
import cache.AccountCache
import com.torvono.producer.account.AccountActivity

/**
 * The logout notice's Continue: the account is cleared (session and stored login), then the
 * sign-in screen opens as the root of a new task, so Back cannot return to signed-in screens.
 */
object LogoutListener : View.OnClickListener {
    override fun onClick(view: View) {
        AccountCache.clear(null)
        val context = view.context
        context.startActivity(Intent(context, AccountActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
