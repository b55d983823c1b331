package adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * The app's list adapter: FlexibleAdapter with the app's listener names and its paging settings.
 * Pages are loaded through FlexibleAdapter's endless scrolling: once a progress item (the loading
 * footer) is set, reaching the end of the list (or the start-up load) calls whichever paging
 * listener the screen set, with the current item count and the 0-based page index; the screen
 * answers with onLoadMoreComplete(newItems) (null or fewer than a page ends the paging, which is
 * reported back as "no more load").
 */
public class ItemAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    public interface OnItemClickListener extends FlexibleAdapter.OnItemClickListener {
    }

    /** The side menu's item clicks. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(View view, int position);
    }

    /** The collection point list's item clicks. */
    public interface OnPointClickListener {
        boolean onPointClick(View view, int position);
    }

    public interface EndlessScrollListener extends FlexibleAdapter.EndlessScrollListener {
        @Override
        default void noMoreLoad(int newItemsSize) {
        }
    }

    public interface LoadMoreListener {
        void loadMore(int currentItemCount, int pageIndex);

        void noMoreLoad(int newItemsSize);
    }

    public interface PagingListener {
        void loadPage(int currentItemCount, int pageIndex);

        void noMoreLoad(int newItemsSize);
    }

    public LoadMoreListener listener;
    public PagingListener pagingListener;
    public FlexibleAdapter.EndlessScrollListener endlessScrollListener;

    public ItemAdapter(List<T> items, Object listeners) {
        super(items, listeners);
        if (listeners instanceof OnMenuItemClickListener) {
            OnMenuItemClickListener menuListener = (OnMenuItemClickListener) listeners;
            this.mItemClickListener = menuListener::onMenuItemClick;
        } else if (listeners instanceof OnPointClickListener) {
            OnPointClickListener pointListener = (OnPointClickListener) listeners;
            this.mItemClickListener = pointListener::onPointClick;
        }
        this.mEndlessScrollListener = new PagingDispatcher();
    }

    public ItemAdapter(List<T> items) {
        this(items, null);
    }

    /** Items per page; a page with fewer items ends the paging. */
    public ItemAdapter<T> setPageSize(int size) {
        setEndlessPageSize(size);
        return this;
    }

    /** How many items before the end the next page is asked for. */
    public ItemAdapter<T> setPreloadCount(int count) {
        setEndlessScrollThreshold(count);
        return this;
    }

    /** Asks for the first page once the screen has finished setting the adapter up. */
    public ItemAdapter<T> setLoadMoreEnabled(boolean enabled) {
        setLoadingMoreAtStartUp(enabled);
        return this;
    }

    /** The loading footer shown while a page loads; setting it turns paging on. */
    @SuppressWarnings("unchecked")
    public ItemAdapter<T> setLoadMoreFooter(IFlexible footer) {
        setEndlessProgressItem((T) footer);
        return this;
    }

    /** Rebinds the row of this item. */
    public void notifyItem(T item) {
        updateItem(item);
    }

    /** Replaces all items. */
    public void setItems(List<T> items) {
        updateDataSet(items);
    }

    private final class PagingDispatcher implements FlexibleAdapter.EndlessScrollListener {
        @Override
        public void noMoreLoad(int newItemsSize) {
            if (endlessScrollListener != null) {
                endlessScrollListener.noMoreLoad(newItemsSize);
            }
            if (listener != null) {
                listener.noMoreLoad(newItemsSize);
            }
            if (pagingListener != null) {
                pagingListener.noMoreLoad(newItemsSize);
            }
        }

        @Override
        public void onLoadMore(int lastPosition, int currentPage) {
            if (endlessScrollListener != null) {
                endlessScrollListener.onLoadMore(lastPosition, currentPage);
            }
            if (listener != null) {
                listener.loadMore(lastPosition, currentPage);
            }
            if (pagingListener != null) {
                pagingListener.loadPage(lastPosition, currentPage);
            }
        }
    }
}
