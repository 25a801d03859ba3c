/*
 * Builds the app's fixed folder and file paths under external storage. Every path field is
 * computed once when the class loads. If storage is not mounted at that moment, getExternalRoot
 * returns null and each path starts with the text "null" until the process restarts. rootDir is
 * not final and can be reassigned.
 */
package com.jalrira.common.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	  public static final String TAG = StoragePaths.class.getName();
	    public static String rootDir = getExternalRoot();
	    public static final String appDir = getExternalRoot()
	            + "/Keep_Health";
	    public static final String imDir = getExternalRoot()
	            + "/Keep_Health/ECDemo_IM";
	    public static final String dcimDir = getExternalRoot()
	            + "/DCIM/Keep_Health";
	    public static final String tempChatDir = getExternalRoot()
	            + "/Keep_Health/.tempchat";
	    public static final String voiceDir = getExternalRoot()
	            + "/Keep_Health/voice";
	    public static final String imageDir = getExternalRoot()
	            + "/Keep_Health/image";
	    public static final String avatarDir = getExternalRoot()
	            + "/Keep_Health/avatar";
	    public static final String fileDir = getExternalRoot()
	            + "/Keep_Health/file";
	    public static final String configFile = appDir + "/config.txt";

	    public static String getExternalRoot(){
	        if (isSdcardMounted()) {
	            return Environment.getExternalStorageDirectory().getAbsolutePath();
	        }
	        return null;
	    }
	    public static  boolean isReportExists(String reportId) {
	    	// Reports live under BMY/REPORT, not under appDir. ReportCache uses the same layout.
	    	String reportDir = getExternalRoot() + "/BMY/REPORT";
	    	// ReportCache names the file by the value it stored, whereas this method uses the
	    	// report id itself as the file name.
	    	String reportPath = reportDir + "/" + reportId+".pdf";
	    	File file = new File(reportPath);
	        return file.exists();
	    }

	    public static boolean isSdcardMounted() {
	        return Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED);
	    }
}
