/*
 * Lets an already built ViewModel be handed to ViewModelProvider through a factory that returns
 * it.
 */
package app.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> T.createFactory() = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this same instance whatever modelClass asks for, so callers must request this
        // instance's own type.
        return this@createFactory as T
    }
}
