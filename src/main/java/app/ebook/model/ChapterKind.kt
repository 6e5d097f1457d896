/*
 * Classifies an ebook chapter as one of three kinds: story, tip or info.
 */
package app.ebook.model

enum class ChapterKind {
    STORY,
    TIP,
    INFO
}
