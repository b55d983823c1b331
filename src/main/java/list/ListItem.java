package list;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * Base of the app's list rows (adapter.ItemAdapter): a FlexibleAdapter item with its layout,
 * view holder and binding given by each row class.
 */
public abstract class ListItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
}
