/*
 * Binds one order from My orders into its row. The raw request status is mapped to an OrderStatus,
 * which gives the status text and colour. The booking time and the preferred time are merged into
 * one schedule line, and the bag count picks a plural form. Rows are matched by order id, so the
 * order field can be swapped for a newer copy and the same row rebound.
 */
package items;

import android.view.View;
import android.widget.TextView;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.MyOrder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import list.ListItem;

import orders.OrderStatus;

/**
 * One row of My orders: number, status (text and colour), schedule, bags and the point's name.
 * order is replaced when an update for the same order arrives, then the row is rebound.
 */
public final class OrderItem extends ListItem<OrderItem.ViewHolder> {
    /**
     * Left non-final so an update for the same order can replace it in place.
     */
    public MyOrder order;

    public OrderItem(MyOrder order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is the order id alone, so a row with a replaced order still equals the old one.
        return other instanceof OrderItem && ((OrderItem) other).order.getId() == order.getId();
    }

    @Override
    public int hashCode() {
        return order.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_order;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        OrderStatus status;
        try {
            // Null becomes "" and surrounding spaces are trimmed, so " CANCELLED_BY_ADMIN "
            // matches its constant. Any text with no matching constant, including "", makes
            // valueOf throw, which leads to the fallback.
            status = OrderStatus.valueOf(nonNull(order.getRequest_status()).trim());
        } catch (Exception e) {
            // Unknown statuses are shown as cancelled by admin, as on the detail screen.
            status = OrderStatus.CANCELLED_BY_ADMIN;
        }
        View root = holder.itemView;
        holder.orderNo.setText(root.getContext().getString(R.string.my_order_number_value, order.getId()));
        holder.orderStatus.setText(status.textRes);
        holder.orderStatus.setTextColor(status.color);
        // The schedule starts as the preferred time alone and is only replaced when the booking
        // time parses.
        String schedule = nonNull(order.getPreffered_time());
        try {
            // Only text in the "yyyy-MM-dd HH:mm:ss" shape parses. It is shown as "dd - MMM -
            // yyyy" with English month names and is joined with the preferred time through the
            // string resource.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(nonNull(order.getBooking_time()));
            schedule = root.getContext().getString(R.string.my_order_schedule_value,
                    new SimpleDateFormat("dd - MMM - yyyy", Locale.ENGLISH).format(date), schedule);
        } catch (Exception e) {
            // No booking date: only the preferred time is shown.
        }
        holder.schedule.setText(schedule);
        // The count is given twice: once to choose the plural form (1 takes the singular form, 3
        // the plural) and once as the number shown.
        holder.bags.setText(root.getResources().getQuantityString(R.plurals.my_order_number_of_bags_value,
                order.getNumber_of_units(), order.getNumber_of_units()));
        holder.name.setText(nonNull(order.getCollection_point_name()));
    }

    /**
     * This private copy of nonNull keeps every text this row binds non-null.
     */
    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    /**
     * Looks up the five text views once for each holder.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView orderNo;
        final TextView orderStatus;
        final TextView schedule;
        final TextView bags;
        final TextView name;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            orderNo = view.findViewById(R.id.orderNo);
            orderStatus = view.findViewById(R.id.orderStatus);
            schedule = view.findViewById(R.id.schedule);
            bags = view.findViewById(R.id.bags);
            name = view.findViewById(R.id.name);
        }
    }
}
