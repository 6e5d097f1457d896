/*
 * Declares how callers read a bundled asset or copy it to a file.
 */
package app.content

import java.io.File
import java.io.IOException

interface AssetsHelper
{
    @Throws(IOException::class)
    fun readAsset(assetPath : String) : String
    fun copyAssetTo(assetPath : String, toFile : File)
}
