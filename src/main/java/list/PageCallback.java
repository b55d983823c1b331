package list;

import adapter.ItemAdapter;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;

import http.ApiResponse;

import java.util.List;

/**
 * One page of a paged list: the answer's rows go to the end of the adapter's list (a short page ends
 * the paging); a page that fails ends the paging as an empty one would. No progress dialog shows.
 */
public abstract class PageCallback<T> extends SimpleCallback<T> {
    private final ItemAdapter<ListItem<?>> adapter;
    private boolean delivered;

    protected PageCallback(BaseActivity activity, ItemAdapter<ListItem<?>> adapter) {
        super(activity, true);
        this.adapter = adapter;
    }

    /** The rows of one answer, empty when it has none. */
    protected abstract List<ListItem<?>> rows(T body);

    @Override
    public void start() {
    }

    @Override
    public void success(ApiResponse<T> response) {
        super.success(response);
        delivered = true;
        adapter.onLoadMoreComplete(rows(response.body));
    }

    @Override
    public void finish() {
        if (!delivered) {
            adapter.onLoadMoreComplete(null);
        }
    }
}
