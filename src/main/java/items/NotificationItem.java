/*
 * Shows one notification as a list row with its content and date. It reuses NewsItem's helpers, so
 * null texts show as empty and dates in the "yyyy-MM-dd HH:mm:ss" shape appear as "dd MMM yyyy".
 */
package items;

import android.view.View;
import android.widget.TextView;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.Notification;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import list.ListItem;

/**
 * One notification: its text and date.
 */
public final class NotificationItem extends ListItem<NotificationItem.ViewHolder> {
    public final Notification notification;

    public NotificationItem(Notification notification) {
        this.notification = notification;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash use only the notification id, so the adapter treats entries with the
        // same id as the same row.
        return other instanceof NotificationItem && ((NotificationItem) other).notification.getId() == notification.getId();
    }

    @Override
    public int hashCode() {
        return notification.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_notification;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // NewsItem's nonNull and dateText are package-private, so this class must stay in the
        // items package to reach them.
        holder.content.setText(NewsItem.nonNull(notification.getContent()));
        holder.date.setText(NewsItem.dateText(notification.getCreatedAt()));
    }

    /**
     * Looks up the content and date views once for each recycled row.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView content;
        final TextView date;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            content = view.findViewById(R.id.notificationContent);
            date = view.findViewById(R.id.notificationDate);
        }
    }
}
