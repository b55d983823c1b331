/*
 * Fills the contact screen once it loads. It builds the contact text with a tappable toll free
 * number that opens the dialer, starts the social links request, and enables the send button only
 * while the comment box holds non-blank text. Every view is reached through findCachedView, which
 * keeps each view it finds in viewCache until onDestroyView clears it, so a later view hierarchy
 * is never served views from an earlier one.
 */
package com.torvono.producer.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;

import clicks.IndexedClickListener;

import ui.ColorCompat;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.TextView;

import utils.TextHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import listeners.CommentTouchListener;
import listeners.SocialLinksCallback;

import kotlin.text.StringsKt;

import api.ApiClient;

import text.SpanBuilder;

public final class ContactUsFragment extends BaseFragment implements EditText.TextChangeListener {
    public static final int ZERO;
    /**
     * Views found so far, keyed by id and kept in insertion order; emptied by clearViewCache when
     * the view is destroyed.
     */
    public Map<Integer, View> viewCache;

    static {
        ZERO = 0;
    }

    public ContactUsFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void onLazyLoad() {
        // One builder bound to the contactEmail view collects the email line, the line break, the
        // number and its click span, and create is called after all of them are set.
        final SpanBuilder spannableBuilder = new SpanBuilder((TextView) findCachedView(R.id.contactEmail));
        spannableBuilder.append(TextHelper.getString(R.string.contact_email));
        spannableBuilder.newLine();
        spannableBuilder.append("Toll free no: 8000000");
        // Tapping the toll free number opens the dialer
        spannableBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                Context activity = getActivity();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+971 8000000")));
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                // Calling super first applies the default link colour and underline, and the two
                // lines after it replace both, so the number looks like plain dark gray text while
                // staying clickable.
                super.updateDrawState(textPaint);
                textPaint.setColor(ColorCompat.getColor(R.color.darkGray));
                textPaint.setUnderlineText(false);
            }
        });
        spannableBuilder.create();
        ((ScrollView) findCachedView(R.id.commentContainer)).setOnTouchListener(new CommentTouchListener(this));
        ApiClient.getService().contactRequest().enqueue(new SocialLinksCallback(this));
        ((EditText) findCachedView(R.id.enterComment)).setListener(this);
        ((TextView) findCachedView(R.id.buttonSend)).setOnClickListener(new IndexedClickListener(this, 11));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_us;
    }

    /**
     * Returns the cached view for the id or looks it up under the fragment's root view. Null comes
     * back when the view is not created yet or has no such child, and a null result is not cached,
     * so a later call tries again.
     */
    public View findCachedView(final int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root;
            if ((root = this.getView()) == null) {
                view = null;
            } else {
                View found;
                if ((found = root.findViewById(id)) != null) {
                    cache.put(id, found);
                    return found;
                }
                view = null;
            }
        }
        return view;
    }

    @Override
    public void onChanged(final String text, final View view) {
        // Trims before checking the length, so a comment of only spaces keeps the send button
        // disabled while " hi " enables it.
        this.findCachedView(R.id.buttonSend).setEnabled(StringsKt.trim((CharSequence) String.valueOf(((EditText) this.findCachedView(R.id.enterComment)).getText())).toString().length() > 0);
    }
}
