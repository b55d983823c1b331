package xb;

import android.graphics.Typeface;
import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.views.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import list.ListItem;

/**
 * One day cell of the schedule calendar. dayNumber -1 is a blank cell; an unavailable day is
 * greyed out, today is bold, the selected day is highlighted.
 */
public final class DayItem extends ListItem<DayItem.ViewHolder> {
    public final String id;
    public int dayNumber = -1;
    public boolean today;
    public boolean unavailable;
    public boolean selected;
    private FlexibleAdapter<IFlexible> adapter;

    public DayItem(String id) {
        this.id = id;
    }

    /** Redraws the cell with its current state once it is in a list on screen. */
    public void refresh() {
        if (adapter != null) {
            adapter.updateItem(this);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DayItem && ((DayItem) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_calendar_day;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        this.adapter = adapter;
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        this.adapter = adapter;
        boolean blank = dayNumber == -1;
        holder.day.setText(blank ? "" : String.valueOf(dayNumber));
        holder.day.setEnabled(!blank && !unavailable);
        holder.day.setSelected(!blank && selected);
        holder.day.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView day;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            day = view.findViewById(R.id.day);
        }
    }
}
