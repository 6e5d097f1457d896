package com.welrivio.core.data.remote.ebook

/**
 * Kapitelverwaltung
 */
data class Chapter(
    /**
     * ID des Kapitels
     */
    val id: Long,
    /**
     * Referenz auf das Tourobjekt
     */
    val tourId: Long,
    /**
     * HTML des Kapitels
     */
    val html : String,
    /**
     * GUID (Globaly Unique ID) der OPS-Datei
     */
    val opsId: String,
){
    /**
     * Derived from id on each read, never stored; id 42 gives chapter_42.html.
     */
    val chapterHtmlFilename: String
        get() = "chapter_$id.html"
}
