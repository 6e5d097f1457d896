package app.ebook.model

import com.welrivio.core.data.remote.ebook.Chapter

/** Source of ebook chapters. */
interface ChapterSource {
    /**
     * Never null; a source without chapters returns an empty list.
     */
    val chapters: List<Chapter>
}
