/*
 * Answers the referral request by sharing the server's link through the system share sheet. Once
 * the base callback has run, the link is read from the body's result. It goes into a plain-text
 * send intent, with the app name as subject and the link set inside the share text. If the body,
 * the result or the link is missing, or the link is empty, an error dialog shows instead.
 */
package home;

import android.content.Intent;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.ReferResponse;

import http.ApiResponse;

/**
 * The drawer's Share: the server's referral link for this user goes out through the system share
 * sheet.
 */
public final class ShareCallback extends SimpleCallback<ReferResponse> {
    private final BaseActivity activity;

    public ShareCallback(BaseActivity activity) {
        super(activity, true);
        this.activity = activity;
    }

    @Override
    public void success(ApiResponse<ReferResponse> response) {
        super.success(response);
        ReferResponse body = response.body;
        ReferResponse.Result result = body != null ? body.getResult() : null;
        String link = result != null ? result.getLink() : null;
        // Each earlier null step ends up here, so the share sheet never opens without a link.
        if (link == null || link.isEmpty()) {
            activity.showErrorDialog(null);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.home_share_text, link));
        // createChooser wraps the send intent, so a picker of target apps opens, titled with the
        // menu's Share label.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.menu_share)));
    }
}
