/*
 * Hosts a single screen chosen by a CommonType. launch packs the type, and optionally one
 * Parcelable, into the intent and starts the activity for a result reported through onDone. init
 * picks the fragment from the type and reads the Parcelable as the model that screen needs; for
 * some types it also finishes other activities left in the stack. The type is kept across
 * recreation through StateSaver, so a restored instance reuses it instead of reading the intent.
 */
package com.torvono.producer.general

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.blankj.utilcode.util.ActivityUtils
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.recapp.producer.R
import com.torvono.producer.account.AccountActivity
import com.torvono.producer.account.ForgotPasswordFragment
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.collection.ChangeLocationFragment
import com.torvono.producer.collection.EditPointFragment
import com.torvono.producer.collection.EditRequestActivity
import com.torvono.producer.collection.RequestActivity
import com.torvono.producer.collection.RequestSuccessFragment
import com.torvono.producer.home.InfoFragment
import com.torvono.producer.home.MainActivity
import com.torvono.producer.home.MyOrderDetailFragment
import com.torvono.producer.retrofit.model.request.RequestCollectionRequest
import com.torvono.producer.retrofit.model.response.CollectionPoint
import com.torvono.producer.retrofit.model.response.MyOrder
import com.torvono.producer.splash.SplashActivity
import utils.FragmentUtils
import com.github.florent37.inlineactivityresult.request.RequestActivityForResult

class CommonActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        @JvmOverloads
        fun launch(
            activity: Activity,
            type: CommonType,
            parcelable: Parcelable? = null,
            onDone: (resultCode: Int, resultIntent: Intent?) -> Unit = { _, _ -> }
        ) {
            // The type travels as a Serializable extra under IntentType; init reads it back with
            // the same key.
            val intent =
                Intent(activity, CommonActivity::class.java).putExtra("IntentType", type)
            parcelable?.let {
                intent.putExtra("IntentExtras", it)
            }
            // The caller must be a BaseActivity; any other Activity makes this cast throw.
            val inlineActivityResult = InlineActivityResult(activity as BaseActivity)
            inlineActivityResult.startForResult(RequestActivityForResult(intent, null), OnDoneCallback(onDone))
        }
    }

    /**
     * Marked for StateSaver, which writes it in onSaveInstanceState and restores it in onCreate.
     */
    @State
    var type: CommonType = CommonType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, so type already holds the saved value when the base
        // class's creation runs.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun init() {
        // NONE means no type was restored, so the intent supplies it; after recreation the saved
        // type wins.
        if (type == CommonType.NONE) {
            type = intent.getSerializableExtra("IntentType") as CommonType
        }
        FragmentUtils.popAll(supportFragmentManager, true)
        when (type) {
            CommonType.FORGOT_PASSWORD -> {
                showFragment(ForgotPasswordFragment())
            }
            CommonType.EDIT_LOCATION -> {
                showFragment(ChangeLocationFragment())
            }
            CommonType.NEW_COLLECTION_POINT -> {
                // Both times may be null if the extra is missing; they are passed to the success
                // screen as they are.
                val requestParcelable: RequestCollectionRequest? = intent?.getParcelableExtra("IntentExtras")
                showFragment(
                    RequestSuccessFragment(
                        requestParcelable?.bookingTime,
                        requestParcelable?.prefferedTime
                    )
                )
                // Finishes any open RequestActivity, so the request form is not left beneath the
                // success screen.
                ActivityUtils.finishActivity(RequestActivity::class.java)
            }
            CommonType.EDIT_MY_ORDER -> {
                val myOrderParcelable: MyOrder? = intent?.getParcelableExtra("IntentExtras")
                showFragment(
                    RequestSuccessFragment(
                        myOrderParcelable?.booking_time,
                        myOrderParcelable?.preffered_time
                    )
                )
                // Same as the new-request case, but for an edited order and its
                // EditRequestActivity.
                ActivityUtils.finishActivity(EditRequestActivity::class.java)
            }
            CommonType.MY_ORDER_DETAIL -> {
                val myOrderParcelable: MyOrder? = intent?.getParcelableExtra("IntentExtras")
                // Without the order extra no fragment is shown, yet the activities below are still
                // finished.
                myOrderParcelable?.let {
                    showFragment(
                        MyOrderDetailFragment(it)
                    )
                }
                // Clears the splash and account screens so back from the detail screen does not
                // land on them; onBackPressed then handles the case where MainActivity is missing.
                ActivityUtils.finishActivity(SplashActivity::class.java)
                ActivityUtils.finishActivity(AccountActivity::class.java)
            }
            CommonType.ABOUT -> {
                showFragment(InfoFragment())
            }
            CommonType.EDIT_COLLECTION_POINT -> {
                val pointParcelable: CollectionPoint? = intent?.getParcelableExtra("IntentExtras")
                // The point may be null; EditPointFragment receives it as it is.
                showFragment(EditPointFragment(pointParcelable))
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // For order details, unless ActivityUtils.isActivityExistsInStack finds MainActivity, back starts
        // MainActivity as the root of a new, cleared task instead of finishing.
        if (type == CommonType.MY_ORDER_DETAIL && !ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }
}
