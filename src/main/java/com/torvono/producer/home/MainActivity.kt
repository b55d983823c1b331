/*
 * Hosts the home screen: a navigation drawer whose menu list highlights the current section, a
 * welcome header with a profile-completion bar, and buttons that open the request, reward, web and
 * profile screens. Drawer clicks pop the fragment back stack and then show the matching fragment.
 * onFragmentChanged and a back-stack listener keep currentMenu in step, and each assignment
 * redraws the menu adapter. onCreate restores currentMenu and subscribes to bus events for user
 * reloads, point updates and back-to-home requests; onDestroy cancels the points request and
 * disposes those subscriptions.
 */
package com.torvono.producer.home

import adapter.ItemAdapter
import adapter.ItemAdapter.OnMenuItemClickListener
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import events.EventBus
import call.ApiCall
import callback.OnLoadedListener
import com.blankj.utilcode.util.Utils
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.recapp.producer.R
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.base.WebActivity
import com.torvono.producer.collection.RequestActivity
import com.torvono.producer.reward.RewardActivity
import com.torvono.producer.dialogs.NotificationDialog
import com.torvono.producer.retrofit.model.response.User
import com.torvono.producer.retrofit.model.response.UserPointResponse
import events.EventSubscription
import helper.NumberFormatter
import helper.VeoliaInfoCallback
import home.LogoutListener
import home.MenuItem
import home.ShareCallback
import items.PointsCallback
import kotlinx.android.synthetic.main.activity_main.*
import menu.MenuType
import message.BackToHomeEvent
import ui.ColorCompat
import api.ApiClient
import session.SessionStore
import utils.TextHelper
import utils.FragmentUtils
import text.SpanBuilder
import util.ViewHelper
import com.torvono.producer.retrofit.model.response.UserPointInfo
import java.text.DecimalFormat

class MainActivity : BaseActivity(), OnMenuItemClickListener {
    companion object {
        @JvmStatic
        private fun resetMenuWhenStackEmpty(activity: MainActivity) {
            if (FragmentUtils.getFragments(activity.supportFragmentManager).isEmpty())
                activity.currentMenu = MenuType.HOME
        }
    }

    /**
     * Backing list for menuAdapter. init fills it with one MenuItem per MenuType except TERM,
     * which is reached through the separate term view instead.
     */
    private val menuItems: MutableList<MenuItem> = mutableListOf()
    private val menuAdapter: ItemAdapter<MenuItem> = ItemAdapter(menuItems, this)
    /**
     * Set by a back press when there is nothing to pop. A second press while it is true finishes
     * all activities.
     */
    private var exitPending: Boolean = false
    /**
     * Keeps the bus subscriptions made in onCreate so that onDestroy can dispose each one.
     */
    private val subscriptions: MutableList<EventSubscription<*>> = mutableListOf()
    /**
     * Held so that onDestroy can cancel the points request.
     */
    private var pointsCall: ApiCall<UserPointResponse>? = null

    /**
     * Saved and restored by MainActivity$$StateSaver under the "CurrentMenu" key. Every
     * assignment, including that restore, calls notifyDataSetChanged so the highlighted row
     * follows the value.
     */
    @State
    var currentMenu: MenuType = MenuType.HOME
        set(value) { field = value; menuAdapter.notifyDataSetChanged() }

    override fun getLayoutId(): Int = R.layout.activity_main
    /**
     * Returns true to the base class, which decides when init runs.
     */
    override fun shouldDeferInit(): Boolean = true

    /**
     * Dialog fragments are ignored so that a dialog doesn't move the highlight. Unlisted fragments
     * such as MyProfileFragment map to HOME. TorvonoInfoFragment reports its own infoType, so
     * ABOUT_US and TERM share one class.
     */
    override fun onFragmentChanged(fragment: Fragment) {
        if (fragment is DialogFragment) return
        currentMenu = when (fragment) {
            is MyOrdersFragment -> MenuType.MY_ORDERS
            is MyRewardsFragment -> MenuType.MY_REWARDS
            is NewsFragment -> MenuType.NEWS
            is TorvonoInfoFragment -> fragment.infoType
            is ContactUsFragment -> MenuType.CONTACT_US
            else -> MenuType.HOME
        }
    }

    override fun init() {
        avatar.clipToOutline = true
        val res = Utils.getApp().resources
        // The platform's "status_bar_height" dimension becomes the drawer's top padding, so its
        // content starts below the status bar.
        val statusBarHeight: Int =
            res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val screenWidth: Int = if (windowManager == null) {
            -1
        } else {
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            point.x
        }
        // The drawer width is the physical screen width less the _60sdp dimension. For example, a
        // 1080 px screen with a 180 px dimension gives a 900 px drawer.
        navView.layoutParams.width =
            screenWidth - resources.getDimension(R.dimen._60sdp).toInt()
        navView.setPadding(0, statusBarHeight, 0, 0)

        menuActions.run {
            layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
            (itemAnimator as? SimpleItemAnimator)?.apply {
                supportsChangeAnimations = false
            }
            adapter = menuAdapter
        }

        menuItems.run {
            // Clearing first means that running init again doesn't duplicate rows.
            clear()
            MenuType.values()
                .filter { it != MenuType.TERM }
                .forEach { add(MenuItem(it)) }
            menuAdapter.setItems(this)
        }

        // The drawer is closed before any request, so it is already shut when the terms fragment
        // appears.
        term.setOnClickListener {
            // Like ABOUT_US, the terms need SessionStore.info, so it is fetched first when missing.
            drawer.closeDrawer(navView)
            if (SessionStore.info == null) {
                ApiClient.getService().getTorvonoInfo().enqueue(VeoliaInfoCallback(this, object : OnLoadedListener {
                    override fun onLoaded() = showFragment(TorvonoInfoFragment(MenuType.TERM), true)
                }))
            } else showFragment(TorvonoInfoFragment(MenuType.TERM), true)
        }

        val appPackage: String? = Utils.getApp().packageName
        // Shows "v." followed by the installed version name. A missing or blank package name, or a
        // failed lookup, leaves only "v.".
        version.text = "v.${
            if (appPackage != null && !appPackage.all { Character.isWhitespace(it) }) {
                try {
                    Utils.getApp().packageManager.getPackageInfo(appPackage, 0)?.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ""
                }
            } else ""
        }"

        ViewHelper.applyPressedEffect(buttonRequest)

        buttonMenu.setOnClickListener {
            if (!drawer.isDrawerOpen(navView))
                drawer.openDrawer(navView)
        }

        buttonRequest.setOnClickListener {
            startActivity(Intent(this, RequestActivity::class.java))
        }

        buttonRedeem.setOnClickListener {
            startActivity(Intent(this, RewardActivity::class.java))
        }

        avatar.setOnClickListener {
            onProfileClick()
        }

        superRecycler.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }

        bindUserProfile()

        pointsCall = ApiClient.getService().getPoints()
        pointsCall?.enqueue(PointsCallback())

        // Finish every other activity still in the stack
        val qty: Int = ActivityUtils.getActivityList().size
        // Walks the activity list from its last index down to 0 and finishes every activity whose
        // class isn't MainActivity, with no transition animation.
        for (index in qty - 1 downTo 0) {
            val activity = ActivityUtils.getActivityList()[index]
            if (activity.javaClass != MainActivity::class.java) {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }

        // Keeps the highlight at HOME once back presses empty the fragment stack.
        supportFragmentManager.addOnBackStackChangedListener { resetMenuWhenStackEmpty(this@MainActivity) }

    }

    /**
     * Returns early when SessionStore.user is null, leaving the header as laid out. Otherwise the
     * name view gets "<welcome>, <name>" in dark gray, and a null name becomes empty.
     */
    private fun bindUserProfile() {
        val profile: User = SessionStore.user ?: return
        SpanBuilder(name).apply {
            append(TextHelper.getString(R.string.home_welcome))
            append(", ")
            append(TextHelper.orEmpty(profile.name))
            foregroundColor = ColorCompat.getColor(R.color.darkGray)
        }.create()

        avatar.setImageUrl(TextHelper.orEmpty(profile.photo))

        // The value is truncated to an Int. The completion prompt hides only at exactly 100 and
        // the percentage label only at exactly 0, so 99.9 becomes 99 and keeps the prompt visible.
        val completionPercentage = profile.completionPercentage.toInt()
        profileCompletionLayout.visibility = if (completionPercentage != 100) View.VISIBLE
        else View.GONE

        currentPerTv.visibility = if (completionPercentage != 0) View.VISIBLE
        else View.GONE

        // A max of 100 makes progress a percentage. The animator then sweeps it linearly from 0 to
        // the value over 1500 ms and invalidates the bar on each frame.
        progressBar.max = 100
        progressBar.progress = completionPercentage
        animatePointCount(completionPercentage)
        ObjectAnimator.ofInt(progressBar, "progress", 0, completionPercentage).run {
            duration = 1500
            interpolator = LinearInterpolator()
            addUpdateListener {
                progressBar.invalidate()
            }
            start()
        }

        if (completionPercentage != 100)
            animatePointCount(completionPercentage)

        // Tapping the completion prompt opens the same profile screen as the avatar.
        profileCompletionLayout.setOnClickListener {
            onProfileClick()
        }
    }

    /**
     * MyProfileFragment isn't listed in onFragmentChanged, so opening it moves the highlight to
     * HOME.
     */
    private fun onProfileClick() {
        showFragment(MyProfileFragment(), true)
    }

    /**
     * Clicking the already-selected item only closes the drawer and returns false. Otherwise every
     * fragment is popped, so HOME needs no fragment of its own. The section is then logged and
     * opened, the drawer closes and the method returns true.
     */
    override fun onMenuItemClick(view: View, position: Int): Boolean {
        val item: MenuItem = menuAdapter.getItem(position) as MenuItem

        if (item.type == currentMenu) {
            drawer.closeDrawer(navView)
            return false
        }

        FragmentUtils.popAll(supportFragmentManager, true)

        when (item.type) {
            MenuType.HOME -> analytics.logEvent(
                "home",
                null
            )
            MenuType.MY_ORDERS ->{
                analytics.logEvent("my_orders",
                null)
                showFragment(MyOrdersFragment(), true)
            }
            MenuType.MY_REWARDS ->{
                analytics.logEvent("my_rewards", null)
                showFragment(MyRewardsFragment(), true)
            }
            MenuType.NEWS ->{
                analytics.logEvent("fun_facts", null)
                showFragment(NewsFragment(), true)
            }
            MenuType.ABOUT_US -> {
                analytics.logEvent("about", null)
                // The about screen needs SessionStore.info, so it is fetched first and the
                // fragment is shown only once loaded.
                if (SessionStore.info == null) {
                    ApiClient.getService().getTorvonoInfo().enqueue(VeoliaInfoCallback(this, object : OnLoadedListener {
                        override fun onLoaded() {
                            showFragment(
                                TorvonoInfoFragment(MenuType.ABOUT_US),
                                true
                            )
                        }
                    }))
                } else {
                    showFragment(TorvonoInfoFragment(MenuType.ABOUT_US), true)
                }
            }
            MenuType.CONTACT_US ->{
                analytics.logEvent("contact", null)
                showFragment(ContactUsFragment(), true)
            }
            MenuType.SHARE -> {
                analytics.logEvent("share", null)
                // A loading indicator shows while the share request, keyed by
                // SessionStore.requestKey(), is pending. ShareCallback receives this activity to
                // handle the reply.
                showLoading()
                ApiClient.getService().getShareInfo(SessionStore.requestKey()).enqueue(ShareCallback(this))
            }
            MenuType.LOGOUT -> {
                analytics.logEvent("logout", null)
                val dialog = NotificationDialog()
                dialog.withTitleText(TextHelper.getString(R.string.dialog_notice))
                dialog.withMessageText(TextHelper.getString(R.string.home_logout_confirm))
                dialog.withPositiveText(TextHelper.getString(R.string.button_continue))
                dialog.withNegativeText(TextHelper.getString(R.string.button_cancel))
                // The confirmation buttons are handled by LogoutListener rather than by this
                // activity.
                dialog.clickListener = LogoutListener
                dialog.show(supportFragmentManager, "")
            }
            else -> {}
        }

        drawer.closeDrawer(navView)
        return true
    }

    /**
     * Checks in order: close an open drawer; otherwise pop one fragment; otherwise finish
     * everything if a press came within the last 2000 ms; otherwise arm that window and show the
     * exit hint.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(navView)) {
            drawer.closeDrawer(navView)
        } else if (FragmentUtils.getFragments(supportFragmentManager).isNotEmpty()) {
            FragmentUtils.pop(supportFragmentManager)
        } else if (exitPending) {
            ActivityUtils.finishAllActivities()
        } else {
            exitPending = true
            // If building the formatted hint throws, a second toast call is made instead.
            try {
                ToastUtils.showLong(
                    String.format(
                        Utils.getApp().resources.getText(R.string.click_back_to_exit).toString(),
                        null
                    )
                )
            } catch (e: Exception) {
                ToastUtils.showLong(R.string.click_back_to_exit.toString())
            }
            // Clears exitPending after 2000 ms, so a later single press only shows the hint again.
            Handler().postDelayed({ exitPending = false }, 2000)
        }
    }

    /**
     * Runs on User bus events. The posted user is not read; the header is rebuilt from
     * SessionStore.user.
     */
    private fun onReloadEvent(user: User) {
        bindUserProfile()
    }

    /**
     * Runs on UserPointInfo events. It reads the total from SessionStore.pointInfo rather than
     * from the event, and does nothing while that is null.
     */
    private fun onEventUserPointResponse() {
        val points = SessionStore.pointInfo ?: return
        pointCount.text = NumberFormatter.format(points.totalPoint)
    }

    /**
     * Runs on BackToHomeEvent. It walks the reversed activity list, finishing each activity until
     * one of class MainActivity is met, then pops every fragment.
     */
    private fun onClearBackStackEvent(response: BackToHomeEvent) {
        // Finish the activities stacked above this one
        val qty: Int = ActivityUtils.getActivityList().size
        for (index in qty - 1 downTo 0) {
            val activity = ActivityUtils.getActivityList().reversed()[index]
            if (activity.javaClass == MainActivity::class.java)
                break
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
        FragmentUtils.popAll(supportFragmentManager, true)
    }

    /**
     * Counts the percentage label up from 0 to totalCount over 1500 ms. Each frame is formatted
     * with grouping separators, so 1234 would show as "1,234".
     */
    private fun animatePointCount(totalCount: Int) {
        DecimalFormat("#,###,###").apply {
            ValueAnimator.ofInt(0, totalCount).apply {
                duration = 1500
                addUpdateListener {
                    currentPerTv.text = format(it.animatedValue)
                }
                start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super, so currentMenu is read back from the saved bundle. On a fresh
        // start, HOME remains.
        StateSaver.restoreInstanceState(this, savedInstanceState)

        subscriptions.run {
            // Routes User, UserPointInfo and BackToHomeEvent messages to the three handlers above.
            add(EventBus.get().subscribe(EventSubscription.of(User::class.java, 2, 2) { user -> onReloadEvent(user) }))
            add(EventBus.get().subscribe(EventSubscription.of(UserPointInfo::class.java, 2, 2) { onEventUserPointResponse() }))
            add(EventBus.get().subscribe(EventSubscription.of(BackToHomeEvent::class.java, 2, 2) { onClearBackStackEvent(it) }))
        }

        // Requests the messaging token tied to this activity. The listener is empty, so the result
        // isn't used here.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(this) { }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes currentMenu into outState after super, so it survives recreation.
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onDestroy() {
        // Cancels the points request, disposes each bus subscription and empties the list, all
        // before the base teardown.
        pointsCall?.cancel()
        val iterator = subscriptions.iterator()
        while (iterator.hasNext()) {
            iterator.next().dispose()
        }
        subscriptions.clear()
        super.onDestroy()
    }
}
