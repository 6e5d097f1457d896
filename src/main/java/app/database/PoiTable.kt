/*
 * Keeps the table and column names of the point table as constants, so SQL built from them uses
 * one spelling; PoiRepository uses only tableName and writes its column names as literals.
 */
package app.database

/**
 * Table and column names of the point-of-interest table that PoiDatabase creates.
 */
object PoiTable {
    const val tableName = "Poi"
    const val idColumn = "Id"
    const val nameColumn = "Name"
    const val typeColumn = "Type"
    const val latitudeColumn = "Latitude"
    const val longitudeColumn = "Longitude"
    const val addressColumn = "Address"
    /**
     * Holds the same text as the Postcode column that PoiRepository reads into Poi.postcode.
     */
    const val postalCodeColumn = "Postcode"
    const val cityColumn = "City"
    const val countryColumn = "Country"
    /**
     * Names ShortDescription, the column PoiRepository reads into Poi.shortDescription.
     */
    const val descriptionColumn = "ShortDescription"
    const val ratingColumn = "Rating"
    const val categoryColumn = "Category"
    const val websiteColumn = "Website"
    const val phoneColumn = "PhoneNumber"
    const val emailColumn = "Email"
    const val imageColumn = "Image"
    const val sourceColumn = "Source"
    const val urlColumn = "Url"
    const val priceColumn = "Price"
}
