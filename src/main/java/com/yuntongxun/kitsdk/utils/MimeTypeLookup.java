/*
 * Finds the MIME type for a file extension. getMimeType lowercases and normalizes the extension,
 * then builds a MimeTypeRegistry by parsing the R.xml.mimetypes resource with MimeTypeXmlParser
 * and asks it for the type. The registry is rebuilt on every lookup and is not cached; only a
 * failed load is remembered.
 */
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.yuntongxun.eckitsdk.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 查找MimeType
 *
 */
public class MimeTypeLookup {
	
	/**
	 * Once true, it stays true, and every later lookup returns null without reading the XML again.
	 */
	private static boolean loadFailed = false;
	
	private static MimeTypeRegistry getRegistry(Context context) {
		return loadRegistry(context);
	}
	
	/**
	 * 获取MimeType类别
	 * @param context
	 * @param extension
	 * @return
	 */
	public static String getMimeType(Context context, String extension) {
		// Stays null for a null or empty extension, or when the XML could not be loaded.
		String mimeType = null;
		if (!TextUtils.isEmpty(extension)) {
			extension = extension.toLowerCase();
			extension = ExtensionUtil.normalize(extension);
			MimeTypeRegistry registry = getRegistry(context);
			if (registry != null) {
				mimeType = registry.getMimeType(extension);
			}
		}
		return mimeType;
	}
	
	
	private static MimeTypeRegistry loadRegistry(Context context) {
		if (!loadFailed) {
			String packageName = context.getPackageName();
			// try-with-resources closes the resource parser whether parsing succeeds or throws.
			try (XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.mimetypes)) {
				MimeTypeXmlParser parser = new MimeTypeXmlParser(context, packageName);
				return parser.parse(xmlResourceParser);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after any caught exception and also on every call after a failed load.
		loadFailed = true;
		return null;
	}
}
