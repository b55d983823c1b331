// Stand-in for com.github.florent37.inlineactivityresult.request.RequestActivityForResult (florent37
// inline-activity-result, not served): starts an Intent for a result, with optional options.
package com.github.florent37.inlineactivityresult.request;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class RequestActivityForResult implements Request {
    private final Intent intent;
    private final Bundle options;

    public RequestActivityForResult(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void execute(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode, options);
    }
}
