/*
 * Shows the signed-in producer's profile and their collection points, and lets them choose which
 * point is selected. onLazyLoad sets up the list and click listeners, binds the user from
 * SessionStore and starts loadPoints; later EventBus events for User and
 * AddCollectionPointResponse re-run bindProfile and loadPoints. The points list is the adapter's
 * backing list, so changes to it are pushed through adapter.setItems. Choosing a point sends a
 * change-location request and updates the selection flags only when LocationChangeCallback calls
 * onSelected. The editable flag survives recreation through StateSaver in onCreate and
 * onSaveInstanceState.
 */
package com.torvono.producer.home

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import session.SessionStore
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.recapp.producer.R
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.retrofit.base.SimpleCallback
import com.torvono.producer.retrofit.model.request.ChangeLocationRequest
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse
import com.torvono.producer.retrofit.model.response.CollectionPoint
import com.torvono.producer.retrofit.model.response.CollectionPointsResponse
import com.torvono.producer.retrofit.model.response.User
import actions.AvatarPostRunnable
import actions.ToggleListener
import animators.ProgressRedrawListener
import call.ApiCall
import http.ApiResponse
import java.io.File
import java.text.DecimalFormat
import callbacks.LocationChangeCallback
import callbacks.AddPointZonesCallback
import events.EventBus
import api.ApiClient
import kotlinx.android.synthetic.main.fragment_my_profile.*
import events.EventSubscription
import clicks.ChangePasswordClickListener
import clicks.EditClickListener
import adapter.ItemAdapter
import listeners.PointAddedCallback
import listeners.SelectionCallback

class MyProfileFragment : BaseFragment(), ItemAdapter.OnPointClickListener {

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    override fun getLayoutId() = R.layout.fragment_my_profile

    var photoFile: File? = null

    /**
     * Saved and restored by StateSaver; bindProfile resets it to false on every bind.
     */
    @State
    var editable = false

    /**
     * Passed to the adapter at construction, so this fragment and the adapter share one list.
     */
    val points: MutableList<MyPointItem> = mutableListOf()
    /**
     * Kept so onDestroyView can cancel the request; each loadPoints call replaces it with a new
     * call.
     */
    var pointsCall: ApiCall<CollectionPointsResponse>? = null

    val adapter = ItemAdapter(points, this)


    fun bindProfile() {
        // Events from EventBus can arrive while the view is gone, so binding stops here instead of
        // touching missing views.
        if (!isViewAvailable) return
        editable = false

        SessionStore.user?.let { user ->

            firstName.text = user.name.orEmpty()
            email.text = user.email.orEmpty()
            producerId.text = getString(R.string.producer_id).format(user.id)

            avatar.imageUrl = user.photo.orEmpty()

            //handling phone
            var phoneFiltered: String = user.phoneNumber.orEmpty().trim()
            // Only the first matching branch applies, e.g. "+971501234567" and "971501234567" both
            // become "501234567", and "0501234567" drops its first zero to give "501234567".
            val countryCode = "+971".replace("+","")
            if (phoneFiltered.startsWith("+971"))
                phoneFiltered=phoneFiltered.removePrefix("+971")
            else if (phoneFiltered.startsWith(countryCode))
                phoneFiltered=phoneFiltered.removePrefix(countryCode)
            else if (phoneFiltered.startsWith("0"))
                phoneFiltered=phoneFiltered.replaceFirst("0","")

            phoneNumber.text = phoneFiltered.trim()

            // Any fractional part is dropped, e.g. 67.9 becomes 67.
            val completionPercentage = user.completionPercentage.toInt()
            progressBar.max = 100
            progressBar.progress = completionPercentage
            animatePercent(completionPercentage)
            // Animates the bar from 0 up to the percentage over 1500 ms, whatever progress was set
            // just above.
            val animation = ObjectAnimator.ofInt(progressBar, "progress", 0, completionPercentage)
            animation?.duration = 1500
            animation?.interpolator = LinearInterpolator()
            animation?.addUpdateListener(ProgressRedrawListener(this, 1))
            animation.start()

            // The label shows only between the ends, e.g. 40 shows it while 0 and 100 hide it.
            currentPerTv.visibility = if(completionPercentage != 0 && completionPercentage != 100) View.VISIBLE else  View.GONE
            if (completionPercentage != 100) {
                animatePercent(completionPercentage)
            }

            profileCompletionLayout.setOnClickListener(ProfileClickListener(this, 1))
        }
    }

    /**
     * Counts from 0 to the given value over 1500 ms, and AnimatedCountListener gets a formatter
     * that groups digits in thousands.
     */
    fun animatePercent(completionPercentage: Int) {

        val format = DecimalFormat("#,###,###")

        val animator = ValueAnimator.ofInt(0, completionPercentage)
        animator.duration=1500
        animator.addUpdateListener(
            AnimatedCountListener(
                this,
                format
            )
        )
        animator.start()
    }

    /**
     * Returns false without a request when the point is already selected; otherwise it sends the
     * change and returns true.
     */
    override fun onPointClick(view: View, index: Int): Boolean {
        val point = adapter.getItem(index) as MyPointItem
        if (point.entity.isSelected == 1) {
            return false
        }

        val selectionCallback: SelectionCallback = object : SelectionCallback {
            // Sets isSelected to 1 on every point whose id matches the chosen one and to 0 on the
            // rest, then refreshes the adapter.
            override fun onSelected() {
                for (i in points.indices) {
                    points[i].entity.isSelected = if (points[i].entity.id == point.entity.id) 1 else 0
                }

                adapter.setItems(points)
            }
        }

        val pointId = point.entity.id
        val request: ChangeLocationRequest = ChangeLocationRequest(pointId)
        val call = ApiClient.getService().changeLocation(request)
        val baseActivity = activity as BaseActivity
        call.enqueue(LocationChangeCallback(baseActivity, selectionCallback, pointId))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored before the subscriptions below, which can call bindProfile and reset
        // editable.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        EventBus.get()
            .subscribe(this, EventSubscription({ user -> bindProfile() }, User::class.java))

        EventBus.get()
            .subscribe(this, EventSubscription({ response -> loadPoints() }, AddCollectionPointResponse::class.java))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Cancels an in-flight points request so its callback does not run against a destroyed view.
     */
    override fun onDestroyView() {
        pointsCall?.cancel()
        super.onDestroyView()
    }

    override fun onLazyLoad() {
        pointList.layoutManager = LinearLayoutManager(requireActivity())
        (pointList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        pointList.setAdapter(adapter)

        avatar.clipToOutline=true
        avatar.post(AvatarPostRunnable(this, 2))
        bindProfile()

        toggle.setOnToggledListener(ToggleListener(this))

        buttonEdit.setOnClickListener(EditClickListener(this, 16))

        avatar.setOnClickListener(ProfileClickListener(this, 0))

        buttonChangePassword.setOnClickListener(ChangePasswordClickListener(this, 13))

        buttonAdd.setOnClickListener(AddPointClickListener(this))

        loadPoints()
    }

    /**
     * The request starts the list shimmer; a non-empty result replaces points, stops the shimmer
     * and fills SessionStore.collectionPoints.
     */
    fun loadPoints() {
        pointsCall = ApiClient.getService().getCollectionPoints()
        pointsCall?.run { enqueue(object : SimpleCallback<CollectionPointsResponse>(activity as BaseActivity) {
            override fun success(response: ApiResponse<CollectionPointsResponse>) {
                super.success(response)
                // Returns before SessionStore is touched, so the stored points are left unchanged
                // when the view is gone.
                if (!isViewAvailable) return
                // The stored list is cleared first and refilled only for a non-empty result, so an
                // empty or missing body leaves it empty.
                SessionStore.collectionPoints.clear()

                response.body?.let { body ->
                    body.result?.let { dto->
                        dto.collectionPoints?.let { collectionPoints ->
                            if (!collectionPoints.isEmpty()) {
                                SessionStore.collectionPoints.addAll(collectionPoints)
                                //inflate collection points
                                points.clear()

                                for (i in collectionPoints.indices) {
                                    val point = collectionPoints[i] as CollectionPoint
                                    val item: MyPointItem = MyPointItem(point, true)
                                    points.add(item)
                                }
                                adapter.setItems(points)

                                pointList.stopShimmer()
                            }
                        }
                    }
                }


                //check is there any locations
                if (SessionStore.collectionPoints.isEmpty()) {
                    val baseActivity: BaseActivity = activity!! as BaseActivity
                    ApiClient.getService().getZones().enqueue(AddPointZonesCallback(baseActivity, null, PointAddedListener()))
                }
            }

            override fun start() {
                pointList.startShimmer()
            }
        }) }
    }

    /**
     * Inner so it can call this fragment's loadPoints.
     */
    inner class PointAddedListener : PointAddedCallback {
        override fun onPointAdded(point: CollectionPoint) {
            loadPoints()
        }
    }
}
