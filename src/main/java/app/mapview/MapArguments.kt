/*
 * Carries the arguments for opening the map view and passes them between Android components as a
 * Parcelable. The companion object is the Parcelable creator and also holds the integer kind
 * constants, plus getters and aliases that return the same values. The kind is stored in primaryId
 * and is checked by isEntityKind and by the map view model. Fields written in writeToParcel are
 * read back by the Parcel constructor in the same order.
 */
package app.mapview

import android.os.Parcel
import android.os.Parcelable

class MapArguments():Parcelable {

    companion object CREATOR : Parcelable.Creator<MapArguments> {
        /**
         * KIND_NONE and KIND_UNSET share the value 0, so any comparison against one also matches
         * the other.
         */
        val KIND_NONE: Int = 0
        val KIND_UNSET: Int = 0
        val KIND_ENTITY: Int = 1
        val KIND_VIEWPOINT: Int = 2
        val KIND_LAYER: Int = 3
        val KIND_EXTENT: Int = 4
        val KIND_BOOKMARK: Int = 5
        val KIND_ROUTE: Int = 6

        private  val STATE_ENTITY: Int = 1
        private  val STATE_VIEWPOINT: Int = 2
        private  val STATE_LAYER: Int = 3
        private  val STATE_EXTENT: Int = 4
        private  val STATE_BOOKMARK: Int = 5
        private  val STATE_ROUTE: Int = 6

        override fun createFromParcel(parcel: Parcel): MapArguments {
            return MapArguments(parcel)
        }

        override fun newArray(size: Int): Array<MapArguments?> {
            return arrayOfNulls(size)
        }
        val kindViewpoint: Int get() = KIND_VIEWPOINT
        val kindEntity: Int get() = KIND_ENTITY
        val kindUnset: Int get() = KIND_UNSET
        val kindRoute: Int get() = KIND_ROUTE
        val kindBookmark: Int get() = KIND_BOOKMARK
        val kindExtent: Int get() = KIND_EXTENT
        val kindLayer: Int get() = KIND_LAYER
        val kindNone: Int get() = KIND_NONE

        // The same kinds under the names their callers use.
        val MAP_PRODUCT_UID: Int = KIND_UNSET
        val MAP_ENTRY: Int = KIND_VIEWPOINT
        val INDEX_FRAGMENT_ZOOM: Int = KIND_NONE
        val tourDetailLayerId: Int = KIND_VIEWPOINT
        val typePois: Int = KIND_UNSET
        val typeTours: Int = KIND_ENTITY
        val defaultMode: Int = KIND_NONE
        val defaultMapType: Int = KIND_UNSET
        val defaultZoomLevel: Int = KIND_NONE
        fun poisPrimaryId(): Int = KIND_UNSET
        fun defaultMapMode(): Int = KIND_BOOKMARK
        fun defaultLayer(): Int = KIND_NONE

    }
    /**
     * Secondary constructors run the primary constructor first, so the property initializers below
     * apply before these bodies. Fields that are not passed keep their defaults: offline false,
     * visible true and loaded true.
     */
    constructor(primaryId: Int?, secondaryId: Int?) :this() {
        this.primaryId=primaryId
        this.secondaryId=secondaryId
    }
    constructor(primaryId: Int?, secondaryId: Int?, entityName: String? ) :this() {
        this.primaryId=primaryId
        this.secondaryId=secondaryId
        this.entityName=entityName
    }
    constructor(primaryId: Int?, secondaryId: Int?, entityKey: String? , entityName: String?) :this() {
        this.primaryId=primaryId
        this.secondaryId=secondaryId
        this.entityKey=entityKey
        this.entityName=entityName
    }

    var primaryId:Int?=null
    var secondaryId:Int?=null
    var extentId:Long?=null
    var entityName:String?=null
    var entityKey:String?=null
    var offline:Boolean=false
    var sourceType:Int?=null
    var visible:Boolean= true
    var fromSettings:Boolean=false
    var loaded:Boolean= true
    val isFromSettings: Boolean get() = fromSettings
    val isLoaded: Boolean get() = loaded


    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering, adding or
     * removing a field on one side only shifts every later read. A null written by writeValue
     * comes back as null, and the safe casts also give null for a value of another type.
     */
    constructor(parcel: Parcel) : this() {
        primaryId = parcel.readValue(Int::class.java.classLoader) as? Int
        secondaryId = parcel.readValue(Int::class.java.classLoader) as? Int
        entityName = parcel.readString()
        extentId = parcel.readValue(Long::class.java.classLoader) as? Long
        offline = parcel.readByte() != 0.toByte()
        visible = parcel.readByte() != 0.toByte()
        loaded = parcel.readByte() != 0.toByte()
        entityKey = parcel.readString()
        sourceType = parcel.readValue(Int::class.java.classLoader) as? Int
        fromSettings = parcel.readByte() != 0.toByte()
    }


    /**
     * True only when primaryId is KIND_LAYER or KIND_ENTITY. For example, 3 or 1 gives true, while
     * 2 or null gives false.
     */
    fun isEntityKind():Boolean{
        return primaryId!=null&&primaryId==kindLayer || primaryId!=null&&primaryId==kindEntity
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are stored as single bytes, 1 for true and 0 for false. The nullable values go
     * through writeValue so that null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(primaryId)
        parcel.writeValue(secondaryId)
        parcel.writeString(entityName)
        parcel.writeValue(extentId)
        parcel.writeByte(if (offline) 1 else 0)
        parcel.writeByte(if (visible) 1 else 0)
        parcel.writeByte(if (loaded) 1 else 0)
        parcel.writeString(entityKey)
        parcel.writeValue(sourceType)
        parcel.writeByte(if (fromSettings) 1 else 0)
    }

}
