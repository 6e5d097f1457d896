package com.welrivio.core.data.remote.ebook

/**
 * Abbildung, Bild
 */
data class EbookDatabaseChapterImage(
    /**
     * ID des Bildes
     */
    val id: Long,
    /**
     * Referenz auf Kapitel
     */
    val chapterId: Long,
    /**
     * Bildbeschreibung, kann null sein
     */
    val description: String?,
    /**
     * Dateiname der Bild-Datei
     */
    val filename: String
)
