/*
 * Carries one shortcut tile's display name, search name, action, icon and marking flag, and packs
 * them into an Android Parcel and back. writeToParcel and the CREATOR read them in the same order;
 * that order must stay identical on both sides or the fields will be shifted.
 */
package com.autonavi.map.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A life-service shortcut tile.
 */
public class Shortcut implements Parcelable {
    public String displayName;
    public String searchName;
    public String actionType;
    public String actionUrl;
    public String iconUrl;
    public String iconPath;
    public Boolean isMarking;

    public Shortcut() {
    }

    /** Handed between threads in a Bundle (the trip-helper list). */
    public static final Creator<Shortcut> CREATOR = new Creator<Shortcut>() {
        @Override
        public Shortcut createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them.
            Shortcut s = new Shortcut();
            s.displayName = in.readString();
            s.searchName = in.readString();
            s.actionType = in.readString();
            s.actionUrl = in.readString();
            s.iconUrl = in.readString();
            s.iconPath = in.readString();
            // readValue pairs with writeValue and restores a null flag as null, which a plain
            // boolean read could not.
            s.isMarking = (Boolean) in.readValue(Boolean.class.getClassLoader());
            return s;
        }

        @Override
        public Shortcut[] newArray(int size) {
            return new Shortcut[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(searchName);
        out.writeString(actionType);
        out.writeString(actionUrl);
        out.writeString(iconUrl);
        out.writeString(iconPath);
        // writeValue is used so a null flag survives the round trip.
        out.writeValue(isMarking);
    }
}
