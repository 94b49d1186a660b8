/*
 * Carries a user's name and the feature and photo URLs between components as a Parcelable. It also
 * holds featureArray and photoBitmap, which are filled in memory on recognition. Only the three
 * strings are parceled, in the same order both ways, so featureArray and photoBitmap are null
 * after unparceling.
 */
package com.gardanex.faceRec;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Title 用户信息，photoBitmap不用后要及时recycle
 */
public class UserInfo implements Parcelable {

    public UserInfo() {
    }

    public String name;

    /**
     * 特征码url
     */
    public String featureUrl;
    /**
     * 照片url
     */
    public String photoUrl;

    public byte[] featureArray;
    public Bitmap photoBitmap;

    /**
     * The read order must match writeToParcel: name, then featureUrl, then photoUrl.
     */
    protected UserInfo(Parcel in) {
        name = in.readString();
        featureUrl=in.readString();
        photoUrl=in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfo{" +
                "name='" + name + '\'' +
                ", featureUrl='" + featureUrl + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(featureUrl);
        dest.writeString(photoUrl);
    }
}
