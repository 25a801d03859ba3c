package com.yuntongxun.kitsdk.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeRegistry {
	// 文件扩展名，Mimetype映射
	private Map<String, String> extensionToMime = new HashMap<String, String>();
	// Mimetype Drawable Id映射
	private Map<String, Integer> mimeToIconId = new HashMap<String, Integer>();
	/**
	 * 获取文件扩展名MimeType
	 * @param fileName
	 */
	public String getMimeType(String fileName) {
		// The platform query drops the first character of the normalized value, and the fallback
		// table is keyed by the whole lowercased normalized value.
		String extension = ExtensionUtil.normalize(fileName);
		if (extension.length() > 0) {
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
			if (mimeType != null) {
				return mimeType;
			}
		}
		extension = extension.toLowerCase();
		String mimeType = this.extensionToMime.get(extension);
		if (mimeType != null) {
			return mimeType;
		}
		// Used when neither the platform nor the table knows the extension.
		return "*/*";
	}
	
	/**
	 * 添加MimeType扩展名
	 * @param extension
	 * @param mimeType
	 */
	public void addMimeType(String extension, String mimeType) {
		// Only the MIME type is lowercased; the extension key is stored as given, while
		// getMimeType lowercases before looking up, so keys with capitals cannot be matched.
		mimeType = mimeType.toLowerCase();
		this.extensionToMime.put(extension, mimeType);
	}
	
	
	/**
	 * 添加MimeType扩展名
	 * @param extension
	 * @param mimeType
	 */
	public void addMimeType(String extension, String mimeType, int iconId) {
		addMimeType(extension, mimeType);
		// Keyed by the MIME type as passed in, before lowercasing, because the lowercase copy
		// stays local to the other overload.
		this.mimeToIconId.put(mimeType, iconId);
	}
}
