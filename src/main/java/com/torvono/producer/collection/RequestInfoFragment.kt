/*
 * Shows a collection request held by RequestActivity and lets the user pick a morning or afternoon
 * time slot for it. onLazyLoad fills in the collection point, bag count and date, builds the two
 * slot labels from the chosen day's hour, wires the buttons and then asks the activity to load
 * week validation. updateSlotSelection turns a slot choice into view state and into the request's
 * prefferedTime, bookingTime and requestType. It does nothing until the activity holds a non-empty
 * week validation. Event-bus subscriptions made in onCreateView re-run it, or refresh the
 * collection point, when matching results are posted.
 */
package com.torvono.producer.collection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.general.CommonActivity
import com.torvono.producer.general.CommonType
import com.torvono.producer.retrofit.model.response.CollectionPoint
import com.torvono.producer.retrofit.model.response.ValidateOrderTimeResponse
import com.torvono.producer.retrofit.model.response.WeekValidationResponse
import utils.DateUtils
import events.EventBus
import kotlinx.android.synthetic.main.fragment_request_info.*
import events.EventSubscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RequestInfoFragment : BaseFragment() {

    /**
     * Set to true by updateSlotSelection for slot 2 or 3; this class never sets it back to false.
     */
    var timeChosen = false
    /**
     * Only ever set to false within this class.
     */
    var autoTimeSelected = false
    /**
     * Starts at 1, meaning no slot chosen; it is kept so event handlers can re-apply the current
     * choice.
     */
    var selectedSlot = 1
    /**
     * Formats selectedDate into the request's bookingTime.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    companion object {
        val instanceId = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replaced in onLazyLoad and not recomputed by updateSlotSelection, so later validation
     * results do not move the date.
     */
    var selectedDate = Calendar.getInstance()

    /**
     * Runs the fragment's setup; views and the RequestActivity cast are assumed ready here.
     */
    @SuppressLint("SetTextI18n")
    override fun onLazyLoad() {
        val activity = activity as RequestActivity
        showCollectionPoint(activity.collectionPoint)
        // For example, 3 units give "3 bags" and 1 unit gives "1 bag".
        quantity.text = "${activity.request.numberOfUnits}${if(activity.request.numberOfUnits > 1) " bags" else " bag"}"

        val hasWeekValidation = if (activity is RequestActivity)
            activity.validateWeek != null
        else false

        // With week validation, the date is its first day, which is the same day
        // updateSlotSelection checks.
        selectedDate = if (hasWeekValidation) activity.validateWeek!!.validationForAWeek[0].getCalendar() else {
            Calendar.getInstance().apply {
                val currentHour = get(Calendar.HOUR_OF_DAY)
                // From 18:00 the booking moves to tomorrow but keeps the current hour, so the
                // label code below takes its afternoon branch.
                if (currentHour >= 18) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }
        }
        val currentHour = selectedDate.get(Calendar.HOUR_OF_DAY)

        date.text = DateUtils.getFormatter("EEEE - dd MMMM - yyyy").format(selectedDate.time)

        val isAfternoon: Boolean = DateUtils.isAfternoon(selectedDate.time)
        if (currentHour < 12) {
            // Morning hours are clamped to a 7 AM start. For example, 5:xx gives "7 AM - 1 PM" and
            // 9:xx gives "9 AM - 1 PM".
            val amHour = if (currentHour < 7) 7 else currentHour
            firstOption.text = "$amHour AM - 1 PM"
            secondOption.text = "1 PM - 7 PM"
        } else {
            // Examples: 15:xx gives "3 PM - 7 PM". 12:xx gives 0, which is clamped to 1. A date
            // moved to tomorrow (at 18:xx or later) also gives "1 PM".
            val newHour = if (currentHour - 12 < 1 || currentHour >= 18) 1 else currentHour - 12
            firstOption.text = "7 AM - 1 PM"
            // When DateUtils does not report the date as afternoon, the full "1 PM - 7 PM" label
            // is kept.
            secondOption.text = if (isAfternoon) "$newHour PM - 7 PM" else "1 PM - 7 PM"
        }
        // Starts with no slot chosen, which clears prefferedTime and disables confirm once
        // validation exists.
        updateSlotSelection(1)

        firstOption.setOnClickListener {
            selectedSlot = 2
            updateSlotSelection(selectedSlot)
        }
        secondOption.setOnClickListener {
            selectedSlot = 3
            updateSlotSelection(selectedSlot)
        }


        scrollContainer.descendants
        buttonChangeLocation.setOnClickListener {
            CommonActivity.launch(activity, CommonType.EDIT_LOCATION)
        }
        buttonSchedule.setOnClickListener {
            activity.showFragment(ScheduleFragment())
        }
        buttonConfirm.setOnClickListener {
            activity.submitRequest()
        }

        // The WeekValidationResponse.Result subscription made in onCreateView re-runs
        // updateSlotSelection when such a result is posted.
        activity.loadWeekValidation()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_request_info
    }

    override fun shouldPostLoad(): Boolean {
        return true
    }

    // Slot values: 1 = none, 2 = morning option, 3 = afternoon option
    fun updateSlotSelection(selectedSlot: Int) {
        activity?.let { activity ->
            if (activity is RequestActivity) {
                val weekValidation = (activity as RequestActivity).validateWeek
                if (weekValidation != null && weekValidation.validationForAWeek.isNotEmpty()) {
                    // Only the first validated day decides which options are enabled.
                    val firstSlotState = weekValidation.validationForAWeek.get(0).isValidInMorning
                    val secondSlotState = weekValidation.validationForAWeek.get(0).isValidInAfternoon
                    this.selectedSlot = selectedSlot

                    firstOption.isEnabled = firstSlotState
                    secondOption.isEnabled = secondSlotState

                    val activity = activity as RequestActivity
                    when (selectedSlot) {
                        2 -> {
                            // The selected flag mirrors the slot's validity, so an invalid morning
                            // slot is not shown as selected.
                            firstOption.isSelected = firstSlotState
                            secondOption.isSelected = false

                            // The visible label text is what gets stored, for example "9 AM - 1
                            // PM".
                            activity.request.prefferedTime = firstOption.text.toString()
                            autoTimeSelected = false
                            timeChosen = true

                        }
                        3 -> {
                            firstOption.isSelected = false
                            secondOption.isSelected = secondSlotState

                            activity.request.prefferedTime = secondOption.text.toString()
                            autoTimeSelected = false
                            timeChosen = true

                        }
                        1 -> {
                            firstOption.isSelected = false
                            secondOption.isSelected = false
                            activity.request.prefferedTime = ""
                        }
                    }

                    // bookingTime and requestType are rewritten on every call, including slot 1.
                    activity.request.bookingTime = dateFormat.format(selectedDate.time)
                    activity.request.requestType = "NORMAL"

                    // Confirm is enabled only for slot 2 or 3.
                    buttonConfirm.isEnabled = if (this.selectedSlot == 1) false else true
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    fun showCollectionPoint(point: CollectionPoint?) {
        // Leaves the name empty when there is no point or no name.
        name.text =
            if (point != null && point.collectionPointName != null) point.collectionPointName!!.orEmpty() else null
        // Missing parts become empty strings, so a null point shows ", " followed by an empty
        // second line.
        info.text = "${point?.flatNo.orEmpty()}, ${point?.buildingName.orEmpty()}\n${point?.address.orEmpty()}"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Ignores its argument and rereads the activity's collectionPoint, updating views only
        // while they exist.
        fun collectionPointObserver(point: CollectionPoint) {
            if (isViewAvailable()) {
                showCollectionPoint((activity as? RequestActivity)?.collectionPoint)
            }
        }
        EventBus.get().subscribe(this, EventSubscription(CollectionPoint::class.java) {
            collectionPointObserver(it)
        })

        // Re-applies the current slot so that enabled states and request fields follow the newest
        // validation.
        fun observeBooking(response: ValidateOrderTimeResponse.Result) {
            if (isViewAvailable()) {
                updateSlotSelection(selectedSlot)
            }
        }
        EventBus.get().subscribe(this, EventSubscription(ValidateOrderTimeResponse.Result::class.java) {
            observeBooking(it)
        })

        fun weekBooking(response: WeekValidationResponse.Result) {
            if (isViewAvailable()) {
                updateSlotSelection(selectedSlot)
            }
        }
        EventBus.get().subscribe(this, EventSubscription(WeekValidationResponse.Result::class.java) {
            weekBooking(it)
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }



}
