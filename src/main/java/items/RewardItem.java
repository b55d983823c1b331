/*
 * Binds one reward into its row: its photo, its name, and the points it needs, formatted by
 * PointFormatter inside a string resource. Rows are matched by reward id, so the adapter treats
 * rewards with the same id as the same row.
 */
package items;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.Reward;
import com.torvono.producer.views.GlideImageView;
import com.torvono.producer.views.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import format.PointFormatter;

import list.ListItem;

import utils.TextHelper;

/**
 * One reward of the rewards list: photo, name and the points it needs.
 */
public final class RewardItem extends ListItem<RewardItem.ViewHolder> {
    public final Reward reward;

    public RewardItem(Reward reward) {
        this.reward = reward;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses only the reward id, and hashCode returns that same id, so the two stay
        // consistent.
        return other instanceof RewardItem && ((RewardItem) other).reward.getId() == reward.getId();
    }

    @Override
    public int hashCode() {
        return reward.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_reward;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // TextHelper.orEmpty is applied to the photo URL and the name before they are bound.
        holder.icon.setImageUrl(TextHelper.orEmpty(reward.getPhoto()));
        holder.name.setText(TextHelper.orEmpty(reward.getRewardName()));
        // The point count is formatted by PointFormatter first, and that result is placed into the
        // reward_points_needed string.
        holder.point.setText(TextHelper.formatString(R.string.reward_points_needed, PointFormatter.format(reward.getMinimumPoint())));
    }

    /**
     * Holds the app's own GlideImageView and TextView types rather than the platform TextView,
     * each looked up once for the row.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final GlideImageView icon;
        final TextView name;
        final TextView point;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            point = view.findViewById(R.id.point);
        }
    }
}
