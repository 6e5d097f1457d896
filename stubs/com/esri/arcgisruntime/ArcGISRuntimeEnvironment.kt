// Stand-in for the ArcGIS Runtime SDK's environment (the map renderer is not served here).
// Only the members the app calls. There is no licence server: every key is refused, so the
// runtime stays unlicensed.
package com.esri.arcgisruntime

object ArcGISRuntimeEnvironment {

    var isLicensed = false
        private set

    @JvmStatic
    fun setLicense(licenseKey: String) {
        isLicensed = false
    }
}
