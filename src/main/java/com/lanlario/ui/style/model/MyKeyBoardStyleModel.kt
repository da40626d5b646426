/*
 * Holds one keyboard style's settings, with sizes, transparency and colours stored as strings, and
 * lets Android pass it between components in a Parcel. writeToParcel writes the fields in a fixed
 * order and Creator reads them back in that same order, so any new field must be added to both at
 * the same position.
 */
package com.lanlario.ui.style.model

import android.os.Parcel
import android.os.Parcelable

data class MyKeyBoardStyleModel(var id : Int = 0, var keyboardHeight : String = "250", var fontSize : String = "12", var btnTransparency : String = "", var keyBoardBackgroundColor : String = "0", var btnColor : String = "0",
    var fontColor : String = "0", var isSelected : Boolean = false, var isDefault : Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(keyboardHeight)
        parcel.writeString(fontSize)
        parcel.writeString(btnTransparency)
        parcel.writeString(keyBoardBackgroundColor)
        parcel.writeString(btnColor)
        parcel.writeString(fontColor)
        // Booleans are written as ints, 1 for true and 0 for false; createFromParcel turns any
        // non-zero value back into true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isDefault) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MyKeyBoardStyleModel> {
        override fun createFromParcel(parcel: Parcel): MyKeyBoardStyleModel {
            // Arguments follow the constructor's parameter order, which matches the write order;
            // each !! throws if a string arrives null.
            return MyKeyBoardStyleModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MyKeyBoardStyleModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyKeyBoardStyleModel> = Creator()
    }
}
