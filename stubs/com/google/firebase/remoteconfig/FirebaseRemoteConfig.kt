// Stand-in for Firebase Remote Config (firebase-config), which is not served here. It starts with
// no values; fetchAndActivate() takes them from the JSON file named by the system property
// "welrivio.remoteConfig" ({"key": value, ...}; a value that is not a string is kept as its JSON
// text). With no property or no file there are no values, and every key reads as "".
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private var values: Map<String, String> = emptyMap()
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val file = System.getProperty(SOURCE_PROPERTY)?.let { File(it) }
        val fetched = if (file != null && file.exists()) {
            JsonParser().parse(file.readText()).asJsonObject.entrySet().associate { (key, value) ->
                key to if (value.isJsonPrimitive) value.asString else value.toString()
            }
        } else emptyMap()
        val changed = fetched != values
        values = fetched
        return Tasks.forResult(changed)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(values[key] ?: "")

    companion object {
        const val SOURCE_PROPERTY = "welrivio.remoteConfig"
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString(): String = value
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
