/*
 * A Parcelable record of title, content, cover, new flag, type, resource id and background colour.
 * Each secondary constructor fills only some fields, and the rest keep their defaults: empty text,
 * "0" for isNew and 0 for the numbers. writeToParcel and the Parcel constructor must keep the same
 * field order, and the CREATOR companion rebuilds instances through that constructor.
 */
package com.project.http.entity

import android.os.Parcel
import android.os.Parcelable

class FoundEntity() : Parcelable {

  var title: String = ""
  var content: String = ""
  var cover: String = ""
  var isNew: String = "0"
  var type: Int = 0
  var resInt: Int = 0
  var backColor: Int = 0

  /**
   * Reads must follow writeToParcel's order: title, content, cover, resInt, backColor, type, isNew.
   */
  constructor(parcel: Parcel) : this() {
    title = parcel.readString()
    content = parcel.readString()
    cover = parcel.readString()
    resInt = parcel.readInt()
    backColor = parcel.readInt()
    type = parcel.readInt()
    isNew = parcel.readString()
  }

  constructor(title:String,content:String,resInt:Int):this(){
    this.title = title
    this.content = content
    this.resInt = resInt
  }

  /**
   * This constructor leaves content and cover empty and isNew at "0".
   */
  constructor(type: Int, title: String, resInt: Int,backColor:Int) : this() {
    this.type = type
    this.title = title
    this.resInt = resInt
    this.backColor = backColor
  }

  constructor(title: String, content: String, resInt: Int, isNew: String):this(){
    this.title = title
    this.content = content
    this.resInt = resInt
    this.isNew = isNew
  }

  constructor(title: String, content: String, cover: String) : this() {
    this.title = title
    this.content = content
    this.cover = cover
  }
  /**
   * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
   * unparcel this class; the CERTIFY_ values live in this same object.
   */
  companion object CREATOR :
      Parcelable.Creator<FoundEntity> {
    /**
     * These values are private and can be read only through the getters below.
     */
    private val CERTIFY_CARD = 0
    private var CERTIFY_HOUSE = 1
    private var CERTIFY_CAR = 2
    private var CERTIFY_RECORD = 3
    private var CERTIFY_PHONE = 4

    fun getCERTIFY_CARD(): Int {
      return CERTIFY_CARD
    }

    fun getCERTIFY_HOUSE(): Int {
      return CERTIFY_HOUSE
    }

    fun getCERTIFY_CAR(): Int {
      return CERTIFY_CAR
    }

    fun getCERTIFY_RECORD(): Int {
      return CERTIFY_RECORD
    }

    fun getCERTIFY_PHONE(): Int {
      return CERTIFY_PHONE
    }

    override fun createFromParcel(parcel: Parcel): FoundEntity {
      return FoundEntity(parcel)
    }

    override fun newArray(size: Int): Array<FoundEntity?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Parcel values carry no names, so any field added here must be read back at the same position
   * in the Parcel constructor.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {

    parcel.writeString(title)
    parcel.writeString(content)
    parcel.writeString(cover)
    parcel.writeInt(resInt)
    parcel.writeInt(backColor)
    parcel.writeInt(type)
    parcel.writeString(isNew)
  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

}
