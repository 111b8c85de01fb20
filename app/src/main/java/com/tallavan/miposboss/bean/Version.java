package com.tallavan.miposboss.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app version the server offers (MiposWaiterApp/queryAppVersionPublish). Versions are text
 * such as "2.1.3"; callers drop the dots and compare the number with the installed versionCode.
 * Parcelable so it can travel to UpdateDialogActivity as an extra.
 */
public class Version implements Parcelable {
    private String updateVersion; // 最新版本
    private String minRequireVersion; // 最低要求版本
    private String updateContent; // 更新内容
    private String downloadLink; // 下载地址
    private String isForce; // 是否强制更新
    private String downloadMd5; // 安装包md5

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getMinRequireVersion() {
        return minRequireVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getDownloadMd5() {
        return downloadMd5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Version(Parcel).
        dest.writeString(this.updateVersion);
        dest.writeString(this.minRequireVersion);
        dest.writeString(this.updateContent);
        dest.writeString(this.downloadLink);
        dest.writeString(this.isForce);
        dest.writeString(this.downloadMd5);
    }

    protected Version(Parcel in) {
        this.updateVersion = in.readString();
        this.minRequireVersion = in.readString();
        this.updateContent = in.readString();
        this.downloadLink = in.readString();
        this.isForce = in.readString();
        this.downloadMd5 = in.readString();
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
