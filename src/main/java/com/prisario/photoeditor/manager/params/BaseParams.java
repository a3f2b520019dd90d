/*
 * Shared base of the editor screens' launch arguments, parcelled into an Intent under EXTRA. The
 * self-typed parameter T lets each setter return the concrete subclass, so calls chain as in new
 * EditorParams().setPhotos(list).setPhotoPath(p). writeToParcel and the Parcel constructor move
 * photos, path, share delegate and home delegate in that one order, and each subclass only adds a
 * CREATOR and, where needed, extra setters.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;

import java.util.ArrayList;

/**
 * What a photo editor screen is opened with: the photos (or the one photo's path) and the host's share and home
 * delegates. Each screen's params class names its setters for its callers.
 */
public abstract class BaseParams<T extends BaseParams<T>> implements Parcelable {
    public static final String EXTRA = "photo_editor_params";

    protected ArrayList<Photo> photos = new ArrayList<>();
    protected String photoPath;
    /**
     * Defaults, so a caller that sets no delegate still gets a working share and home action.
     */
    protected IGoShareDelegate shareDelegate = new GoShareDelegate();
    protected IGoHomeDelegate homeDelegate = new GoHomeDelegate();

    protected BaseParams() {
    }

    protected BaseParams(Parcel in) {
        // Must mirror the write order in writeToParcel exactly, or the fields are read from the
        // wrong place.
        photos = in.createTypedArrayList(Photo.CREATOR);
        photoPath = in.readString();
        // Uses the concrete params class's loader so a delegate class defined by the host app can
        // be found when unparcelling.
        shareDelegate = in.readParcelable(getClass().getClassLoader());
        homeDelegate = in.readParcelable(getClass().getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public T setPhotos(ArrayList<Photo> photos) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        this.photos = photos;
        // The cast holds because each subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setShowAdsDelegate(IGoShareDelegate delegate) {
        this.shareDelegate = delegate;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setGoHomeDelegate(IGoHomeDelegate delegate) {
        this.homeDelegate = delegate;
        return (T) this;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeString(photoPath);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }
}
