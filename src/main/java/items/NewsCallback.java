package items;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.NewsFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.News;
import com.torvono.producer.retrofit.model.response.NewsResponse;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of news: its rows are added to the list (a short page ends the paging; with no rows
 * at all the empty state shows). A failed page ends the paging and shows the error.
 */
public final class NewsCallback extends SimpleCallback<NewsResponse> {
    private final NewsFragment fragment;

    public NewsCallback(NewsFragment fragment) {
        super(fragment.getActivity() instanceof BaseActivity ? (BaseActivity) fragment.getActivity() : null, true);
        this.fragment = fragment;
    }

    @Override
    public void start() {
    }

    @Override
    public void success(ApiResponse<NewsResponse> response) {
        super.success(response);
        NewsResponse body = response.body;
        NewsResponse.Result result = body != null ? body.getResult() : null;
        List<News> news = result != null ? result.getNews() : null;
        List<ListItem<?>> items = new ArrayList<>();
        if (news != null) {
            for (News entry : news) {
                items.add(new NewsItem(entry));
            }
        }
        if (fragment.isViewAvailable()) {
            fragment.adapter.onLoadMoreComplete(items);
        }
    }

    @Override
    public void finish() {
        if (fragment.isViewAvailable()) {
            ((ShimmerRecyclerView) fragment.findCachedViewById(R.id.newsList)).hideShimmer();
        }
    }

    @Override
    public void error(base.BaseResponse response) {
        endPaging();
        super.error(response);
    }

    @Override
    public void commonError() {
        endPaging();
        super.commonError();
    }

    @Override
    public void requestTimeout(java.net.SocketTimeoutException e) {
        endPaging();
        super.requestTimeout(e);
    }

    private void endPaging() {
        if (fragment.isViewAvailable()) {
            fragment.adapter.onLoadMoreComplete(null);
        }
    }
}
