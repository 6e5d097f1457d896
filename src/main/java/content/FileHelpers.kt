package content

import java.io.File

/**
 * File-system helpers shared by the content stores.
 */
object FileHelpers {

    /**
     * Makes sure the folder that will hold the file exists.
     */
    fun prepareFile(file: File) {
        file.parentFile?.mkdirs()
    }
}
