/*
 * Lets the user choose which saved collection point is active, listing the points held in
 * SessionStore. The adapter is built in init around the same points list that onLazyLoad refills,
 * so both share one backing collection. Tapping a different point sends a change request, and
 * success marks the item selected, posts it on the event bus and finishes the activity with
 * RESULT_OK. The in-flight call is cancelled when the view is destroyed.
 */
package com.torvono.producer.collection

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import session.SessionStore
import com.recapp.producer.R
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.home.MyPointItem
import com.torvono.producer.retrofit.model.request.ChangeLocationRequest
import responses.MessageResponse
import com.torvono.producer.views.LinearLayout
import com.torvono.producer.views.shimmer.ShimmerRecyclerView
import call.ApiCall
import callbacks.LocationChangeCallback
import api.ApiClient
import events.EventBus
import utils.TextHelper
import adapter.ItemAdapter
import listener.ChangeSuccessListener

class ChangeLocationFragment : BaseFragment(), ItemAdapter.OnItemClickListener {
    override fun getLayoutId() = R.layout.fragment_change_location

    override fun getHeaderTitle(): String
        = TextHelper.getString(R.string.request_collection_change_location)

    private val adapter: ItemAdapter<MyPointItem>
    private val points = mutableListOf<MyPointItem>()
    private var pendingCall: ApiCall<MessageResponse>? = null

    init {
        adapter = ItemAdapter(points, this)
    }


    override fun onLazyLoad() {
        with(requireView().findViewById<ShimmerRecyclerView>(R.id.pointList)) {
            layoutManager = LinearLayoutManager(requireContext())
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter = this@ChangeLocationFragment.adapter
        }
        // Clearing first keeps a repeated lazy load from appending the session's points a second
        // time.
        points.clear()
        points.addAll(SessionStore.collectionPoints.map { MyPointItem(it) })
        adapter.updateDataSet(points)
        requireView().findViewById<LinearLayout>(R.id.buttonAdd).setOnClickListener {
            activity?.startActivity(Intent(context, AddPointActivity::class.java))
        }
    }

    /**
     * Returns false when the tapped point is already selected (isSelected == 1) and the activity
     * simply closes, and true when a change request was sent.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        val item = adapter.getItem(position) as MyPointItem
        if (item.collectionPoint.isSelected == 1) {
            // the selected is the same one so close this and move back
            activity?.finish()
            return false
        } else {
            val baseActivity = activity as BaseActivity
            val id = item.collectionPoint.id
            // The call is kept in pendingCall so onDestroyView can cancel it, and the callback
            // also receives the activity and the point id.
            pendingCall = ApiClient.getService().changeLocation(ChangeLocationRequest(id))
            pendingCall?.enqueue(LocationChangeCallback(baseActivity, object : ChangeSuccessListener {
                override fun onSuccess() {
                    analytics.logEvent("change_location", null)
                    // The tapped item is flagged selected before it is posted, so subscribers
                    // receive it already marked.
                    item.collectionPoint.isSelected = 1
                    EventBus.post(item)
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }, id))
        }
        return true
    }


    override fun onDestroyView() {
        pendingCall?.cancel()
        super.onDestroyView()
    }
}
