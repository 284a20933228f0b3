/*
 * Shows the customer-service contact screen under a black status bar, with a return control that
 * closes it.
 */
package com.example.exhibition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ContactCustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // requestWindowFeature must come before setContentView, or the call fails at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_customer_service);
    }
    //更改状态栏颜色
    public void changeStatusBarBackground(){
        getWindow().setStatusBarColor(Color.BLACK);//当前activity的状态栏颜色设置
    }
    //onclick
    public void onclick(View view){
        // Only rl_return is handled, and it finishes the activity; any other ID does nothing.
        switch (view.getId()){
            case R.id.rl_return:
                finish();
            break;
            default:
        }
    }

}
