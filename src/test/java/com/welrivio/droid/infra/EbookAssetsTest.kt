package com.welrivio.droid.infra

import android.app.Application
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EbookAssetsTest {

    @get:Rule
    val dir = TemporaryFolder()

    // The names EbookContentInstaller copies; the libraries among them come from WebJars in the build.
    @Test
    fun everyAssetTheEbookInstallerCopiesShipsWithTheApp() {
        val assets = AssetFileHelper(RuntimeEnvironment.getApplication())
        assertTrue(assets.readAsset("contentTemplate.html").contains("###CONTENT###"))
        listOf("jquery-latest.min.js", "jquery.scrollTo.min.js", "ebook.js", "reset.css", "rangy.config.js",
            "rangy-classapplier.js", "rangy-core.js", "rangy-highlighter.js", "rangy-selectionsaverestore.js",
            "rangy-serializer.js", "Balken_01.otf", "OpenSansMMV-Light.otf", "OpenSansMMV-Regular.otf",
            "OpenSansMMV-Semibold.otf", "VelaMMV-Bold.otf", "VelaMMV-Italic.otf", "VelaMMV-Regular.otf",
            "note-ebook-button.png").forEach {
            val file = File(dir.root, it)
            assets.copyAssetTo(it, file)
            assertTrue(it, file.length() > 0)
        }
    }
}
