/*
 * Turns one page of the news answer into NewsItem rows for the fragment's adapter; the paging
 * logic lives in PageCallback. When the request ends, finish also stops the news list's shimmer,
 * but only while the fragment still has its view.
 */
package items;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.NewsFragment;
import com.torvono.producer.retrofit.model.response.News;
import com.torvono.producer.retrofit.model.response.NewsResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of news (with no rows at all the empty state shows); a failed page shows the error.
 */
public final class NewsCallback extends PageCallback<NewsResponse> {
    private final NewsFragment fragment;

    public NewsCallback(NewsFragment fragment) {
        // The host is passed on only when it is a BaseActivity; otherwise null goes to the base
        // callback.
        super(fragment.getActivity() instanceof BaseActivity ? (BaseActivity) fragment.getActivity() : null, fragment.adapter);
        this.fragment = fragment;
    }

    @Override
    protected List<ListItem<?>> rows(NewsResponse body) {
        List<ListItem<?>> items = new ArrayList<>();
        // A null body, result or list at any level gives an empty row list, which the base treats
        // like an empty page.
        if (body != null && body.getResult() != null && body.getResult().getNews() != null) {
            for (News entry : body.getResult().getNews()) {
                items.add(new NewsItem(entry));
            }
        }
        return items;
    }

    @Override
    public void finish() {
        super.finish();
        // The list is looked up in the fragment's cached views, so it is reached only while the
        // view exists.
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.findCachedViewById(R.id.newsList)).hideShimmer();
        }
    }
}
