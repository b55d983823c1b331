/*
 * Shows a message dialog from dialog_notification with a title, a message and up to two buttons.
 * Callers set the four texts through the chained with methods before showing. initViews then
 * copies them into the views, hides a button whose text is empty, and attaches listeners built
 * with this dialog to both buttons. The @State texts are saved and restored across recreation.
 * dismissListener is a plain field, called after super.onDismiss.
 */
package com.torvono.producer.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseDialog;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import ub.NotificationInfoClickListener;
import ub.FilterNotificationClickListener;

import utils.TextHelper;

public final class NotificationDialog extends BaseDialog {
  public static final int COMPANION;

  static {
    COMPANION = 0;
  }

  public View.OnClickListener clickListener;
  public DismissListener dismissListener;
  public Map<Integer, View> viewCache;
  /**
   * Defaults: the title comes from dialog_notification, the message and positive text are empty,
   * and the negative text comes from button_close. So a dialog given only a message shows just the
   * close button.
   */
  @State
  private String titleText = TextHelper.getString(R.string.dialog_notification);
  @State
  private String messageText = "";
  @State
  private String negativeText = TextHelper.getString(R.string.button_close);
  @State
  private String positiveText = "";

  @Override
  public void clearViewCache() {
    this.viewCache.clear();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_notification;
  }

  public View findCachedView(int id) {
    Map<Integer, View> cache = this.viewCache;
    View viewByID = cache.get(id);
    if (viewByID == null) {
      View root = this.getView();
      if (root != null) {
        viewByID = root.findViewById(id);
        if (viewByID != null) {
          cache.put(id, viewByID);
        }
      }
    }

    return viewByID;
  }

  public final String getMessageText() {
    return this.messageText;
  }

  public final void setMessageText(String messageText) {
    this.messageText = messageText;
  }

  public final String getNegativeText() {
    return this.negativeText;
  }

  public final void setNegativeText(String negativeText) {
    this.negativeText = negativeText;
  }

  public final String getPositiveText() {
    return this.positiveText;
  }

  public final void setPositiveText(String positiveText) {
    this.positiveText = positiveText;
  }

  public final String getTitleText() {
    return this.titleText;
  }

  public final void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  /**
   * Each with method sets one text and returns this, for chains such as new
   * NotificationDialog().withMessageText(m).withPositiveText(p). Call them before initViews, which
   * reads the texts when the views are set up.
   */
  public final NotificationDialog withMessageText(String messageText) {
    this.messageText = messageText;
    return this;
  }

  public final NotificationDialog withNegativeText(String negativeText) {
    this.negativeText = negativeText;
    return this;
  }

  public final NotificationDialog withPositiveText(String positiveText) {
    this.positiveText = positiveText;
    return this;
  }

  public final NotificationDialog withTitleText(String titleText) {
    this.titleText = titleText;
    return this;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The listener runs after the base dismissal; a null dismissListener is skipped.
    DismissListener listener = this.dismissListener;
    if (listener != null) {
      listener.onDismiss();
    }
  }

  // The four texts survive recreation through NotificationDialog$$StateSaver.
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restoring after super.onCreate replaces the field defaults with the saved texts.
    StateSaver.restoreInstanceState(this, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    StateSaver.saveInstanceState(this, outState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public void initViews() {
    // An empty text hides its button with GONE, which also removes its space.
    if (this.positiveText.length() == 0) {
      ((TextView) this.findCachedView(R.id.button_positive)).setVisibility(View.GONE);
    }

    // The texts must be non-null here, because length() is called on them. The hidden buttons
    // below still receive text and listeners.
    if (this.negativeText.length() == 0) {
      ((TextView) this.findCachedView(R.id.button_negative)).setVisibility(View.GONE);
    }

    ((TextView) this.findCachedView(R.id.title)).setText(this.titleText);
    TextView content = (TextView) this.findCachedView(R.id.content);
    content.setText(this.messageText);
    ((TextView) this.findCachedView(R.id.button_positive)).setText(this.positiveText);
    ((TextView) this.findCachedView(R.id.button_negative)).setText(this.negativeText);
    ((TextView) this.findCachedView(R.id.button_positive)).setOnClickListener(new NotificationInfoClickListener(this, 9));
    ((TextView) this.findCachedView(R.id.button_negative)).setOnClickListener(new FilterNotificationClickListener(this, 10));
  }


  public NotificationDialog() {
    this.viewCache = new LinkedHashMap<>();
  }

  public interface DismissListener {
    void onDismiss();
  }
}
