/*
 * Holds a titled list of FileItem entries with optional ExtraData and an expanded flag, and
 * carries them across Android Parcels; writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.FileCategory;

import java.util.LinkedList;

public class FileGroup implements Parcelable {

    public static final Parcelable.Creator<FileGroup> CREATOR
            = new Parcelable.Creator<FileGroup>() {
        public FileGroup createFromParcel(Parcel in) {
            return new FileGroup(in);
        }

        public FileGroup[] newArray(int size) {
            return new FileGroup[size];
        }
    };
    public LinkedList<FileItem> items = new LinkedList<>();

    public ExtraData extra;

    public String title;

    public boolean expanded = false;

    /**
     * Returns the category of the head item; a null or empty list gives FileCategory.UNKNOWN,
     * while a head item whose own category is null gives null.
     */
    public FileCategory getFirstCategory() {

        if(items != null && items.peek() != null) {
            return items.peek().category;
        }
        return FileCategory.UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
        dest.writeSerializable(this.extra);
        dest.writeString(this.title);
        // The boolean travels as one byte, 1 for true; the reader treats any nonzero byte as true.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    public FileGroup() {
    }

    private FileGroup(Parcel in) {
        this.items = new LinkedList<FileItem>();
        in.readList(this.items, FileItem.class.getClassLoader());
        this.extra = (ExtraData) in.readSerializable();
        this.title = in.readString();
        this.expanded = in.readByte() != 0;
    }
}
