/*
 * Holds one point of interest as a plain value type: its coordinates, nullable address and contact
 * text, display fields and a worth-seeing flag.
 */
package com.welrivio.core.data.remote.pois

/**
 * Only categories and attributes are var and default to empty lists, so they can be assigned after
 * construction; they still take part in equals and hashCode.
 */
data class Poi(
    val id: Long,
    val uniqueId: String, // ID que debe de coincidir con el uniqueId de los capítulos
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val street: String?,
    val streetNumber: String?,
    val city: String?,
    val postcode: String?,
    val country: String?,
    val zoom: Int,
    val elevation: Int,
    val shortDescription: String?,
    val website: String?,
    val phoneNumber: String?,
    val faxNumber: String?,
    val rootCategory: String,
    val iconName: String,
    val isWorthSeeing: Boolean,
    var categories: List<Category> = emptyList(),
    var attributes: List<Attribute> = emptyList()
)
