/*
 * Lets the user type a place query, lists Google Places autocomplete predictions for it, and on a
 * pick fetches that place's coordinates, hands them to the listener and pops back. Typing drives
 * onChanged, which refills the items list behind the adapter. A list click or the set-location
 * button drives onItemClick, which resolves the chosen prediction. The set-location button's
 * enabled state ties the two: it is on only while the last search returned results.
 */
package com.torvono.producer.collection

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.views.EditText
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.android.synthetic.main.fragment_search_collection_point.*

class SearchPointFragment(private val listener: SearchPointFragment.LocationListener) : BaseFragment(), EditText.TextChangeListener, FlexibleAdapter.OnItemClickListener {
    interface LocationListener {
        fun onLocationSelected(location: LatLng)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_collection_point
    }

    override fun shouldPostLoad(): Boolean {
        return true
    }

    private val items: MutableList<SearchItem> = mutableListOf()
    // One session token per fragment instance, reused for every autocomplete request made while
    // the fragment lives.
    private val sessionToken: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()


    // Token source of the latest autocomplete request; it is replaced on each text change so only
    // the newest request stays live.
    private var pendingSearch: CancellationTokenSource? = null
    private var placesClient: PlacesClient? = null

    override fun onLazyLoad() {
        searchResults.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        (searchResults.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        searchResults.adapter = adapter
        if (!Places.isInitialized()) {
            // Places must be initialized before a client is created; the check skips repeat setup
            // when the fragment is loaded again.
            Places.initialize(activity!!.applicationContext, getString(R.string.map_api_key))
        }
        placesClient = Places.createClient(activity!!)
        enterSearch.setListener(this)
        buttonClear.setOnClickListener {
            enterSearch.setText("")
            reset()
        }
        buttonSetLocation.setOnClickListener {
            // Uses position DEFAULT_VALUE (0), so the button picks the first listed prediction.
            onItemClick(it, DEFAULT_VALUE)
        }
    }

    private fun reset() {
        items.clear()
        adapter.notifyDataSetChanged()
        buttonSetLocation.isEnabled = false
    }

    // Declared after items, so items is already initialized when this initializer passes it in.
    private val adapter = FlexibleAdapter(items, this)

    override fun onItemClick(view: View, position: Int): Boolean {
        // Clicks act only while results are listed; returning false otherwise leaves the click
        // unhandled.
        if (buttonSetLocation.isEnabled) {
            ((adapter.getItem(position) as SearchItem).prediction).let { prediction ->
                val placeId = prediction.placeId


                showProgress()
                // Asks only for the coordinates, the one field the listener needs.
                val placeRequest = FetchPlaceRequest.builder(placeId, listOf(Place.Field.LAT_LNG)).build()
                placesClient?.fetchPlace(placeRequest)
                    ?.addOnSuccessListener { response ->
                        dismissProgress()
                        listener.onLocationSelected(response.place.latLng!!)
                        // Back to the map, which now shows the picked place.
                        parentFragmentManager.popBackStack()
                    }
            }
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onChanged(text: String, view: View) {
        buttonClear.visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
        // Cancel the previous lookup before starting a new one
        pendingSearch?.cancel()
        // Fresh source for this request; its token is what the next call to cancel aborts.
        pendingSearch = CancellationTokenSource()
        placesClient
            ?.findAutocompletePredictions(
                FindAutocompletePredictionsRequest
                    .builder()
                    .setSessionToken(sessionToken)
                    .setQuery(text)
                    .setCancellationToken(pendingSearch!!.token)
                    .build()
            )
            ?.addOnSuccessListener { response ->
                items.clear()
                // Each prediction becomes one SearchItem, in the order returned.
                response.autocompletePredictions.mapTo(items) { SearchItem(it) }
                adapter.updateDataSet(items)
                // A pick needs a listed result.
                buttonSetLocation.isEnabled = items.isNotEmpty()
            }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
