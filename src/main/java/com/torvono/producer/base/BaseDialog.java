package com.torvono.producer.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base dialog fragment. It inflates getLayoutId() and runs initViews() once the view exists.
 * cancelable governs back press and outside-touch dismissal.
 */
public abstract class BaseDialog extends DialogFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public boolean cancelable = true;

    // only one dialog per class is shown at a time
    @Override
    public void show(FragmentManager manager, String tag) {
        // The passed tag is ignored and the class simple name is used as the tag. show is skipped
        // when the manager already holds a fragment under that name.
        String name = getClass().getSimpleName();
        if (manager.findFragmentByTag(name) == null) {
            super.show(manager, name);
        }
    }

    public final boolean isViewAvailable() {
        return !(isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final boolean getCancelableDialog() {
        return this.cancelable;
    }

    // Read when the dialog is built, so it must be set before show.
    public final void setCancelableDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * A found view is cached by id. Returns null, caching nothing, when there is no view or the id
     * is absent.
     */
    public View findCachedView(int id) {
        View result = this.viewCache.get(id);
        if (result == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            result = root.findViewById(id);
            if (result != null) {
                this.viewCache.put(id, result);
            }
        }
        return result;
    }

    public View getCachedView(int id) {
        return findCachedView(id);
    }

    public View findCachedViewById(int id) {
        return findCachedView(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        // When cancelable is false, back press is swallowed here as well as through setCancelable.
        // cancelable is read when onCreateDialog builds the dialog.
        Dialog dialog = new Dialog(activity, getTheme()) {

            @Override
            public void onBackPressed() {
                if (BaseDialog.this.cancelable) {
                    super.onBackPressed();
                }
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // Features have to be requested before content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCancelable(this.cancelable);
        dialog.setCanceledOnTouchOutside(this.cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = requireDialog().getWindow();
            if (window != null) {
                // Full width and wrapped height. The background
                // is fully transparent, so only the layout's own background shows.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            window = requireDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
