/*
 * Lets the user edit a user name passed in through the launching Intent and saves it to the server
 * with an HTTP PUT. onCreate reads four Intent extras and shows the current name in the EditText.
 * It also attaches a clear-on-tap listener and starts a Timer that signals a main-thread Handler
 * every 10 ms. The handler keeps et_inputContent as the trimmed text and toggles the delete icon.
 * onclick requires only nonempty input. sendRequestPutModifyInfo sends the profile with the new
 * value as name and on success returns it with result code 1.
 */
package com.example.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNotificationActivity extends Activity {
    /**
     * Bound to the main thread because initTimerTwo runs from onCreate, so handleMessage may
     * update the EditText.
     */
    private Handler handlerTwo;
    private Timer timerTwo;
    private Drawable drawable_delete_two;
    /**
     * Pixel size used both for the drawable bounds and for the tap hit box.
     */
    private final int DELETE_PICTURE_HEIGHT_TWO = 35;
    private EditText et;
    private String getPhone,getName,getEmail,getOrganization;
    /**
     * Trimmed input written only by handlerTwo; onclick validates it and the PUT body sends it as
     * name.
     */
    private String et_inputContent;
    //改变状态栏背景颜色
    public void changeStatusBarBackground() {
        Window window = getWindow();
        //设置状态栏颜色
        window.setStatusBarColor(Color.BLACK);
    }
    //定时读取输入内容，有内容时显示删除图标
    public void initTimerTwo()
    {
        timerTwo = new Timer();
        handlerTwo = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                et_inputContent = et.getText().toString();
                if (et_inputContent != null)
                {
                    // Removes the two spaces of padding that initView puts in front of the name.
                    et_inputContent = et_inputContent.trim();
                }
                // Blank input hides the delete icon; any visible character shows it.
                if (TextUtils.isEmpty(et_inputContent))
                {
                    et.setCompoundDrawables(null, null, null, null);
                }
                else
                {
                    et.setCompoundDrawables(null,null,drawable_delete_two,null);
                }
            }
        };
    }
    public class MyTimerTaskTwo extends TimerTask {
        @Override
        public void run() {
            // Called on the Timer thread; posting to the Handler moves the work onto the UI
            // thread.
            handlerTwo.sendEmptyMessage(0);
        }
    }
    public void sendTimerTaskTwo(){
        // Runs at once and then every 10 ms until onDestroy; timerTwo and handlerTwo must be set
        // first.
        timerTwo.schedule(new MyTimerTaskTwo(), 0, 10);
    }
    public void getDeleteDrawable()
    {
        drawable_delete_two = getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        drawable_delete_two.setTint(Color.GRAY);
        // Without bounds, setCompoundDrawables would have no area to draw the icon in.
        drawable_delete_two.setBounds(0, 0, DELETE_PICTURE_HEIGHT_TWO, DELETE_PICTURE_HEIGHT_TWO);
    }
    public void editTextOnTouchEvent(final EditText editText)
    {
        //为输入框添加删除功能,点击右侧删除图片时清空内容
        editText.setOnTouchListener(new  View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The horizontal range ends at the right padding edge and starts 35 px to its
                    // left.
                    int width = editText.getWidth();
                    int height = editText.getHeight();
                    float point_x = event.getX();
                    float point_y = event.getY();
                    // Example: height 100 gives top (100 - 35) / 2 = 32, so only y from 32 to 67
                    // counts.
                    int top = (height - DELETE_PICTURE_HEIGHT_TWO) / 2;
                    if (point_x >= (width - DELETE_PICTURE_HEIGHT_TWO - editText.getPaddingRight()) && point_x <= (width - editText.getPaddingRight()) && point_y >= top && point_y <= (top + DELETE_PICTURE_HEIGHT_TWO))
                    {
                        // The next timer tick sees empty text, hides the icon and clears
                        // et_inputContent.
                        editText.setText("");
                    }
                }
                // False leaves the touch to the EditText as well, so focus and cursor keep
                // working.
                return false;
            }
        });
    }
    public void sendRequestPutModifyInfo()
    {
        final OkHttpClient client = new OkHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("p_num",""+getPhone);
            // The new name replaces the name extra; a missing extra in any other field becomes the
            // text null.
            json.put("name",""+et_inputContent);
            json.put("email",""+getEmail);
            json.put("o_name",""+getOrganization);
            json.put("address","");
        } catch (JSONException e) {
            // Only logged; the request is still sent.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());

        Request request = new Request.Builder().url("https://api.exhibition.example:1200/api/users").put(requestBody).build();
        Call call = client.newCall(request);

        // OkHttp calls these callbacks off the main thread, hence runOnUiThread for the Toast and
        // for finish.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        Toast.makeText(ModifyUserNotificationActivity.this,R.string.failed_require_anew,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful())
                {
                    response.close();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent();
                            intent.putExtra("修改的用户名",et_inputContent);
                            // Result code 1 and the extra hand the trimmed new name back to the
                            // caller.
                            setResult(1, intent);
                            finish();
                        }
                    });
                }
                else
                {
                    response.close();
                    // A non-2xx status reuses the failure handler and its retry toast.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // Must run before setContentView, as Android refuses to add window features after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.modify_user_notification);
        // Extras first, so initView can show getName; the drawable and Handler must be ready
        // before the timer starts.
        getIntentValue();
        initView();
        editTextOnTouchEvent(et);//每个editText的删除按钮监听
        getDeleteDrawable();
        initTimerTwo();
        sendTimerTaskTwo();
    }
    public void getIntentValue()
    {
        getPhone = getIntent().getStringExtra("用户手机号");
        getName = getIntent().getStringExtra("用户名");
        getEmail = getIntent().getStringExtra("邮箱");
        getOrganization = getIntent().getStringExtra("单位名");
    }
    public void initView()
    {
        et = findViewById(R.id.et_modify_user_notification);
        // A missing extra shows here as the text null.
        et.setText("  "+getName);
    }
    public void onclick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_return:
                finish();
                break;
            case R.id.tv_modify_user_notification_top_three:
                // Any nonempty trimmed name is sent; no other check is made.
                if (TextUtils.isEmpty(et_inputContent))
                {
                    Toast.makeText(ModifyUserNotificationActivity.this, R.string.information_empty, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendRequestPutModifyInfo();
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timerTwo != null){
            // Ends the Timer thread so handlerTwo gets no further messages after the Activity is
            // destroyed.
            timerTwo.cancel();//将原任务从队列中移除
            timerTwo.purge();//清空任务队列
            //计时器销毁
            timerTwo = null;
        }
    }
}
