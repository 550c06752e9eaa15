/*
 * Parcelable list item with an id, three text fields and a checked flag; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package items

import android.os.Parcel
import android.os.Parcelable

class DataItem(
    private val itemId : Int,
    val title : String,
    val description : String,
    val subDescription : String = "",
    private var checked : Boolean = false
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; a null string becomes "" and any nonzero byte means
     * checked.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All five fields, including the private id and checked, decide equality, so two items that
     * differ only in checked are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataItem) return false

        if (itemId != other.itemId) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (subDescription != other.subDescription) return false
        if (checked != other.checked) return false

        return true
    }

    /**
     * Uses the same five fields as equals with the usual multiplier of 31, so equal items get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = itemId
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subDescription.hashCode()
        result = 31 * result + (if (checked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DataItem(id=$itemId, title=$title, description=$description, subDescription=$subDescription, checked=$checked)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(itemId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(subDescription)
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(if (checked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DataItem> {
        override fun createFromParcel(parcel: Parcel): DataItem {
            return DataItem(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls, which the Parcel framework then
         * fills.
         */
        override fun newArray(size: Int): Array<DataItem?> {
            return arrayOfNulls(size)
        }
    }


}
