/*
 * Copies MyProfileFragment's editable flag into a Bundle and back under one key, for the
 * StateSaver calls in the fragment's save and restore hooks.
 */
package com.torvono.producer.home

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `MyProfileFragment$$StateSaver`<T: MyProfileFragment> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(MyProfileFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun restore(target: T, state: Bundle?) {
        // Restore reads the same "Editable" key that save writes, so the two keys must be changed
        // together.
        target.editable = HELPER.getBoolean(state, "Editable")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "Editable", target.editable)
    }
}
