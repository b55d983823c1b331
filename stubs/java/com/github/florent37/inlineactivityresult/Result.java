// Stand-in for com.github.florent37.inlineactivityresult.Result (florent37 inline-activity-result,
// not served): the request code, result code and data an activity returned.
package com.github.florent37.inlineactivityresult;

import android.content.Intent;

public class Result {
    private final InlineActivityResult inlineActivityResult;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;
    private final Throwable cause;

    Result(InlineActivityResult inlineActivityResult, int requestCode, int resultCode, Intent data, Throwable cause) {
        this.inlineActivityResult = inlineActivityResult;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.cause = cause;
    }

    public InlineActivityResult getInlineActivityResult() {
        return inlineActivityResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public Throwable getCause() {
        return cause;
    }
}
