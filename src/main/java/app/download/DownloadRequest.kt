/*
 * One file to fetch, with its source URL, its priority, the destination file and a mutable state.
 */
package app.download

import java.io.File

class DownloadRequest(
    val url: String,
    val priority: Int,
    val destination: File
){
    var state:Int = 0
}
