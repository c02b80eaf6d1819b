/*
 * Carries an image string, a thumbnail string and an integer width and height, and writes them
 * into an Android Parcel so instances can be passed in Intents and Bundles.
 */
package com.bradera.app.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageEntity implements Parcelable{

    public String image;
    public String thumbnail;
    public int width;
    public int height;

    public ImageEntity() {
        super();
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; adding or moving a field in
     * only one of the two scrambles every value after it.
     */
    protected ImageEntity(Parcel in) {
        image = in.readString();
        thumbnail = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeInt(width);
        dest.writeInt(height);
    }

}
