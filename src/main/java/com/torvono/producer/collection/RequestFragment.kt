/*
 * Shows the unit count from the host RequestActivity's request and hands the minus, plus and
 * continue taps to listener objects; continue starts enabled only when the count is two or more.
 */
package com.torvono.producer.collection

import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import handlers.RequestMinusClickListener
import handlers.QuantityClickHandler
import kotlinx.android.synthetic.main.fragment_request_collection.*
import listeners.ActionClickListener

class RequestFragment : BaseFragment() {

  override fun getLayoutId() = R.layout.fragment_request_collection

  override fun onLazyLoad() {
    // The cast throws if the fragment is hosted by any other activity.
    val hostActivity = activity as RequestActivity
    amount.text = hostActivity.request.numberOfUnits.toString()
    buttonContinue.isEnabled = hostActivity.request.numberOfUnits >= 2
    buttonMinus.setOnClickListener(RequestMinusClickListener(hostActivity, this, 0))
    buttonPlus.setOnClickListener(QuantityClickHandler(hostActivity, this, 1))
    buttonContinue.setOnClickListener(ActionClickListener(this, 5))

  }
}
