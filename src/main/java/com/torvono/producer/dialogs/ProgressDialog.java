/*
 * A dialog that only shows the dialog_progress layout; initViews sets nothing up, and the
 * constructor turns cancelable off.
 */
package com.torvono.producer.dialogs;

import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProgressDialog extends BaseDialog {
  public Map<Integer, View> viewCache;

  @Override
  public void clearViewCache() {
    this.viewCache.clear();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_progress;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public void initViews() {
  }

  public ProgressDialog() {
    this.viewCache = new LinkedHashMap<>();
    // Writes the inherited BaseDialog cancelable field for every instance.
    super.cancelable = false;
  }
}
