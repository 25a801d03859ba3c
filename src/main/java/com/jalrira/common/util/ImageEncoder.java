/*
 * Wraps one image file as a single Base64 string inside a JSONArray. The file is decoded at
 * reduced size through BitmapUtil and compressed to JPEG at quality 40.
 */
package com.jalrira.common.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

public class ImageEncoder {
	@SuppressLint("NewApi")
	public static JSONArray encodeImageToJsonArray(String path){
		JSONArray array = new JSONArray();
		try{
			Bitmap bitmap = BitmapUtil.decodeSampledFile(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			String result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			
			BitmapUtil.recycleBitmap(bitmap);
			baos.close();
			
			array.put(result);
		}catch(Exception e){
			// Every failure is rethrown as IllegalArgumentException carrying the path. This
			// includes a file that cannot be decoded, which leaves bitmap null.
			throw new IllegalArgumentException("cannot encode image " + path, e);
		}
		
		return array;
	}
}
