/*
 * Application class that checks, on each process start, whether the installed versionCode is
 * higher than the one saved in the default SharedPreferences. If it is, the app-specific external
 * files directory is deleted and the new code is saved. This happens once per upgrade, and also on
 * first launch, since a missing saved value reads as 0.
 */
package com.alvinex.mu712;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.belnonor.game.sdk.SboRanApplication;

import h1.GameLog;

import java.io.File;

public class MuApplication extends SboRanApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkForAppUpdate();
    }

    private void checkForAppUpdate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int versionCode = preferences.getInt("version_code", 0);

        try {
            GameLog.i("packageName:" + getPackageName());
            int newVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // 检测当前版本是否大于之前保存的版本，如果大于，
            // 说明用户安装了新版本。
            if (newVersionCode > versionCode) {
                onAppUpdated();
                // Saved only after the wipe, so the wipe runs again on the next start if the
                // process dies during it.
                preferences.edit().putInt("version_code", newVersionCode).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 手机中当前apk的版本不存在不应该
            e.printStackTrace();
        }
    }

    private void onAppUpdated() {
        //更新安装的时候 删除外部文件目录
        RecursionDeleteFile(getExternalFilesDir(""));


        //在此方法中添加程序升级之后要处理的逻辑

    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, because
     * File.delete fails on a non-empty directory. A null file or a null listFiles result stops
     * that branch.
     */
    private void RecursionDeleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : files) {

                    RecursionDeleteFile(f);
                }
            }
        }
        file.delete();
    }
}
