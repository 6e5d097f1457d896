/*
 * Maps a resource name to an integer position.
 */
package app.content

interface IndexResolver {
    fun indexOf(resourceName: String): Int
}
