/*
 * Declares where parsed GpxContent is sent; the exporter calls write once per export.
 */
package gpx

interface GpxWriter {
    fun write(content: GpxContent)
}
