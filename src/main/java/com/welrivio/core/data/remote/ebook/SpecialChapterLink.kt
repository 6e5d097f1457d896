/*
 * Points to a titled HTML anchor in a chapter, tagged with its ChapterKind.
 */
package com.welrivio.core.data.remote.ebook

import app.ebook.model.ChapterKind

data class SpecialChapterLink(
    val id: Long,
    val chapterId: Long,
    val chapterOpsId: String,
    val htmlAnchor: String,
    val title: String,
    val linkType: ChapterKind
)
