/*
 * Shows one news entry as a list row. The photo is hidden when there is no URL, the date is
 * reformatted when it parses, and null texts are shown as empty. dateText and nonNull are
 * package-level helpers that NotificationItem reuses.
 */
package items;

import android.view.View;
import android.widget.TextView;

import com.recapp.producer.R;
import com.torvono.producer.retrofit.model.response.News;
import com.torvono.producer.views.GlideImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Date;
import java.util.List;

import list.ListItem;

import utils.DateUtils;

/**
 * One news entry: photo, title, date and text.
 */
public final class NewsItem extends ListItem<NewsItem.ViewHolder> {
    public final News news;

    public NewsItem(News news) {
        this.news = news;
    }

    @Override
    public boolean equals(Object other) {
        // Rows are equal by news id alone, so two items for the same id count as one row to the
        // adapter, whatever their content.
        return other instanceof NewsItem && ((NewsItem) other).news.getId() == news.getId();
    }

    @Override
    public int hashCode() {
        return news.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        String photo = news.getPhoto();
        // A null or empty photo hides the image view. The URL is still set, as "" for null, so
        // setImageUrl never gets null.
        holder.photo.setVisibility(photo == null || photo.isEmpty() ? View.GONE : View.VISIBLE);
        holder.photo.setImageUrl(photo != null ? photo : "");
        holder.title.setText(nonNull(news.getTitle()));
        holder.date.setText(dateText(news.getCreatedAt()));
        holder.content.setText(nonNull(news.getContent()));
    }

    /** "yyyy-MM-dd HH:mm:ss" as "dd MMM yyyy"; other text is shown as it is. */
    static String dateText(String text) {
        // Null text is never parsed. When parsing gives no date, the raw text is shown as it is:
        // "Yesterday" stays "Yesterday", and null becomes "".
        Date date = text != null ? DateUtils.parse(text, "yyyy-MM-dd HH:mm:ss") : null;
        return date != null ? DateUtils.format(date, "dd MMM yyyy") : nonNull(text);
    }

    /**
     * Used by NewsItem and NotificationItem for every text they bind.
     */
    static String nonNull(String text) {
        return text != null ? text : "";
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        final GlideImageView photo;
        final TextView title;
        final TextView date;
        final TextView content;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            photo = view.findViewById(R.id.newsPhoto);
            title = view.findViewById(R.id.newsTitle);
            date = view.findViewById(R.id.newsDate);
            content = view.findViewById(R.id.newsContent);
        }
    }
}
