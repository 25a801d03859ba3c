/*
 * Encodes a local picture as a JSON array, posts it to the clinic upload endpoint and reports the
 * result to the page and the loading dialog. Every outcome dismisses the dialog if it is still
 * showing. A rejected reply, a network error and an encoding error all end in the same toast.
 */
package com.drabetra.hybird;

import android.util.Log;
import android.webkit.WebView;

import com.jalrira.common.util.ImageEncoder;
import com.jalrira.common.util.ToastUtil;
import com.jalrira.network.HttpRequests;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorredor.keephealth.ui.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUploader {
	// Uploads the picture and hands the returned path to the page's showPicList()
	public static void uploadPicture(String filePath, final WebView webView, final LoadingDialog dialog) {
		String paramJSON = null;
		try {
			// Encoding and posting share one try block, so if encoding throws, the catch below
			// handles it and no request is sent.
			paramJSON = ImageEncoder.encodeImageToJsonArray(filePath).toString();
			HttpRequests.post("http://clinics.health-app.example/Order/ApiUploadPicforClinic", paramJSON, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					Log.i("HttpUtil", "onLoading");
				}

				@Override
				public void onStart() {
					Log.i("HttpUtil", "onStart");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = new JSONObject(responseInfo.result.toString());
						JSONArray array = json.getJSONArray("path");
						// Only a reply whose Success field is the string "true" and that has at
						// least one path counts as success. A missing field throws JSONException,
						// which also ends as a failure. JSONObject.quote turns the first path into
						// a quoted script string, so quotes inside the path cannot break the call.
						if ("true".equals(json.getString("Success")) && array != null && array.length() > 0) {
							webView.evaluateJavascript("showPicList(" + JSONObject.quote(array.get(0).toString()) + ")", null);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A reply without a stored picture is a failed upload.
					onFailure(null, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					ToastUtil.showToast("照片上传失败");
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ToastUtil.showToast("照片上传失败");
		}
	}
}
