/*
 * Collects the building name and flat number for a new collection point as one step of the
 * AddPointActivity flow. The name and address entered earlier are read from the activity's shared
 * request. The continue button writes both new fields into that same request and then calls
 * openHomeZoneDetail.
 */
package com.torvono.producer.collection

import android.view.View
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.views.EditText
import com.torvono.producer.views.TextView

class CollectionPointInfoDetailFragment : BaseFragment(), EditText.TextChangeListener {
    override fun getLayoutId(): Int = R.layout.fragment_collection_point_info_detail

    override fun onLazyLoad() {
        requireView().findViewById<TextView>(R.id.name).text =
            (activity as AddPointActivity).request.collectionPointName
        requireView().findViewById<TextView>(R.id.address).text =
            (activity as AddPointActivity).request.address
        // Both fields report to onChanged, so the button state is rechecked after an edit in
        // either one.
        requireView().findViewById<EditText>(R.id.enterBuildingName).setListener(this)
        requireView().findViewById<EditText>(R.id.enterNumber).setListener(this)
        requireView().findViewById<TextView>(R.id.buttonContinue).setOnClickListener { view ->
            val activity = requireActivity() as AddPointActivity
            // Values are stored untrimmed, and trimming applies only to the validity check.
            activity.request.buildingName =
                requireView().findViewById<EditText>(R.id.enterBuildingName).text.toString()
            activity.request.flatNo =
                requireView().findViewById<EditText>(R.id.enterNumber).text.toString()
            activity.openHomeZoneDetail()
        }
    }

    override fun onChanged(text: String, view: View) {
        requireView().findViewById<TextView>(R.id.buttonContinue).setEnabled(isFormValid())
    }

    /**
     * True only when both fields contain something other than whitespace, so a building name of
     * three spaces trims to empty and keeps the button disabled.
     */
    fun isFormValid(): Boolean =
        requireView().findViewById<EditText>(R.id.enterBuildingName).text.toString().trim()
            .isNotEmpty() &&
                requireView().findViewById<EditText>(R.id.enterNumber).text.toString().trim()
                    .isNotEmpty()
}
