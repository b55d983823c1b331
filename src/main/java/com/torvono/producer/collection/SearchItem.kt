/*
 * Wraps a Places autocomplete prediction as a FlexibleAdapter row. Its identity comes from the
 * place id, so the adapter treats two predictions of the same place as one item.
 */
package com.torvono.producer.collection

import android.view.View
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.recapp.producer.R
import com.torvono.producer.views.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * One place search result in SearchPointFragment: the place's name and its address.
 */
class SearchItem(val prediction: AutocompletePrediction) : AbstractFlexibleItem<SearchItem.ViewHolder>() {

    /**
     * equals and hashCode both use only placeId, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean = other is SearchItem && other.prediction.placeId == prediction.placeId

    override fun hashCode(): Int = prediction.placeId.hashCode()

    override fun getLayoutRes(): Int = R.layout.item_search_point

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Passing a null style gets the texts without any highlighting of the matched part.
        holder.placeName.text = prediction.getPrimaryText(null)
        holder.placeAddress.text = prediction.getSecondaryText(null)
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        /**
         * Because of !!, a layout without these ids fails when the holder is created rather than
         * later, when a row is bound.
         */
        val placeName: TextView = view.findViewById<TextView>(R.id.placeName)!!
        val placeAddress: TextView = view.findViewById<TextView>(R.id.placeAddress)!!
    }
}
