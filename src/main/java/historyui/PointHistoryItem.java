/*
 * Binds one collection to its row: the collected time, reformatted; a detail line built from the
 * plural bag count and the weight; and the earned points, with a plus sign. As with the gift rows,
 * rows with the same id count as the same item for the adapter.
 */
package historyui;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.PointHistoryDetail;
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
 * One row of the points earned tab: when the bags were collected, how many and their weight,
 * and the points they earned.
 */
public final class PointHistoryItem extends ListItem<PointHistoryItem.ViewHolder> {
    public final PointHistoryDetail detail;

    public PointHistoryItem(PointHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean equals(Object other) {
        // Equal by id only, and hashCode is that id, so a refreshed entry with the same id is
        // treated as the same row.
        return other instanceof PointHistoryItem && ((PointHistoryItem) other).detail.getId() == detail.getId();
    }

    @Override
    public int hashCode() {
        return detail.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_point_history;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // Server times are "yyyy-MM-dd HH:mm:ss"; an unreadable one is shown as it came.
        String time = TextHelper.orEmpty(detail.getCollectedTime());
        // A null time was turned into an empty string first, so parse always gets text; if it
        // returns null, the raw text is kept.
        Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
        holder.date.setText(date != null ? DateUtils.format(date, "dd MMMM yyyy") : time);
        // The count both picks the plural form and fills its placeholder, so 1 gives the singular
        // text and 3 the plural one.
        String bags = holder.itemView.getResources().getQuantityString(R.plurals.request_bags, detail.getNumberOfUnits(), detail.getNumberOfUnits());
        // The weight is cast to float for PointFormatter and follows the bag text in the detail
        // string.
        holder.detail.setText(TextHelper.formatString(R.string.history_point_detail, bags, PointFormatter.format((float) detail.getWeight())));
        holder.point.setText("+" + PointFormatter.format(detail.getPoints()));
    }

    /**
     * Finds its three text views once, when the holder is created.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView date;
        final TextView detail;
        final TextView point;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            date = view.findViewById(R.id.date);
            detail = view.findViewById(R.id.detail);
            point = view.findViewById(R.id.point);
        }
    }
}
