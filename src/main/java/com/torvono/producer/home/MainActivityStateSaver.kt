/*
 * Saves and restores MainActivity's currentMenu as a Serializable under the "CurrentMenu" key,
 * with bundle access delegated to an InjectionHelper built over an empty bundler map. save runs
 * from onSaveInstanceState and restore from onCreate.
 */
package com.torvono.producer.home

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import menu.MenuType
import java.util.HashMap

class `MainActivity$$StateSaver`<T : MainActivity> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper
                = InjectionHelper("com.torvono.producer.home.MainActivity\$\$StateSaver", BUNDLERS)
    }
    override fun restore(target: T, bundle: Bundle) {
        // The cast expects the entry that save wrote under the same key.
        target.currentMenu = HELPER.getSerializable(bundle, "CurrentMenu") as MenuType;
    }

    override fun save(target: T, bundle: Bundle) {
        HELPER.putSerializable(bundle, "CurrentMenu", target.currentMenu)
    }
}
