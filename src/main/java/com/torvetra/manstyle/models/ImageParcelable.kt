package com.torvetra.manstyle.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * A saved picture: its file name and path and the decoded bitmap. Parcelable, so the gallery can
 * hand the whole list to the slideshow in a Bundle.
 */
class ImageParcelable(val name: String, val path: String, val bitmap: Bitmap?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!,
            parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeParcelable(bitmap, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageParcelable> {
        override fun createFromParcel(parcel: Parcel): ImageParcelable = ImageParcelable(parcel)

        override fun newArray(size: Int): Array<ImageParcelable?> = arrayOfNulls(size)
    }
}
