/*
 * Lets the user pick a collection day within a one-week window and a morning or afternoon slot,
 * and writes the choice into the hosting RequestActivity's request. onLazyLoad sets the default
 * date and builds a seven-column grid, then refreshCalendar fills in the month held in `calendar`.
 * refreshCalendar marks days unavailable using the activity's week validation, picks a selected
 * day and calls selectDay. selectDay sets the slot labels and calls updateAvailability, which
 * stores the preferred time, booking date and request type and enables the confirm button. Event
 * bus results re-run refreshCalendar or updateAvailability, so `calendar`, `selectedCalendar` and
 * `selectedOption` are shared state across these calls.
 */
package com.torvono.producer.collection

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.Utils
import com.recapp.producer.R
import com.torvono.producer.base.BaseFragment
import com.torvono.producer.dialogs.TimePicker
import com.torvono.producer.retrofit.model.response.ValidateOrderTimeResponse
import com.torvono.producer.retrofit.model.response.WeekValidationResponse
import kotlinx.android.synthetic.main.fragment_schedule.*
import ui.ColorCompat
import events.EventBus
import events.EventSubscription
import utils.DateUtils
import text.SpanBuilder
import utils.TextHelper
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import adapter.ItemAdapter
import xb.DayItem
import xb.HeaderItem
import list.ListItem
import java.util.Calendar

class ScheduleFragment : BaseFragment(), ItemAdapter.OnItemClickListener {

    /**
     * Backing list shared with the adapter; refreshCalendar rebuilds it only when it does not hold
     * 49 cells.
     */
    private val items = mutableListOf<ListItem<*>>()
    private val adapter = ItemAdapter(items, this)

    /**
     * Month currently shown in the grid; it must be set in onLazyLoad before refreshCalendar runs,
     * and the TimePicker callback replaces it.
     */
    private lateinit var calendar: Calendar
    /**
     * The chosen day; selectDay copies year and month from `calendar` and then sets only the day
     * of month.
     */
    private val selectedCalendar = Calendar.getInstance()
    private var selectedOption = PreferredTime.NONE

    override fun onLazyLoad() {
        SpanBuilder(selectPreferred).apply {
            append(TextHelper.getString(R.string.request_collection_select_preferred_time))
            append(" (")
            append(TextHelper.getString(R.string.request_collection_within_7_days))
            foregroundColor = ColorCompat.getColor(R.color.darkGray)
            fontSize = resources.getDimension(R.dimen.text_size_sub).toInt()
            fontSizeIsDp = false
            append(")")
        }.create()

        // Now, or tomorrow when it is 18:00 or later; syncing selectedCalendar lets the first
        // refresh preselect that day if it is available.
        calendar = getDefaultCalendar()
        selectedCalendar.time = calendar.time // sync

        date.text = DateUtils.getFormatter("EEEE - dd MMMM - yyyy").format(calendar.time)

        selectTime.setOnClickListener{
            TimePicker(calendar) { calendar = it; refreshCalendar() }.show(childFragmentManager, null)
        }

        // Seven columns make each row one week: the header row, then six rows of day cells.
        calendarView.layoutManager = GridLayoutManager(requireActivity(), 7)
        // Turning off change animations stops the cross-fade each time a cell is refreshed.
        calendarView.itemAnimator.apply {
            if (this is SimpleItemAnimator) {
                supportsChangeAnimations = false
            }
        }
        calendarView.adapter = adapter
        calendarView.apply {
            val dividerItemDecoration = RecyclerViewDivider.with(requireActivity()).apply {
                drawable(ColorDrawable(Color.parseColor("#EBEBEB")))
                size(resources.getDimension(R.dimen._1sdp).toInt())
            }.build()
            removeItemDecoration(dividerItemDecoration)
            addItemDecoration(dividerItemDecoration)
        }
        refreshCalendar()

        firstOption.setOnClickListener{
            updateAvailability(PreferredTime.FIRST_OPTION)
        }

        secondOption.setOnClickListener{
            updateAvailability(PreferredTime.SECOND_OPTION)
        }

        // The button is only enabled once a slot is chosen in updateAvailability.
        buttonConfirm.setOnClickListener {
            (activity as RequestActivity).submitRequest()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun selectDay(day: Int) {
        // Reset to the displayed month first, so a day number from the grid lands in that month.
        selectedCalendar.time = calendar.time

        selectedCalendar.set(Calendar.DAY_OF_MONTH, day)
        selectedDate.text = DateUtils.getFormatter("EEEE - dd MMMM - yyyy").format(selectedCalendar.time)

        // For today the labels start at the current hour, taken from the time copied from
        // `calendar`. At 14:xx current_pm_hour is 2, giving "2 PM - 7 PM"; at 12:xx it is 0 and is
        // clamped to 1. Before noon, 05:xx is clamped to "7 AM - 1 PM" and 09:xx gives "9 AM - 1
        // PM".
        if (DateUtils.isToday(selectedCalendar.time)) {
            val current_hour = selectedCalendar.get(Calendar.HOUR_OF_DAY)
            if (current_hour >= 12) { // afternoon first
                val current_pm_hour = current_hour - 12
                val first_op_hour = if (current_pm_hour < 1) 1 else current_pm_hour // first valid hour
                firstOption.text = "7 AM - 1 PM"
                secondOption.text = "${first_op_hour} PM - 7 PM"

            } else { // morning first
                val first_am_hour = if (current_hour < 7) 7 else current_hour // first valid hour
                firstOption.text = "${first_am_hour} AM - 1 PM"
                secondOption.text = "1 PM - 7 PM"
            }

        } else {
            firstOption.text = "7 AM - 1 PM"
            secondOption.text = "1 PM - 7 PM"
        }

        // Changing the day clears any chosen slot, which empties the preferred time and disables
        // confirm.
        updateAvailability(PreferredTime.NONE)
    }

    private fun updateAvailability(selectedTime: PreferredTime) {
        // With no RequestActivity or no validation loaded yet, nothing is updated, not even
        // selectedOption.
        val validateWeek = (activity as? RequestActivity)?.validateWeek ?: return

        if (validateWeek.validationForAWeek.isEmpty()) return

        // Returns early when the validation has no entry for the selected day.
        val dayValidation = validateWeek.validationForAWeek.find {
            (it.getCalendar()).isSameDay(selectedCalendar)
        } ?: return

        val isValidInMorning = dayValidation.isValidInMorning
        val isValidInAfternoon = dayValidation.isValidInAfternoon

        selectedOption = selectedTime
        // Each button is enabled only when the day's validation allows that half of the day.
        firstOption.isEnabled = isValidInMorning
        secondOption.isEnabled = isValidInAfternoon


        when (selectedOption) {
            PreferredTime.FIRST_OPTION -> {
                // The tapped slot stays highlighted only if it is valid, while the request's
                // preferred time takes the button's label text.
                firstOption.isSelected = isValidInMorning
                secondOption.isSelected = false

                (activity as RequestActivity).request.prefferedTime = firstOption.text.toString()
            }
            PreferredTime.SECOND_OPTION -> {
                firstOption.isSelected = false
                secondOption.isSelected = isValidInAfternoon

                (activity as RequestActivity).request.prefferedTime = secondOption.text.toString()
            }
            else -> {
                firstOption.isSelected = false
                secondOption.isSelected = false

                (activity as RequestActivity).request.prefferedTime = ""
            }
        }
        (activity as RequestActivity).request.bookingTime =
            DateUtils.getFormatter("yyyy-MM-dd").format(selectedCalendar.time)
        (activity as RequestActivity).request.requestType = "SCHEDULE"
        // Confirm requires a slot, so selecting a new day (which passes NONE) always disables it.
        buttonConfirm.isEnabled = selectedOption != PreferredTime.NONE
    }

    /**
     * Redraws the grid for the month in `calendar`, then makes sure a day is selected, which in
     * turn updates the slot buttons and the request.
     */
    private fun refreshCalendar() {

        selectTime.text = DateUtils.getFormatter("MMMM yyyy").format(calendar.time)

        // If the array is missing there are no header cells, and every day position below shifts
        // down accordingly.
        val days_of_week = try {
            Utils.getApp().resources.getStringArray(R.array.day_of_week_short)
        } catch (e: Resources.NotFoundException) {
            emptyArray()
        }

        // 49 is seven headers plus 42 day cells, enough for six weeks of seven days; if the count
        // already matches, the existing cells are reused and only updated.
        if (items.size != 49) {
            items.clear()

            for (item in days_of_week) {
                items.add(HeaderItem(item))
            }

            for (i in 0 until 42) {
                items.add(DayItem("Day_$i"))
            }

            adapter.setItems(items)
        }

        // Midnight of the day before the default day; together with nextWeekCalendar, seven days
        // later, it bounds the booking window.
        val defaultCalendar = getDefaultCalendar()
        defaultCalendar.add(Calendar.DAY_OF_MONTH, -1)
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 0)
        defaultCalendar.set(Calendar.MINUTE, 0)
        defaultCalendar.set(Calendar.SECOND, 0)

        val nextWeekCalendar = Calendar.getInstance().also { it.timeInMillis = defaultCalendar.timeInMillis }.apply {
            add(Calendar.DAY_OF_MONTH, 7)
        }

        val firstTimePosition = 0

        selectedCalendar[Calendar.HOUR_OF_DAY] = 0
        selectedCalendar[Calendar.MINUTE] = 0
        selectedCalendar[Calendar.SECOND] = 0

        // Moving to the 1st gives the weekday the month starts on. DAY_OF_WEEK counts Sunday as 1,
        // so a month starting on Wednesday (4) has offset 3 and day 1 at cell days_of_week.size +
        // 3.
        calendar[Calendar.DAY_OF_MONTH] = 1
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val offset = calendar[Calendar.DAY_OF_WEEK] - 1

        // blank cells before the first day of the month
        for (i in 0 until offset) {
            val item = adapter.getItem(days_of_week.size + i)
            if (item is DayItem) {
                item.dayNumber = -1
                item.refresh()
            }
        }


        // The window spans one month when its start and its end fall in the same month. For
        // example, a default day of 27 January gives 26 January to 2 February, so the months
        // differ.
        val isSameMonth = defaultCalendar.get(Calendar.MONTH) == nextWeekCalendar.get(Calendar.MONTH)

        val dayCalendar = Calendar.getInstance()
        dayCalendar.time = calendar.time
        dayCalendar[Calendar.HOUR_OF_DAY] = 0
        dayCalendar[Calendar.MINUTE] = 0
        dayCalendar[Calendar.SECOND] = 0

        // The month picker is offered only when the window crosses into another month.
        selectTime.isEnabled = !isSameMonth

        var isSelectedBooked = false
        val defaultDay = getDefaultCalendar()
        for (i in 0 until maxDay) {
            // Cell i holds day i + 1, placed after the header cells and the leading blanks.
            dayCalendar[Calendar.DAY_OF_MONTH] = i + 1

            if (dayCalendar.timeInMillis > defaultCalendar.timeInMillis) {
                if (dayCalendar.timeInMillis < firstTimePosition) {

                } else if (dayCalendar.timeInMillis > nextWeekCalendar.timeInMillis) {

                }
            }

            val item = adapter.getItem(days_of_week.size + offset + i)
            if (item is DayItem) {
                item.dayNumber = i + 1
                // "Today" follows the default day, so after 18:00 tomorrow's cell is marked
                // instead.
                item.today = dayCalendar.isSameDay(defaultDay)

                // a day is available only if the week validation allows the morning or the afternoon
                item.unavailable =
                    (activity as? RequestActivity)?.validateWeek == null ||
                        (activity as? RequestActivity)?.validateWeek!!.validationForAWeek.none {
                            dayCalendar.isSameDay(it.getCalendar()) &&
                                (it.isValidInAfternoon || it.isValidInMorning)
                        }

                // Only month and day are compared with the selection, not the year.
                item.selected =
                    !item.unavailable && dayCalendar[Calendar.MONTH] == selectedCalendar[Calendar.MONTH] && dayCalendar[Calendar.DAY_OF_MONTH] == selectedCalendar[Calendar.DAY_OF_MONTH]

                if (item.selected) {
                    isSelectedBooked = true

                    // Re-applies the kept selection, so the labels and the request match the
                    // redrawn month.
                    selectDay(selectedCalendar[Calendar.DAY_OF_MONTH])
                }

                item.refresh()
            }
        }

        // no day has selected
        if (!isSelectedBooked) {
            // Fallback: the first available day of the month becomes selected; if none is
            // available, nothing is selected and the request is left unchanged.
            for (i in 0 until maxDay) {
                val item = adapter.getItem(days_of_week.size + offset + i)
                if (item is DayItem && !item.unavailable) {
                    item.selected = true

                    selectedCalendar[Calendar.DAY_OF_MONTH] = item.dayNumber
                    selectDay(selectedCalendar[Calendar.DAY_OF_MONTH])

                    item.refresh()
                    break
                }
            }
        }

        // for day_position > maxDay in calendar
        for (i in days_of_week.size + offset + maxDay until adapter.itemCount) {
            // Cells after the last day of the month are blanked with -1, the same value
            // onItemClick ignores.
            val item = adapter.getItem(i)
            if (item is DayItem) {
                item.dayNumber = -1
                item.refresh()
            }
        }
    }

    /**
     * Taps on headers, blank cells or unavailable days do nothing. Any other tap moves the
     * highlight to the tapped cell and runs selectDay for it. The method returns true in every
     * case.
     */
    override fun onItemClick(itemView: View, position: Int): Boolean {
        val item = adapter.getItem(position)

        if (item is DayItem) {

            if (!item.unavailable && item.dayNumber != -1) {

                // highlight selected day
                items.forEachIndexed { index, item ->

                    if (item is DayItem) {

                        // Only real, available days take part; the previously selected cell is
                        // cleared and the tapped one is set.
                        if (item.dayNumber != -1 && !item.unavailable) {
                            if (item.selected && index != position) {
                                item.selected = false
                                adapter.notifyItem(item)

                            } else if (!item.selected && index == position) {
                                item.selected = true
                                adapter.notifyItem(item)

                                selectDay(item.dayNumber)
                            }
                        }
                    }
                }

                adapter.setItems(items)
            }
        }

        return true
    }

    /**
     * Subscribes before the view is inflated, and each handler checks isViewAvailable, since
     * results may arrive while no view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.get().subscribe(
            this,
            EventSubscription(
                { _: ValidateOrderTimeResponse.Result ->
                    if (this@ScheduleFragment.isViewAvailable()) {
                        // Re-applies the current slot choice against the new validation.
                        this@ScheduleFragment.updateAvailability(selectedOption)
                    }
                },
                ValidateOrderTimeResponse.Result::class.java
            )
        )

        EventBus.get().subscribe(
            this,
            EventSubscription(
                { _: WeekValidationResponse.Result ->
                    if (this@ScheduleFragment.isViewAvailable()) {
                        // New week validation changes which days are unavailable, so the whole
                        // grid is redrawn.
                        this@ScheduleFragment.refreshCalendar()
                    }
                },
                WeekValidationResponse.Result::class.java
            )
        )

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_schedule

    /**
     * After 18:00 this rolls over to the next day but keeps the current time of day, e.g. 19:30 on
     * the 5th becomes 19:30 on the 6th.
     */
    private fun getDefaultCalendar(): Calendar {
        val defaultCalendar = Calendar.getInstance()

        if (defaultCalendar.get(Calendar.HOUR_OF_DAY) >= 18) { // next day
            defaultCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return defaultCalendar
    }

    /**
     * FIRST_OPTION is the morning button and SECOND_OPTION the afternoon one; NONE means no slot
     * is chosen.
     */
    enum class PreferredTime {
        NONE,
        FIRST_OPTION,
        SECOND_OPTION
    }

    /**
     * Compares the calendar date only, ignoring the time of day, so entries with different hours
     * still match.
     */
    private fun Calendar.isSameDay(other: Calendar): Boolean {
        return this[Calendar.YEAR] == other[Calendar.YEAR] && this[Calendar.MONTH] == other[Calendar.MONTH] && this[Calendar.DAY_OF_MONTH] == other[Calendar.DAY_OF_MONTH]
    }
}
