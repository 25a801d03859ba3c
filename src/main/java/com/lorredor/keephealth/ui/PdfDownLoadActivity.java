/*
 * Shows one health-check report PDF, named by the study id passed in the starting intent, and lets
 * the user open or share it. On start it tries the local report cache; if there is no valid cached
 * entry, it asks the server for the report's title, size and download URL, stores them in the
 * cache, then opens the file if it is already on disk or downloads it first. The download runs
 * behind a progress overlay that the cancel button can stop. The view and share buttons check the
 * file on disk against the expected size and, when it is missing or the wrong size, delete it and
 * start the whole request-and-download flow again.
 */
package com.lorredor.keephealth.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrira.common.util.DialogListener;
import com.jalrira.common.util.DialogHelper;
import com.jalrira.common.util.StoragePaths;
import com.jalrira.common.util.ReportCache;
import com.jalrira.common.util.ToastUtil;
import com.jalrira.common.base.BaseActivity;
import com.jalrira.network.HttpRequests;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorredor.keephealth.R;
import com.jalrira.common.base.AppContext;
import com.lorredor.keephealth.model.ReportPdfInfo;
import com.lorredor.keephealth.ui.view.LoadingDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfDownLoadActivity extends BaseActivity implements View.OnClickListener {


    private HttpUtils httpUtils;
    /**
     * Null until the first download starts; the cancel button checks for this before calling
     * cancel.
     */
    private HttpHandler<File> downloadHandler;

    private RelativeLayout downloadLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton;


    ImageButton backButton;

    private TextView titleText;

    private Button shareButton;
    private ImageView imageButton;

    /**
     * Taken from the "STUDY_ID" intent extra; the activity finishes at once without it, so every
     * later method can rely on it being set.
     */
    private String studyId;


    private TextView pdfNameView;



    /**
     * Null until filled from the cache or the server; the click handler sends every tap except
     * back and cancel into a new request while it is still null.
     */
    private ReportPdfInfo reportInfo;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_pdf);
        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        titleText = (TextView) findViewById(R.id.id_tv_title);
        backButton = (ImageButton) findViewById(R.id.id_ibt_back);
        progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
        shareButton = (Button) findViewById(R.id.btn_share);
        imageButton = (ImageView) findViewById(R.id.btn_image);
        progressText = (TextView) findViewById(R.id.download_progress);
        cancelButton = (Button) findViewById(R.id.cancel_download);
        pdfNameView = (TextView) findViewById(R.id.pdf_name);

        titleText.setText("体检报告");
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);



        // The study id is the cache key, so a report seen before can be shown without a network
        // call.
        studyId = getIntent().getStringExtra("STUDY_ID");   //编号 可能本地有缓存
        if(studyId != null){
            ReportCache cache = ReportCache.getInstance();
            // Both the stored title and the cached flag must pass, because the title becomes part
            // of a file path.
            if(cache.isReportCached(studyId) && isReportTitleValid(cache.getReportPath(studyId))){
                //已缓存
                reportInfo = new ReportPdfInfo();
                // A report rebuilt from the cache has a title and size but no URL, and nothing is
                // opened yet; if the file turns out to be missing, a button tap fetches fresh info
                // that includes the URL.
                reportInfo.Title = cache.getReportPath(studyId);
                pdfNameView.setText(reportInfo.Title + ".pdf");
                reportInfo.Size = cache.getReportSize(studyId);
                titleText.setText(reportInfo.Title);
            } else {
                //未缓存
                requestReportInfo();
            }
        } else {
            finish();
        }

    }

    /**
     * A new loading dialog is made on each call, shown when the request starts and dismissed on
     * both success and failure.
     */
    private void requestReportInfo(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("studyId", ""+studyId);

        HttpRequests.get(AppContext.getInstance(), "http://api.report-service.example/api/report/getpdfreport", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                ToastUtil.showToast("网络请求失败");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The report fields sit under the "Data" key of the response; its text is
                    // parsed again by Gson into ReportPdfInfo.
                    String data = jsonObject.getString("Data");
                    Gson gson = new Gson();
                    ReportPdfInfo info = gson.fromJson(data, ReportPdfInfo.class);
                    // A null result or a title that would point outside the report folder is
                    // dropped silently: no cache write, no download.
                    if (info != null && isReportTitleValid(info.Title)) {
                        reportInfo = info;
                        pdfNameView.setText(reportInfo.Title + ".pdf");
                        titleText.setText(reportInfo.Title);
                        ReportCache cache = ReportCache.getInstance();
                        // The title and size are cached before the download, so a later start
                        // finds the entry even if the download is not finished.
                        cache.saveReport(studyId, reportInfo.Title, reportInfo.Size);
                        openOrDownloadPdf();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("网络请求失败");
                }
            }

        });
    }

    /**
     * 获取到pdf地址之后，检查文件是否已经存在，存在则直接打开，不存在则下载
     */
    public void openOrDownloadPdf(){
        // The file is looked up by title alone; its size is only compared in the button handlers.
        if(StoragePaths.isReportExists(reportInfo.Title)){
            //通知系统打开pdf
            Uri pdfUri = Uri.fromFile(new File(getPdfFilePath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // opened when an app (a default viewer, or the chooser between several) can show it
            if(intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);
            }
        }else {
            // On Wi-Fi the download starts at once; on any other connection, or none, the user is
            // asked first.
            if(isWifiConnected(this)){
                //wifi 直接下载
                downloadPdf(reportInfo.Url);
            } else {
                //非wifi 提示，是否继续下载
                String tips = "你现在使用的不是WIFI网络，是否还要继续下载？";
                SpannableString ss = new SpannableString(tips);
                // The listener is set on the shared DialogHelper before the dialog is shown;
                // onShow dismisses the dialog and downloads, while onDismiss closes this activity.
                DialogHelper.getInstance().setListener(new DialogListener() {
                    @Override
                    public void onShow(Dialog dialog) {
                        dialog.dismiss();
                        downloadPdf(reportInfo.Url);

                    }

                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                DialogHelper.getInstance().showDialog(PdfDownLoadActivity.this, R.layout.dialog_is_user_current, ss);
                // The button texts and hidden views are set after showDialog, on the same shared
                // helper instance.
                DialogHelper.getInstance().setSureText("确定");
                DialogHelper.getInstance().setCancelText("取消");
                DialogHelper.getInstance().hideExtraInput();
                DialogHelper.getInstance().hideSmallTips();
            }
        }
    }

    /**
     * 下载
     */
    private void downloadPdf(String url){

        httpUtils = new HttpUtils();
        // The handler is kept so the cancel button can stop this transfer; the file is written
        // straight to the same path getPdfFilePath gives.
        downloadHandler = httpUtils.download(url, getPdfFilePath(), true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                downloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is a whole percentage: 5,242,880 of 10,485,760 bytes gives 100 *
                // 5242880 / 10485760 = 50.
                progressBar.setProgress((int)(100 * current / total));
                float currentSize = (float)current / (1024 * 1024);
                float totalSize = (float)total / (1024 * 1024);
                // Rounding to hundredths: 1.23456 MB becomes round(123.456) = 123, then 123 / 100
                // = 1.23.
                float currentMb = Math.round(currentSize * 100) / 100f;
                float totalMb = Math.round(totalSize * 100) / 100f;
                progressText.setText("下载中...(+" + currentMb + "M/" + totalMb + "M)");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                progressText.setText("下载完成");
                //隐藏上层化
                downloadLayout.setVisibility(View.GONE);
                //通知系统打开pdf
                Uri pdfUri = Uri.fromFile(responseInfo.result);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pdfUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                //保存到文件缓存
                ReportCache cache = ReportCache.getInstance();
                // Saved again with the same values, so the cache entry exists even if the earlier
                // save was made under different info.
                cache.saveReport(studyId , reportInfo.Title, reportInfo.Size);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the text changes; the overlay stays visible until the user taps
                // cancel.
                progressText.setText("下载失败");
            }
        });
    }

    /**
     * Needs reportInfo to be set; the folder must stay the same as the one isReportTitleValid
     * checks against.
     */
    public String getPdfFilePath(){
        String path = StoragePaths.getExternalRoot() + "/BMY/REPORT";
        path += ("/" + reportInfo.Title + ".pdf");
        return path;
    }

    /**
     * Both paths are made canonical, so ".." parts and links are resolved before comparing: title
     * "a" gives <base>/a.pdf and passes, while "../a" resolves to the folder above and fails.
     */
    private boolean isReportTitleValid(String title) {
        try {
            String basePath = new File(StoragePaths.getExternalRoot() + "/BMY/REPORT").getCanonicalPath();
            String filePath = new File(basePath, title + ".pdf").getCanonicalPath();
            // The separator is added so that a sibling folder whose name only begins with the base
            // name does not match.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, the title is treated as invalid.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Back and cancel are checked first, so they still work while the report info is missing.
        if(v.getId() == R.id.id_ibt_back){
            finish();
        }else if (v.getId() == R.id.cancel_download){
            if (downloadHandler != null) {
                downloadHandler.cancel();
            }
            // The overlay is hidden even when no download was started.
            downloadLayout.setVisibility(View.GONE);
        }else if (reportInfo == null){
            // the report info has not arrived: ask for it again
            ToastUtil.showToast("文件不存在,正在下载");
            requestReportInfo();
        }else if (v.getId() == R.id.btn_share){
            File file = new File(getPdfFilePath());
            // Sharing needs the file on disk and its byte length equal to the size the server
            // reported, so a partial download is not shared.
            if(file.exists() && file.length() == reportInfo.Size){
                Uri pdfUri = Uri.fromFile(file);
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                intent.setType("application/pdf");
                startActivity(Intent.createChooser(intent, "分享到"));
            } else if (!file.exists()) {
                ToastUtil.showToast("文件不存在,正在下载");
                requestReportInfo();

            } else if (file.length() != reportInfo.Size){
                ToastUtil.showToast("文件下载不全,请稍后打开");
                // The short file is deleted first, so that after the new request openOrDownloadPdf
                // finds no file and downloads it again.
                file.delete();
                requestReportInfo();
            }
        }
        else if (v.getId() == R.id.btn_image){
            File file = new File(getPdfFilePath());
            if(file.exists() && file.length() == reportInfo.Size){
                Uri pdfUri = Uri.fromFile(file);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(pdfUri, "application/pdf");
                    // This points the intent at the system's own chooser activity by name, so the
                    // user picks the viewer each time.
                    ComponentName comp = new ComponentName("android","com.android.internal.app.ResolverActivity");
                    intent.setComponent(comp);
                    startActivity(intent);
                } catch (Exception e) {
                    //通知系统打开pdf
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(pdfUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // If the named chooser cannot be started, any exception falls back to the
                    // normal view intent that opens the default viewer.
                    startActivity(intent);
                }
            }else if (!file.exists()) {
                ToastUtil.showToast("文件不存在,正在下载");
                requestReportInfo();

            } else if (file.length() != reportInfo.Size) {
                ToastUtil.showToast("文件下载不全,下载完后打开");
                // As with sharing, the incomplete file is removed so the new request downloads it
                // again.
                file.delete();
                requestReportInfo();

            }
        }
    }

    //判断wifi是否链接
    private boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi, so the download prompt is shown.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    /**
     * 判断该intent默认解析到的是否是系统选择器以外的应用
     */
    public final boolean isResolvedByThirdParty(Context context, Intent intent) {
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null && !"android".equals(ri.activityInfo.packageName);
    }
}
