/*
 * Wraps an Android Dialog around a view inflated from a layout resource id. Each constructor
 * stores the context and id and inflates the view at once. onCreate later drops the title bar and
 * installs whatever view is held at that moment, so getCustomView gives access to the inflated
 * widgets and setCustomView can swap the view before the dialog is first created.
 */
package com.example.exhibition;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class CustomDialog extends Dialog {
    private View customView;//自定义View
    private int layoutId;//自定义LayoutId
    Context context;//上下文
    public CustomDialog(Context context, int layoutId)
    {
        super(context);
        this.context=context;
        this.layoutId=layoutId;
        getContentView();
    }
    public CustomDialog(Context context,int style, int layoutId)
    {
        super(context, style);
        this.context=context;
        this.layoutId=layoutId;
        getContentView();
    }
    public CustomDialog(Context context,int style, int layoutId,String string)
    {
        super(context, style);
        this.context=context;
        this.layoutId=layoutId;
        getContentView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(customView);
    }
    private void getContentView()
    {
        // Inflated with a null parent, so layout attributes on the root that depend on a parent
        // are not applied.
        customView=LayoutInflater.from(context).inflate(layoutId,null);
    }
    public View getCustomView()
    {
        return customView;
    }
    public void setCustomView(View customView)
    {
        this.customView=customView;
    }
    public void setContext(Context context)
    {
        this.context=context;
    }
}
