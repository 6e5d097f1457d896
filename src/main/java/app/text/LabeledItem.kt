/*
 * Lets an item supply a text label; the covariant T appears in no member.
 */
package app.text

interface LabeledItem<out T> {
    fun label(): String
}
