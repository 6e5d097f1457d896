package com.welrivio.core.data.remote.ebook

/**
 * Ausgabe des eBooks
 */
data class Edition(
    /** ID */
    val id: Long,
    /** GUID der Ausgabe */
    val editionGuid: String,
    /** Jahr der Ausgabe */
    val year: Int,
    /**
     *  Sprache
     */
    val langauge: String,
    /**
     * Name der Ausgabe
     */
    val name: String,
    /**
     * das Stylesheet
     */
    val styleSheet: String,
)
