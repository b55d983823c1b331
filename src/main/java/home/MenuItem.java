/*
 * Draws one drawer entry from a MenuType's icon and title resources. The entry is marked selected
 * when the hosting MainActivity's current menu is that type. Entries are equal by type, so each
 * type stands for one row. Selection is set only during binding, so the highlight moves only when
 * rows are bound again.
 */
package home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.recapp.producer.R;
import com.torvono.producer.home.MainActivity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import list.ListItem;

import menu.MenuType;

/**
 * One drawer entry: the menu type's icon and title. The entry matching MainActivity.currentMenu is
 * shown selected.
 */
public final class MenuItem extends ListItem<MenuItem.ViewHolder> {
    public final MenuType type;

    public MenuItem(MenuType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        // Same type means same row, whatever else differs; hashCode follows the type so equal rows
        // hash alike.
        return other instanceof MenuItem && ((MenuItem) other).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_menu;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.icon.setImageResource(type.iconRes);
        holder.title.setText(type.titleRes);
        Context context = holder.itemView.getContext();
        // A row whose context is not a MainActivity is never shown as selected.
        holder.itemView.setSelected(context instanceof MainActivity && ((MainActivity) context).getCurrentMenu() == type);
    }

    public static final class ViewHolder extends FlexibleViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.menuIcon);
            title = view.findViewById(R.id.menuTitle);
        }
    }
}
