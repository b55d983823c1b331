// Stand-in for com.github.florent37.inlineactivityresult.request.Request (florent37
// inline-activity-result, not served): how to start the activity whose result is awaited.
package com.github.florent37.inlineactivityresult.request;

import androidx.fragment.app.Fragment;

public interface Request {
    void execute(Fragment fragment, int requestCode);
}
