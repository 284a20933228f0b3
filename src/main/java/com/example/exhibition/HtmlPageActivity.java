/*
 * Shows a web page in a MyWebView, taking the address and an optional title from the launching
 * intent. onCreate finds the views, then reads the extras, then configures and loads the page. The
 * order matters because getIntentValue writes into the title view and setWebView loads the url it
 * stored.
 */
package com.example.exhibition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.example.exhibition.custom_view.MyWebView;

public class HtmlPageActivity extends Activity {
    private MyWebView wv;
    private String url;
    private TextView tv_title;

    public void changeStatusBarBackground(){
        getWindow().setStatusBarColor(Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.html_page);
        initView();
        getIntentValue();
        setWebView(""+url);

    }
    public void initView(){
        tv_title=findViewById(R.id.tv_setting_top);
        wv=findViewById(R.id.wv);
    }

    /**
     * Enables JavaScript, zoom, the wide viewport, overview mode and a single-column layout before
     * loading. A screen denser than 240 dpi gets a default font size of 70, so 320 dpi qualifies
     * and 240 does not.
     */
    public void setWebView(String url){
        WebSettings webSettings=wv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(displayMetrics.densityDpi>240){
            webSettings.setDefaultFontSize(70);
        }
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        // Transparent, so the layout behind the web view shows through.
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.loadUrl(""+url);
        wv.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
            }
        });

    }

    public void getIntentValue(){
        // The title is set only when the extra exists and the view was found. Without the address
        // extra, url keeps its earlier value, null on first creation.
        if (getIntent().getStringExtra("标题")!=null&&tv_title!=null){
            tv_title.setText(""+getIntent().getStringExtra("标题"));
        }
        if (getIntent().getStringExtra("网页地址")!=null){
            url=""+getIntent().getStringExtra("网页地址");
        }

    }

    public void onclick(View v){
        switch (v.getId()){
            case R.id.rl_return:
                finish();
                break;
             default:
                 break;
        }
    }
}
