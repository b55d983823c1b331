/*
 * Shows one fixed label in the calendar grid. The title given at construction is written into the
 * layout's title view on every bind, and it is also the item's identity for equality and hashing.
 * The cell keeps no adapter and no other state, so it never redraws itself.
 */
package xb;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.views.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import list.ListItem;

/**
 * A weekday header cell of the schedule calendar ("Sun" ... "Sat").
 */
public final class HeaderItem extends ListItem<HeaderItem.ViewHolder> {
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    /**
     * Headers with the same title count as one item to the adapter, so each title in a list should
     * be distinct.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HeaderItem && ((HeaderItem) other).title.equals(title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_calendar_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.title.setText(title);
    }

    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView title;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            title = view.findViewById(R.id.title);
        }
    }
}
