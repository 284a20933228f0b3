/*
 * Shows a PDF downloaded from a URL passed in the launching intent and lets the user share the
 * downloaded file. onCreate reads the URL, binds the views with sharing disabled, then builds a
 * RemotePDFViewPager that fetches the file and reports back through the DownloadFile.Listener
 * callbacks. onSuccess stores the local path, attaches a PDFPagerAdapter and puts the pager into
 * the root layout, while onFailure only hides the progress bar and shows a toast. A share click
 * wraps the stored path in a FileProvider URI and offers it through a chooser limited to apps
 * picked by their label.
 */
package com.example.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualActivity extends Activity implements DownloadFile.Listener, View.OnClickListener {

    private String TAG = "LSO@ManualActivity";

    private LinearLayout rl_pdf_root;
    private ProgressBar progress_bar;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    /**
     * Stays null until onSuccess runs, and the share handler returns early while it is null.
     */
    private String mDestinationPath;
    private String fileUrl;
    private ImageView tv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manual);
        // Runs before setDownloadListener because the pager is built from fileUrl, and initView
        // binds the views that the download callbacks later touch.
        getIntentValue();
        initView();
        setDownloadListener();
    }

    private void initView() {
        rl_pdf_root = findViewById(R.id.rl_pdf_root);
        progress_bar = findViewById(R.id.progress_bar);
        tv_share = findViewById(R.id.tv_share);

        tv_share.setOnClickListener(this);
        tv_share.setEnabled(false);
    }

    private void setDownloadListener() {
        // The pager downloads from fileUrl and reports to this activity; a missing extra is passed
        // on as null.
        remotePDFViewPager = new RemotePDFViewPager(this, fileUrl, this);
        remotePDFViewPager.setId(R.id.pdf);
    }

    public void changeStatusBarBackground() {
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
    }

    public void getIntentValue() {
        fileUrl = getIntent().getStringExtra("FileUrl"); // 获取媒体url
        Log.d(TAG, "getIntentValue   FileUrl == " + fileUrl);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter keeps the downloaded file open until it is closed.
        if (adapter != null) {
            adapter.close();
        }
    }


    @Override
    public void onSuccess(String url, String destinationPath) {
        progress_bar.setVisibility(View.GONE);

        tv_share.setEnabled(true);

        // The adapter opens the file by the name taken from the URL, not by destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        mDestinationPath = destinationPath;
        updateLayout();
    }

    private void updateLayout() {
        // Clears whatever the root held so the pager is the only child.
        rl_pdf_root.removeAllViewsInLayout();
        rl_pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {

        progress_bar.setVisibility(View.GONE);

        // Both outcomes enable the share button, but a click still does nothing until
        // mDestinationPath is set.
        tv_share.setEnabled(true);

        Toast.makeText(this, "数据加载错误", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) { }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_share) {

            // Nothing to share until the download has succeeded
            if (mDestinationPath == null) {
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File file = new File(mDestinationPath);
            shareIntent.setType("*/*");

            // The authority string must match a FileProvider declared for this app, or this call
            // throws.
            Uri uri = FileProvider.getUriForFile(this, "com.example.exhibition.fileProvider", file);

            // Lists every activity that accepts ACTION_SEND with any MIME type; the loop below
            // filters these.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                List<Intent> targetSharedIntents = new ArrayList<Intent>();
                for (ResolveInfo info : resInfo) {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("*/*");
                    ActivityInfo activityInfo = info.activityInfo;
                    // Each candidate gets its own explicit intent carrying the same stream URI.
                    targeted.putExtra(Intent.EXTRA_STREAM, uri);
                    targeted.setPackage(activityInfo.packageName);
                    targeted.setClassName(activityInfo.packageName, info.activityInfo.name);

                    PackageManager pm = getApplicationContext().getPackageManager();

                    // Only offer WeChat and QQ as share targets
                    if (info.activityInfo.applicationInfo.loadLabel(pm).toString().contains("微信")
                            || info.activityInfo.applicationInfo.loadLabel(pm).toString().contains("QQ")
                            || info.activityInfo.applicationInfo.loadLabel(pm).toString().contains("qq")) {
                        // The Chinese substring match is exact, and the two-letter Latin check
                        // covers only all-upper and all-lower case, so a label containing "Qq" is
                        // not kept.
                        targetSharedIntents.add(targeted);
                    }
                }

                if (targetSharedIntents.size() != 0) {
                    // The first kept intent becomes the chooser's main target and the rest go in
                    // as initial intents; with three matches that is one plus two, and remove(0)
                    // stops the first from being listed twice.
                    Intent chooserIntent = Intent.createChooser(targetSharedIntents.remove(0), "选择分享");
                    if (chooserIntent == null) {
                        return;
                    }
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetSharedIntents.toArray(new Parcelable[]{}));

                    // If no activity can be started, the exception is only logged and the user
                    // sees nothing.
                    try {
                        startActivity(chooserIntent);
                    } catch (Exception ex) {
                        Log.d(TAG, "  Exception  e == " + ex);
                    }
                }
            }
        }
    }
}
