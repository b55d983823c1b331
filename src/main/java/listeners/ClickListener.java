package listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import api.ApiClient;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.dialogs.FilterDialog;
import com.torvono.producer.home.NotificationFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.DeleteNotificationRequest;

import http.ApiResponse;

import responses.MessageResponse;

import session.SessionStore;
import com.torvono.producer.home.MyOrdersFragment;
import com.torvono.producer.home.MyRewardsFragment;
import com.torvono.producer.reward.RewardActivity;

import java.util.ArrayList;

import filter.FilterType;

/**
 * Click listener shared by several screens' buttons; the type says which button it serves.
 */
public final class ClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public ClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 15: {
                // My orders filter button: the dialog starts on the current filter; a new choice
                // reloads the list from its first page with that filter.
                final MyOrdersFragment fragment = (MyOrdersFragment) owner;
                new FilterDialog(fragment.filter, new FilterDialog.FilterListener() {
                    @Override
                    public void onFilterSelected(FilterType filterType) {
                        fragment.filter = filterType;
                        if (fragment.orderRequest != null) {
                            fragment.orderRequest.cancel();
                        }
                        // Ends any load in progress, empties the list and turns endless loading
                        // back on, which asks loadMore for page 1 again.
                        fragment.adapter.onLoadMoreComplete(null);
                        fragment.adapter.updateDataSet(new ArrayList<>());
                        fragment.adapter.setLoadMoreFooter(fragment.itemDecoration);
                        fragment.adapter.setLoadMoreEnabled(true);
                    }
                }).show(fragment.getChildFragmentManager(), "");
                break;
            }
            case 17: {
                // My rewards "Redeem": the rewards list.
                MyRewardsFragment rewardsFragment = (MyRewardsFragment) owner;
                rewardsFragment.startActivity(new Intent(rewardsFragment.requireActivity(), RewardActivity.class));
                break;
            }
            case 18: {
                // Notifications "Delete all": the server drops all of the user's notifications;
                // the list is emptied (its empty state shows) and the answer is shown.
                final NotificationFragment fragment = (NotificationFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                final BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                ApiClient.getService().deleteNotification(new DeleteNotificationRequest("ALL", 0, SessionStore.getUserId()))
                        .enqueue(new SimpleCallback<MessageResponse>(host, true) {
                            @Override
                            public void success(ApiResponse<MessageResponse> response) {
                                super.success(response);
                                if (!fragment.isViewAvailable()) {
                                    return;
                                }
                                if (fragment.notificationRequest != null) {
                                    fragment.notificationRequest.cancel();
                                }
                                fragment.adapter.onLoadMoreComplete(null);
                                fragment.adapter.updateDataSet(new ArrayList<>());
                                MessageResponse body = response.body;
                                String message = body != null ? body.getMessage() : null;
                                if (host != null && message != null && !message.isEmpty()) {
                                    host.showMessageDialog(message, null);
                                }
                            }
                        });
                break;
            }
            default:
                break;
        }
    }
}
