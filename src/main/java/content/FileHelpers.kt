package content

import java.io.File

object FileHelpers {
    /**
     * Makes sure the folder that holds the file exists.
     */
    fun prepareFile(file: File) {
        file.parentFile?.mkdirs()
    }
}
