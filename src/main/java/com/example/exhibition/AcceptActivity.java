/*
 * Shows an agreement page in a custom web view with the largest text size, plus a bottom bar of
 * two choices. The bar is toggled only by the launch intent's "ShouYe" extra. Choosing sel_1
 * stores 0 under "firstEnter" through SPUtil, closes this screen and also finishes the running
 * ShouYeActivity through its static instance. Choosing sel_2 or return just closes this screen.
 * onCreate calls initView before getIntentValue because the latter needs rl_bottom, which initView
 * looks up.
 */
package com.example.exhibition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.exhibition.custom_view.MyWebView;

public class AcceptActivity extends Activity{
    private ProgressBar progress_bar;
    private RelativeLayout rl_bottom;
    private TextView tv_no,tv_yes;
    private MyWebView myWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accept);
        initView();
        getIntentValue();
    }
    /**
     * Extra "ShouYe" shows the bottom bar and any other value hides it. A missing extra leaves the
     * bar as the layout defines it.
     */
    public void getIntentValue() {
        if (getIntent().getStringExtra("ShouYe") != null) {
            if (getIntent().getStringExtra("ShouYe").equals("ShouYe")) {
                rl_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    public void changeStatusBarBackground() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    public void initView(){
        progress_bar = findViewById(R.id.progress_bar);
        rl_bottom = findViewById(R.id.rl_bottom);
        tv_no = findViewById(R.id.sel_1);
        tv_yes = findViewById(R.id.sel_2);
        myWebView = findViewById(R.id.wv);
        final WebSettings webSettings = myWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//允许缩放
        // TextSize.LARGEST scales page text to 200 percent, which suits the single-column layout
        // set above.
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);   //更改 WebView 上文字的大小。
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        myWebView.loadUrl("https://exhibition-server.example:1200/image/protocol.htm");
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while progress is below 100, for example at 60, and
                // disappears once loading reaches 100.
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
    //单击事件
    public void onclick(View v){
        switch (v.getId()) {
            case R.id.rl_return:
                this.finish();
                break;
            case R.id.sel_1:

                // Writes 0 under "firstEnter" before closing, so later reads of that preference
                // see 0.
                SPUtil.putIntegerContent(this,"firstEnter",0);

                this.finish();

                // instance is a static reference that is null when no home screen has set it. The
                // check keeps this branch from dereferencing null.
                if(ShouYeActivity.instance != null){

                    ShouYeActivity.instance.finish();
                }
                break;
            case R.id.sel_2:
                this.finish();

                break;
            default:
                break;
        }
    }
}
