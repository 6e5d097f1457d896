/*
 * Declares the step that reads a GPX file into GpxContent.
 */
package gpx

import java.io.File

interface GpxFileParser {
    fun parse(file: File): GpxContent
}
