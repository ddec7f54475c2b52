/*
 * Parcelable pairing a path with a FileCategory; FileGroup keeps these in its item list.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.FileCategory;

public class FileItem implements Parcelable {
    public String path;
    public FileCategory category;

    protected FileItem(Parcel in) {
        path = in.readString();
        int tmpCategory = in.readInt();
        // The category travels as its enum ordinal, with -1 standing for null, so writer and
        // reader depend on the same FileCategory constant order; an ordinal outside values()
        // throws ArrayIndexOutOfBoundsException.
        category = tmpCategory == -1 ? null : FileCategory.values()[tmpCategory];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(this.category == null ? -1 : this.category.ordinal());
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
