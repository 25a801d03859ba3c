/*
 * Records downloaded reports in the "my_pref" preferences. For each report id it keeps a file name
 * under "ReportN_" plus the id, and a byte size under "ReportN_Size_" plus the id. getInstance
 * builds the single instance on first use, and its constructor sets the static prefs that every
 * method reads. isReportCached checks for the PDF on disk and drops the path entry when the file
 * is gone.
 */
package com.jalrira.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrira.common.base.AppContext;

import java.io.File;

public class ReportCache {
    private static ReportCache instance;
    private static SharedPreferences prefs;
    private static String userAccountKey = "user_acount";
    public static String tokenKey = "token";

    // 私有构造方法
    private ReportCache() {
        prefs = AppContext.getInstance().getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    }

    // 获取单例
    public static ReportCache getInstance() {
        if (instance == null) {
            // Locks on an interned string literal and checks again inside the lock, so only one
            // instance is ever constructed.
            synchronized ("my_pref") {
                if (instance == null) {
                    instance = new ReportCache();
                }
            }
        }
        return instance;
    }

    /**
     * 检查报告是否已经在本地缓存。
     *
     * @param reportId 报告id
     */
    public Boolean isReportCached(String reportId) {
        String key = "ReportN_" + reportId;

        Boolean ret;

        if (prefs.contains(key)) {
            // The stored value is a file name without extension under BMY/REPORT, and ".pdf" is
            // appended here.
            String pdfPath = StoragePaths.getExternalRoot() + "/BMY/REPORT/" + prefs.getString(key, null) + ".pdf";
            File file = new File(pdfPath);
            if(file.exists())
            {
                ret = true;
            }
            else
            {
                // Only the path entry is removed. The size entry stays, so getReportSize can still
                // return the old size.
                removeReport(reportId);
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 保存报告在本地缓存。
     *
     * @param reportId       报告id
     * @param reportReadPath 读取时路径
     */
    public void saveReport(String reportId, String reportReadPath, long reportSize) {
        SharedPreferences.Editor editor = prefs.edit();

        String key = "ReportN_" + reportId;
        String sizeKey = "ReportN_Size_" + reportId;

        editor.putString(key, reportReadPath);
        editor.putLong(sizeKey, reportSize);

        editor.commit();
    }

    /**
     * 获取已缓存报告的本地路径。
     *
     * @param reportId 报告id
     */
    public String getReportPath(String reportId) {
        String key = "ReportN_" + reportId;
        String ret = null;

        if (prefs.contains(key)) {
            ret = prefs.getString(key, null);
        }

        return ret;
    }

    /**
     * 获取已缓存报告的大小。
     *
     * @param reportId 报告id
     */
    public long getReportSize(String reportId) {
        String key = "ReportN_Size_" + reportId;
        long ret = 0;

        if (prefs.contains(key)) {
            ret = prefs.getLong(key, 0);
        }

        return ret;
    }


    /**
     * 移除已缓存报告的本地路径。
     *
     * @param reportId 报告id
     */
    public void removeReport(String reportId) {
        SharedPreferences.Editor editor = prefs.edit();

        String key = "ReportN_" + reportId;

        if (prefs.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

}
