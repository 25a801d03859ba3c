/*
 * Handles a DownloadManager broadcast. It installs the file only if the finished download is the
 * one whose reference is stored in the "downloadcomplete" preferences and the saved APK's MD5
 * matches the stored hash. The reference, version and MD5 must already be in those preferences
 * under the keys read here. On a hash mismatch, the file is deleted and a toast is shown.
 */
package com.lorredor.keephealth.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lorredor.keephealth.util.FileUtils;
import com.jalrira.common.util.Md5Util;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no id gives -1 and a missing stored reference gives 0, so neither
        // default can match the other.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sp = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
        long reference = sp.getLong("refernece", 0);
        int version = sp.getInt("version",0);
        String md5 = sp.getString("MD5",null);
        if (reference == id) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // For version 3, this resolves to 3comytdinfokeephealth.apk inside BMY on external
            // storage. If that file is absent, nothing happens.
            File apkFile = new File(Environment.getExternalStorageDirectory(), "/BMY/"+version+"comytdinfokeephealth.apk");

            // 对安装包的完整性验证  begin
            if (apkFile.exists()) {
                String fileMD5 = Md5Util.getFileMd5(apkFile);
                // If no MD5 was stored, md5 is null and equalsIgnoreCase returns false, so the
                // file is treated as corrupt.
                if (fileMD5 != null && fileMD5.equalsIgnoreCase(md5)) {
                    installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // Needed because a receiver's context is not an Activity.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                } else {
                    // Deletion failures are swallowed, so the toast still shows.
                    try {
                        FileUtils.deleteFile(Environment.getExternalStorageDirectory()+"/BMY/"+version+"comytdinfokeephealth.apk");
                    } catch (Exception e) {
                    }
                    Toast.makeText(context, "安装包完整性检验失败，请重新下载。", Toast.LENGTH_SHORT).show();
                }
            }
            // 对安装包的完整性验证  end
        }
    }
}
