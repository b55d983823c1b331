package com.torvono.producer.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.recapp.producer.R;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.retrofit.model.response.CollectionPoint;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import list.ListItem;

/**
 * One of the user's collection points in a list (profile, change location): name, address and a
 * mark on the active point (isSelected == 1). With editable, the row also has an edit button that
 * opens the point's edit screen. The item itself is posted on the event bus when a point is chosen,
 * so collectionPoint (entity is the same point) is read by the screens that follow the selection.
 */
public final class MyPointItem extends ListItem<MyPointItem.ViewHolder> {
    public final CollectionPoint collectionPoint;
    public final CollectionPoint entity;
    public final boolean editable;

    public MyPointItem(CollectionPoint collectionPoint) {
        this(collectionPoint, false);
    }

    public MyPointItem(CollectionPoint collectionPoint, boolean editable) {
        this.collectionPoint = collectionPoint;
        this.entity = collectionPoint;
        this.editable = editable;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MyPointItem && ((MyPointItem) other).collectionPoint.getId() == collectionPoint.getId();
    }

    @Override
    public int hashCode() {
        return collectionPoint.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_point;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.name.setText(nonNull(collectionPoint.getCollectionPointName()));
        holder.address.setText(nonNull(collectionPoint.getAddress()));
        boolean selected = collectionPoint.isSelected() == 1;
        holder.itemView.setSelected(selected);
        holder.selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.buttonEdit.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.buttonEdit.setOnClickListener(editable ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (context instanceof Activity) {
                    CommonActivity.launch((Activity) context, CommonType.EDIT_COLLECTION_POINT, collectionPoint);
                }
            }
        } : null);
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    public static final class ViewHolder extends FlexibleViewHolder {
        final TextView name;
        final TextView address;
        final View selected;
        final View buttonEdit;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            name = view.findViewById(R.id.pointName);
            address = view.findViewById(R.id.pointAddress);
            selected = view.findViewById(R.id.pointSelected);
            buttonEdit = view.findViewById(R.id.buttonEditPoint);
        }
    }
}
