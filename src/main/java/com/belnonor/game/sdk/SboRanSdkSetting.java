/*
 * Holds the SDK's initialization settings: the debug flag, orientation, app id and key, channel
 * lock states, game name and splash images. Callers fill them through setters, and the splash
 * images are kept as drawable resource ids looked up from names. The Parcel form written by
 * writeToParcel and read by CREATOR carries only the debug flag, app id and app key. All other
 * fields come back from a parcel at their Java defaults.
 */
package com.belnonor.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonor.game.common.util.UtilResources;

/**
 * Sdk 初始化信息
 */
public class SboRanSdkSetting implements Parcelable {

    private boolean DEBUG;
    private int orientation;
    private String appid;
    private String appkey;

    /**
     * 统一登录界面和悬浮窗，分支渠道锁定为单一状态
     */
    private int lockLoginChannelStatus;
    private int lockFloatingCannelStatus;

    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 横屏启动画面的图片id
     */
    private int splashImgH;
    /**
     * 竖屏启动画面的图片id
     */
    private int splashImgV;
    /**
     * 是否跳过启动画面
     */
    private boolean skipSplash;

    public SboRanSdkSetting() {
    }

    /**
     * Copies only orientation, app key, app id and debug flag; the lock states, game name and
     * splash settings stay at their defaults.
     */
    public SboRanSdkSetting(SboRanSdkSetting sdkSetting) {
        setOrientation(sdkSetting.orientation);
        setAppkey(sdkSetting.appkey);
        setAppid(sdkSetting.appid);
        setDEBUG(sdkSetting.DEBUG);
    }

    public static final Parcelable.Creator<SboRanSdkSetting> CREATOR = new Parcelable.Creator<SboRanSdkSetting>() {

        @Override
        public SboRanSdkSetting createFromParcel(Parcel source) {
            // Reads the fields in exactly the order writeToParcel wrote them; any field not in the
            // parcel stays at its default.
            SboRanSdkSetting initSetting = new SboRanSdkSetting();
            // The boolean travels as one byte: true is written as 1 and false as 0, and any
            // non-zero byte reads back as true.
            initSetting.setDEBUG(source.readByte() != 0);
            initSetting.setAppid(source.readString());
            initSetting.setAppkey(source.readString());
            return initSetting;
        }

        @Override
        public SboRanSdkSetting[] newArray(int size) {
            return new SboRanSdkSetting[size];
        }
    };

    public int getOrientation() {
        return orientation;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public int getSplashImgH() {
        return splashImgH;
    }

    public int getSplashImgV() {
        return splashImgV;
    }

    public boolean isSkipSplash() {
        return skipSplash;
    }

    public void setSkipSplash(boolean skipSplash) {
        this.skipSplash = skipSplash;
    }

    /**
     * Resolves each name to a drawable id at once, so only the ids are kept and the names are not
     * stored.
     */
    public void setSplashImg(String hImgName, String vImgName) {
        this.splashImgH = UtilResources.getDrawableId(hImgName);
        this.splashImgV = UtilResources.getDrawableId(vImgName);
    }

    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CREATOR: first the debug byte, then appid, then
        // appkey.
        dest.writeByte(this.DEBUG ? (byte) 1 : (byte) 0);
        dest.writeString(this.appid);
        dest.writeString(this.appkey);
    }

}
