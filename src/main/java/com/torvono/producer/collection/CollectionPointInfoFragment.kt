/*
 * Collects the name for a new collection point and shows the address already held in
 * AddPointActivity's request. Continue stores the typed name in that request and moves on through
 * openHomeZoneInfoDetail.
 */
package com.torvono.producer.collection

import android.view.View
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.views.EditText
import com.torvono.producer.views.TextView

class CollectionPointInfoFragment : BaseFragment(), EditText.TextChangeListener {
    override fun getLayoutId(): Int = R.layout.fragment_collection_point_info
    override fun shouldPostLoad() = true

    override fun onLazyLoad() {
        requireView().findViewById<TextView>(R.id.address).text =
            (activity as AddPointActivity).request.address
        requireView().findViewById<EditText>(R.id.enterName).setListener(this)
        requireView().findViewById<TextView>(R.id.buttonContinue).setOnClickListener { view ->
            val activity = requireActivity() as AddPointActivity
            activity.request.collectionPointName =
                requireView().findViewById<EditText>(R.id.enterName).text.toString()
            activity.openHomeZoneInfoDetail()
        }
    }

    /**
     * Only enterName reports here, so the passed text is that field's content, and whitespace-only
     * input keeps continue disabled.
     */
    override fun onChanged(text: String, view: View) {
        requireView().findViewById<TextView>(R.id.buttonContinue).setEnabled(text.trim().isNotEmpty())
    }
}
