package orders;

import com.blankj.utilcode.util.ColorUtils;
import com.recapp.producer.R;

/**
 * The statuses an order (request) goes through; the server sends their names as request_status.
 * textRes is the text shown for the status, color the colour it is shown in.
 */
public enum OrderStatus {
    NEW_REQUEST(R.string.order_status_new_request, R.color.order_status_new_request),
    ASSIGNED_TO_COLLECTOR(R.string.order_status_assigned_to_collector, R.color.order_status_assigned_to_collector),
    COLLECTED(R.string.order_status_collected, R.color.order_status_collected),
    DISPOSED(R.string.order_status_disposed, R.color.order_status_disposed),
    REJECTED(R.string.order_status_rejected, R.color.order_status_cancelled),
    CANCELLED_BY_PRODUCER(R.string.order_status_cancelled_by_producer, R.color.order_status_cancelled),
    CANCELLED_BY_COLLECTOR(R.string.order_status_cancelled_by_collector, R.color.order_status_cancelled),
    CANCELLED_BY_ADMIN(R.string.order_status_cancelled_by_admin, R.color.order_status_cancelled);

    public final int textRes;
    public final int color;

    OrderStatus(int textRes, int colorRes) {
        this.textRes = textRes;
        this.color = ColorUtils.getColor(colorRes);
    }
}
