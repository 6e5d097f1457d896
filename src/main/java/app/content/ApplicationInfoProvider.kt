package app.content

import android.app.Application
import javax.inject.Inject

/**
 * The installed app's version, from its package info.
 */
class ApplicationInfoProvider @Inject constructor(private val application: Application) {
    @Suppress("DEPRECATION")
    val versionCode: Int
        get() = application.packageManager.getPackageInfo(application.packageName, 0).versionCode
}
