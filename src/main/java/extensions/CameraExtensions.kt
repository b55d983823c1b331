package extensions

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition

/**
 * The camera update that moves a map to this position.
 */
fun CameraPosition.toCameraUpdate(): CameraUpdate = CameraUpdateFactory.newCameraPosition(this)
