/*
 * Binds one redeemed gift to its row: the photo URL and reward name, with null shown as empty; the
 * redeemed time, reformatted; and the points used, with a minus sign. Rows are equal when their
 * gift ids match, so the adapter treats a reloaded gift with the same id as the same item.
 */
package historyui;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.GiftHistoryDetail;
import com.torvono.producer.views.GlideImageView;
import com.torvono.producer.views.TextView;

import java.util.Date;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import format.PointFormatter;

import list.ListItem;

import utils.DateUtils;
import utils.TextHelper;

/**
 * One row of the redeemed gifts tab: the reward's photo and name, when it was redeemed and the
 * points it used. Tapping it opens the gift's detail.
 */
public final class GiftHistoryItem extends ListItem<GiftHistoryItem.ViewHolder> {
    public final GiftHistoryDetail detail;

    public GiftHistoryItem(GiftHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is the gift id alone, and hashCode returns that id so equal rows hash alike; a
        // change in name, photo or points does not make a different row.
        return other instanceof GiftHistoryItem && ((GiftHistoryItem) other).detail.getId() == detail.getId();
    }

    @Override
    public int hashCode() {
        return detail.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_gift_history;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.icon.setImageUrl(TextHelper.orEmpty(detail.getPhoto()));
        holder.name.setText(TextHelper.orEmpty(detail.getRewardName()));
        String time = TextHelper.orEmpty(detail.getCreatedAt());
        // The server's yyyy-MM-dd HH:mm:ss time is shown as day, full month name and year; when
        // parse gives null, the raw text is shown instead.
        Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
        holder.date.setText(date != null ? DateUtils.format(date, "dd MMMM yyyy") : time);
        // The minus is added here, so the formatter is given the positive amount used.
        holder.point.setText("-" + PointFormatter.format(detail.getPointUsed()));
    }

    /**
     * Finds its four views once at creation, so binding only sets their values.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final GlideImageView icon;
        final TextView name;
        final TextView date;
        final TextView point;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            point = view.findViewById(R.id.point);
        }
    }
}
