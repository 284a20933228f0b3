/*
 * Shows an about page: it blacks out the status bar, drops the title bar, inflates the layout,
 * loads a remote HTML page into a custom web view, and appends the installed app's version name to
 * a text view. initView sets up the web view with no cache, JavaScript, pinch zoom without
 * on-screen buttons, and a wide viewport fitted to the screen width. It also ties a progress bar
 * to the page's load progress. The return row's click handler closes the screen.
 */
package com.example.exhibition;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.exhibition.custom_view.MyWebView;

public class AboutUsActivity extends Activity{
    private MyWebView myWebView;
    private ProgressBar progress_bar;
    private TextView tv_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // On Android, requestWindowFeature must run before setContentView; once content has been
        // added, the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_us);
        initView();
        getAppVersionName();
    }

    public void changeStatusBarBackground() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * otherwise leave every field null.
     */
    public void initView(){
        tv_version = findViewById(R.id.tv_about_us_three);
        progress_bar = findViewById(R.id.progress_bar);
        myWebView = findViewById(R.id.wv);
        final WebSettings webSettings = myWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with setUseWideViewPort, the page is laid out at its own viewport width and
        // then zoomed out so it fits the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//允许缩放
        // Built-in zoom enables pinch gestures, and the next line hides the on-screen zoom
        // buttons.
        webSettings.setBuiltInZoomControls(true);//允许其他缩放组件
        webSettings.setDisplayZoomControls(false);//不允许显示默认缩放组件

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Color.TRANSPARENT is 0, a fully transparent ARGB color, so the layout behind shows through
        // until the page paints.
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        myWebView.loadUrl("https://exhibition-server.example:1200//text/qiyewenhua.html");
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At 40 the bar is shown and set to 40, and at 100 it
                // is hidden; any later load below 100 shows it again.
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progress_bar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progress_bar.setProgress(newProgress);//设置进度值
                }
            }
        });
        myWebView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {  //l:当前水平滚动的位置,t,当前垂直滚动的位置
                //获取WebView内容高度
                int height = (int) Math.floor(myWebView.getContentHeight() * myWebView.getScale());
                //获取WebView可视区域高度
                int webViewHeight = myWebView.getHeight();
                //WebView可滚动的距离：webView内容高度 - webView可视区域高度
                int contentTotalHeight = height - webViewHeight;
                //webView可视范围的底部与顶部和webView总高度的相对位置

                int relativeBottom = webViewHeight + t;
                int relativeTop = myWebView.getScrollY();
            }
        });

    }

    /**
     * Reads the versionName of this app's own package through PackageManager with no extra flags.
     */
    public void getAppVersionName() {
        //上下文
        Context ctx = getApplicationContext();
        //包管理器
        PackageManager pm = ctx.getPackageManager();

        PackageInfo packInfo = null;

        try {
            //得到包相关信息
            packInfo = pm.getPackageInfo(ctx.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        //版本名,清单文件
        String versionName = packInfo.versionName;

        // Appends to whatever text the view already holds, so the layout text serves as a label. A
        // label "Version " with name "1.2" shows "Version 1.2", and calling this twice would
        // repeat the version.
        tv_version.setText(tv_version.getText().toString() + versionName);

    }
    //单击事件
    public void onclick(View v){
        // Only rl_return is handled, and it finishes the activity; clicks from any other view id
        // do nothing.
        switch (v.getId()) {
            case R.id.rl_return:
                this.finish();
                break;
        }
    }
}
