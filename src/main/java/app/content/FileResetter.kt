package app.content

import java.io.File

/**
 * Clears a file before it is written anew: the old file goes and its folder is made.
 */
object FileResetter {
    fun reset(file: File) {
        file.delete()
        file.parentFile?.mkdirs()
    }
}
