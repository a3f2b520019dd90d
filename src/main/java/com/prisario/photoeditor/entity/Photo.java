/*
 * Holds one gallery photo's media id, path, dates and folder, and carries it between screens as a
 * Parcelable. writeToParcel and the Parcel constructor move the six fields in one fixed order, and
 * CREATOR is how Android rebuilds a Photo from that stream.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the device's gallery as the photo editor takes it: its media id, file path (data), dates and folder.
 */
public class Photo implements Parcelable {
    private int id;
    private String data;
    private long dateTaken;
    private long lastModify;
    private int bucketId;
    private String bucketName;

    public Photo() {
    }

    /**
     * Sets only the path; id, both dates and bucketId stay 0 and bucketName stays null.
     */
    public Photo(String data) {
        this.data = data;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: int, string, two longs, int, string.
     * Adding or moving a field means changing both methods together, or every later field is read
     * from the wrong bytes.
     */
    protected Photo(Parcel in) {
        id = in.readInt();
        data = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        bucketId = in.readInt();
        bucketName = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(data);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
    }

    /**
     * Android finds this static field by name to unparcel a Photo, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
