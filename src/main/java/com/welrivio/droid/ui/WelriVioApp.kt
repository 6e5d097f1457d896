package com.welrivio.droid.ui

import analytics.MmvFirebaseAnalytics
import android.content.Context
import android.content.pm.ApplicationInfo
import android.webkit.WebView
import app.di.ActivitySubcomponent
import app.di.AppComponent
import app.di.DaggerAppComponent
import app.di2.AppModule
import app.di2.NetworkModule
import app.di2.UserProductModule
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment
import com.google.gson.Gson
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.infra.DownloadManagerHolder
import db.DatabaseModule
import app.logging.Logger
import androidx.multidex.MultiDexApplication
import com.jakewharton.threetenabp.AndroidThreeTen
import javax.inject.Inject

class WelriVioApp : MultiDexApplication() {

    /**
     * The application wide component, containing everything needed
     * for the core functionality
     */
    lateinit var applicationComponent: AppComponent
        private set

    /**
     * components needed for the specific user
     */
    var userComponent: ActivitySubcomponent? = null
        private set

    @Inject
    lateinit var applicationSubscriptions: DownloadManagerHolder

    @Inject
    lateinit var mmvFirebaseAnalytics: MmvFirebaseAnalytics

    /**
     * Loads the saved user product
     */
    private fun loadUserProduct(): UserProductDto {
        val sharedPref = getSharedPreferences(PREFS_NAME_PRODUCT, Context.MODE_PRIVATE)
        // The value is the JSON written by saveUserProduct. It is null until a product has been
        // saved.
        val stringTest = sharedPref.getString(PREFS_CURRENCT_USER_PRODUCT, null)
        if (stringTest == null) {
            Logger.warn("APP", "no serialized product found")
        }
        return Gson().fromJson(stringTest, UserProductDto::class.java)
    }

    /**
     * Saves the user product
     */
    private fun saveUserProduct(currentUserProduct: UserProductDto) {
        val serializedProduct = Gson().toJson(currentUserProduct)
        val sharedPref = getSharedPreferences(PREFS_NAME_PRODUCT, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString(PREFS_CURRENCT_USER_PRODUCT, serializedProduct)
            // commit() writes synchronously, so the product is on disk before updateUserComponent
            // returns and refreshUserComponent can read it back.
            commit()
        }
    }

    /**
     * Replaces the user component for the given product and saves the product
     */
    fun updateUserComponent(currentUserProduct: UserProductDto): ActivitySubcomponent? {
        // The previous user session is closed before it is replaced, so at most one session stays
        // open.
        userComponent?.userSession()?.close()
        userComponent =
            applicationComponent.createUserComponent(UserProductModule(currentUserProduct))
        saveUserProduct(currentUserProduct)
        return userComponent
    }

    fun refreshUserComponent() {
        // The component is rebuilt from the last saved product, not from the one held in memory.
        val currentProduct = loadUserProduct()
        userComponent?.userSession()?.close()
        userComponent = applicationComponent.createUserComponent(UserProductModule(currentProduct))
    }

    /**
     * On Create of I application for instatiating andinjecting the modules
     */
    override fun onCreate() {
        super.onCreate()

        AndroidThreeTen.init(this)

        // Web content debugging is turned on only for builds that have the debuggable flag.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // No debug output to a webview in release mode
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Note: License information is personal and must be stored in a safe location (not e.g. checked into your source code repository)
        ArcGISRuntimeEnvironment.setLicense("YOUR_ARCGIS_RUNTIME_LICENSE_KEY")

        //Create an initialize the component with modules
        //This allows us to pass the application object to the dependency graph
        applicationComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .networkModule(NetworkModule())
            .databaseModule(DatabaseModule(this))
            .build()

        //inject the app in the components
        applicationComponent.inject(this)
        applicationSubscriptions.observeDownloads()

    }

    companion object {

        /**
         * The key keeps this spelling; renaming it would leave any product saved under the old key
         * unread.
         */
        const val PREFS_CURRENCT_USER_PRODUCT = "PREFS_CURRENCT_USER_PRODUCT"
        const val PREFS_NAME_PRODUCT = "user_product"

    }

}
