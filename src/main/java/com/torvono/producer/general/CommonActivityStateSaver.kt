/*
 * Copies CommonActivity's type field into a Bundle on save and back again on restore, under the
 * key Type.
 */
package com.torvono.producer.general

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

// Saves and restores CommonActivity's @State fields; found by its class name at runtime
class `CommonActivity$$StateSaver`<T : CommonActivity> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS: Map<String, Bundler<*>?> = HashMap<String, Bundler<*>?>()
        private val HELPER: InjectionHelper = InjectionHelper("com.torvono.producer.general.CommonActivity\$\$StateSaver", BUNDLERS)
    }

    override fun restore(target: T, state: Bundle?) {
        // The key must match the one used in save; the cast expects a CommonType stored there, so
        // a missing value would fail it.
        target.type = HELPER.getSerializable(state, "Type") as CommonType
    }

    override fun save(target: T, state: Bundle?) {
        HELPER.putSerializable(state, "Type", target.type)
    }
}
