package com.torvono.producer.general

import android.content.Intent
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener

/**
 * Hands CommonActivity's result (code and data, whether RESULT_OK or not) to launch()'s onDone.
 */
class OnDoneCallback(private val onDone: (resultCode: Int, resultIntent: Intent?) -> Unit) : ActivityResultListener {
    override fun onSuccess(result: Result) {
        onDone(result.resultCode, result.data)
    }

    override fun onFailed(result: Result) {
        onDone(result.resultCode, result.data)
    }
}
