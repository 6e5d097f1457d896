/*
 * Resolves a drawable name to its resource id in the app's own package; getIdentifier returns 0
 * when no such drawable exists.
 */
package com.welrivio.droid.infra

import android.app.Application
import app.content.IndexResolver
import javax.inject.Inject

class DrawableResolver @Inject constructor(private val application: Application) : IndexResolver {

    override fun indexOf(name: String): Int {
        return application.resources.getIdentifier(name, "drawable", application.packageName)
    }

}
