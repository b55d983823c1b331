/*
 * Binds the Contact us social buttons from the social media answer. The Facebook and Instagram
 * buttons are each shown with a click that opens their link, or hidden when the link is null or
 * empty. Nothing is changed when the body is null or the fragment's view no longer exists.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.home.ContactUsFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.SocialMediaResponse;

import http.ApiResponse;

/**
 * Contact us social links: each link the server gives shows its button, which opens the page; a
 * missing link leaves its button hidden.
 */
public final class SocialLinksCallback extends SimpleCallback<SocialMediaResponse> {
    private final ContactUsFragment fragment;

    public SocialLinksCallback(ContactUsFragment fragment) {
        super(null, false);
        this.fragment = fragment;
    }

    @Override
    public void success(ApiResponse<SocialMediaResponse> response) {
        super.success(response);
        SocialMediaResponse body = response.body;
        // isViewAvailable guards the findCachedView calls in bind, so no buttons are looked up
        // after the fragment's view is gone.
        if (body == null || !fragment.isViewAvailable()) {
            return;
        }
        bind(R.id.buttonFacebook, body.getFacebook());
        bind(R.id.buttonInstagram, body.getInstagram());
    }

    private void bind(int buttonId, final String link) {
        View button = fragment.findCachedView(buttonId);
        if (button == null) {
            return;
        }
        // An empty string counts as missing, so a blank link hides its button instead of opening
        // an empty URI.
        if (link == null || link.isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.parse does not validate the link, and startActivity throws
                // ActivityNotFoundException if no app can handle the VIEW intent.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
