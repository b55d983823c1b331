package handlers

import com.google.android.gms.maps.SupportMapFragment
import com.recapp.producer.R
import com.torvono.producer.collection.EditPointFragment
import com.torvono.producer.retrofit.model.response.CollectionPoint
import kotlinx.android.synthetic.main.fragment_edit_point.*
import listeners.PointAddedCallback

/**
 * The point EditPointFragment's location pick returned (moved, with its new address): it becomes
 * the edited point, its address shows, the map centres on it again, and Update is enabled so the
 * move can be saved.
 */
class LocationCallback(private val fragment: EditPointFragment) : PointAddedCallback {
    override fun onPointAdded(point: CollectionPoint) {
        if (!fragment.isViewAvailable) return
        fragment.collectionPoint = point
        fragment.address.text = point.address.orEmpty()
        fragment.buttonUpdate.isEnabled = true
        (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(fragment)
    }
}
