// Stand-in for com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
// (florent37 inline-activity-result, not served): onSuccess for RESULT_OK, onFailed otherwise.
package com.github.florent37.inlineactivityresult.callbacks;

import com.github.florent37.inlineactivityresult.Result;

public interface ActivityResultListener {
    void onSuccess(Result result);

    void onFailed(Result result);
}
