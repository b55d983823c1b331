/*
 * Edits an existing collection point: its stored address and text fields fill the form, a map
 * centres on its coordinates, and the update button is enabled only while hasChanges reports a
 * difference. onLazyLoad wires the views and requests the map asynchronously, then onMapReady
 * stores the map and moves the camera; moveCameraTo does nothing until that map is set. Edits to
 * the three text fields flow through onChanged into hasChanges. Update and delete send requests
 * built from collectionPoint through ApiClient with callbacks given the host activity, and tapping
 * the map area launches a location picker carrying a LocationCallback on this fragment.
 */
package com.torvono.producer.collection

import android.view.View
import utils.TextHelper
import com.evernote.android.state.State
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.recapp.producer.R
import com.torvono.producer.base.BaseActivity
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.retrofit.model.request.DeletePointRequest
import com.torvono.producer.retrofit.model.request.UpdatePointRequest
import com.torvono.producer.retrofit.model.response.CollectionPoint
import com.torvono.producer.views.EditText
import extensions.toCameraUpdate
import geo.GeoPoint
import handlers.DeleteCallback
import handlers.LocationCallback
import handlers.UpdateCallback
import kotlinx.android.synthetic.main.fragment_edit_point.*
import location.PickLocationRequest
import api.ApiClient
import session.SessionStore

class EditPointFragment : BaseFragment, OnMapReadyCallback, EditText.TextChangeListener {
  private var mapFragment: SupportMapFragment? = null

  private var googleMap: GoogleMap? = null

  @State var collectionPoint: CollectionPoint? = null

  /**
   * Android re-creates fragments through the no-argument constructor, so this one has to stay.
   */
  constructor() : super()

  constructor(collectionPoint: CollectionPoint?) : super() {
    this.collectionPoint = collectionPoint
  }

  override fun getHeaderTitle(): String =
      TextHelper.getString(R.string.edit_collection_point)

  override fun getLayoutId() = R.layout.fragment_edit_point

  override fun onLazyLoad() {
    mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
    val fragmentView = mapFragment?.view
    // The map's own view is made non-clickable; taps over the map area go to mapClick, which opens
    // the location picker.
    fragmentView?.isClickable = false

    // The map arrives later through onMapReady, so the camera cannot be positioned here.
    mapFragment?.getMapAsync(this)
    enterName.setListener(this)
    enterBuildingName.setListener(this)
    enterNumber.setListener(this)

    // Copied to a local val so the null check smart-casts, which a mutable property does not
    // allow.
    val point = collectionPoint
    if (point != null) {
      address.text = TextHelper.orEmpty(point.address)
      enterName.setText(TextHelper.orEmpty(point.collectionPointName))
      enterBuildingName.setText(TextHelper.orEmpty(point.buildingName))
      enterNumber.setText(TextHelper.orEmpty(point.flatNo))
    }

    buttonUpdate.setOnClickListener(this::submitUpdate)

    buttonDelete.setOnClickListener(this::deletePoint)

    mapClick.setOnClickListener(this::openLocationPicker)
  }

  override fun onMapReady(map: GoogleMap) {
    googleMap = map

    googleMap?.uiSettings?.isCompassEnabled = false
    googleMap?.uiSettings?.isMapToolbarEnabled = false

    // With no point, the camera is left at the map's starting position.
    if (collectionPoint != null) { moveCameraTo(
        LatLng(collectionPoint!!.latitude, collectionPoint!!.longitude))
    }
  }

  private fun moveCameraTo(location: LatLng) {
    // Returns without moving anything if onMapReady has not stored a map yet.
    val map = googleMap ?: return
    with(map.cameraPosition) {

      // zoom in to at least street level, tilted, facing north
      val newZoom = if (zoom < 15f) 15f else zoom
      val camera = CameraPosition(location, newZoom, 30f, 0f)

      map.moveCamera(camera.toCameraUpdate())

      // The pin is shown only once the camera has been moved to a point.
      pinMarker.visibility = View.VISIBLE
    }
  }

  private fun hasChanges(): Boolean {
    // With no point to compare against, the form always counts as changed.
    if (collectionPoint == null) { return true }

    val addressText = address.text
    val addressChanged = addressText != collectionPoint!!.address
    val enterNameText = enterName.text.toString()
    val enterBuildingNameText = enterBuildingName.text.toString()
    val enterNumberText = enterNumber.text.toString()

    // Field differences count only while all three fields are non-empty. For example, if the name
    // is changed but the flat number is cleared, the result is just addressChanged, so the button
    // stays disabled unless the address differs too.
    if (!enterNameText.isEmpty() && !enterBuildingNameText.isEmpty() && !enterNumberText.isEmpty()) {
      if (enterNameText != TextHelper.orEmpty(collectionPoint!!.collectionPointName)) { return true }
      if (enterBuildingNameText != TextHelper.orEmpty(collectionPoint!!.buildingName)) { return true }
      if (enterNumberText != TextHelper.orEmpty(collectionPoint!!.flatNo)) { return true }
    }

    return addressChanged
  }

  /**
   * Registered on all three EditText fields in onLazyLoad; the text and view are ignored and every
   * field is rechecked.
   */
  override fun onChanged(text: String, view: View) {
    buttonUpdate.isEnabled = hasChanges()
  }

  private fun submitUpdate(view: View) {
    // The 0.0 fallbacks affect only the region lookup below.
    val coords = GeoPoint(collectionPoint?.latitude ?: 0.0,
        collectionPoint?.longitude ?: 0.0)

    // The first region containing the point supplies the zone code; when none does, zoneId is sent
    // as 0.
    val code = SessionStore.getRegions().find { it.contains(coords) }
        ?.code

    val name = enterName.text.toString()
    val buildingName = enterBuildingName.text.toString()
    val number = enterNumber.text.toString()

    // Address and coordinates come from collectionPoint, not from the form; only the name,
    // building name and flat number are read from the text fields.
    val updateRequest = UpdatePointRequest(
        TextHelper.orEmpty(collectionPoint!!.address), name, buildingName, collectionPoint!!.id, number,
        latitude = collectionPoint!!.latitude,
        longitude = collectionPoint!!.longitude, zoneId = code ?: 0)

    // Sent asynchronously; UpdateCallback handles the response with the host activity.
    ApiClient.getService().updatePoint(updateRequest).enqueue(UpdateCallback(activity))
  }

  private fun deletePoint(view: View) {
    val call = ApiClient.getService().deletePoint(
        DeletePointRequest(collectionPoint!!.id))
    call.enqueue(DeleteCallback(activity))
  }

  private fun openLocationPicker(view: View) {
    // The cast requires a BaseActivity host; the picker receives the current point and a callback
    // bound to this fragment.
    val req = PickLocationRequest(activity as BaseActivity,
        collectionPoint, LocationCallback(this))

    req.launch()
  }
}
