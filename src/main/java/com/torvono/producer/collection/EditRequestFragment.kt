/*
 * Shows and adjusts the unit count held by the host EditRequestActivity. onLazyLoad first runs
 * checkQuantity to raise the count to at least two, then displays it, enables continue for two or
 * more, and hands the minus, plus and continue taps to listener objects built with this fragment.
 */
package com.torvono.producer.collection

import android.app.AlertDialog
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import handlers.QuantityClickHandler
import handlers.QuantityStepListener
import kotlinx.android.synthetic.main.fragment_edit_request.*
import listeners.FragmentClickListener

class EditRequestFragment : BaseFragment() {

  override fun getLayoutId() = R.layout.fragment_edit_request

  override fun onLazyLoad() {
    // The cast throws if the fragment is hosted by any other activity.
    val hostActivity = activity as EditRequestActivity
    checkQuantity(hostActivity)
    amount.text = hostActivity.numberOfUnits.toString()
    buttonContinue.isEnabled = hostActivity.numberOfUnits >= 2
    buttonMinus.setOnClickListener(QuantityClickHandler(hostActivity, this, 0))
    buttonPlus.setOnClickListener(QuantityStepListener(hostActivity, this, 0))
    buttonContinue.setOnClickListener(FragmentClickListener(this, 6))
  }

  // keeps the quantity at two or more and updates the minus button icon
  fun checkQuantity(activity: EditRequestActivity) {
    val units = activity.numberOfUnits
    // For example, 1 becomes 2 and a notice dialog opens, 2 shows the disabled minus icon, and 3
    // or more shows the normal icon.
    if (units < 2) {
      activity.numberOfUnits = 2
      AlertDialog.Builder(requireActivity(), R.style.AppThemeAlertDialog)
        .setTitle(getString(R.string.notice))
        .setMessage(getString(R.string.request_quantity_message))
        .setPositiveButton(getString(R.string.ok), null)
        .show()
    } else if (units == 2) {
      activity.numberOfUnits = 2
      buttonMinus.setImageResource(R.drawable.icon_minus_bag_disable)
    } else {
      buttonMinus.setImageResource(R.drawable.icon_minus_bag_normal)
    }
  }
}
