/*
 * Runs the phone-number and SMS-code login screen. A 10 ms Timer posts to a main-thread Handler,
 * which copies both input fields into string fields, toggles the clear icon and the button
 * background, and shows and resets the status values left by the OkHttp callbacks. A second,
 * one-second Timer drives the resend countdown. Tapping the code text sends a verification-code
 * request, and the login button posts the phone and the code. A successful login finishes any
 * recorded ShouYeActivity, opens a new one and finishes this screen. On creation the screen may
 * instead jump straight to ShouYeActivity when Util.isReturn is set, the intent has no "faming"
 * extra and a modeluser file exists in app storage.
 */
package com.example.exhibition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//登录页面
public class DengLuActivity extends Activity {
    private ImageView iv_top; // 左上角返回图标
    private Button btn_deng_lu; //登录按钮
    private TextView textView_DengLuYanZhengMa; //获取验证码文本框
    private EditText editText_phone,editText_deng_lu_yan_zheng_ma; //账号名文本框
    private TextView tv_skip_zhu_ce,tv_version;    //快速注册文本框
    private int build_num; //获取的版本号build号
    private String version_name; //版本号名称
    private Intent intent; // 获取意图实例对象
    private File file;
    private Dialog dialog1,dialog2;
    private String saveMa,savePhone;
    /**
     * The 10 ms poll refreshes these copies, and the click handlers and request methods read them,
     * so they can lag the visible text by up to one tick.
     */
    private String editText_deng_lu_yan_zheng_maInputValue,editText_phoneInputValue;//账号名文本框和验证码文本框输入内容
    private Timer timer,countdownTimer; //定时器，每隔10ms，获取账号名文本框和验证码文本框输入内容
    private Handler handler,countdownHandler;//定时器接收消息，并处理
    private Drawable drawable_delete; //删除图片
    /**
     * The same pixel size sets the clear icon's bounds and its touch hit box in
     * editTextOnTouchEvent, which keeps the two aligned.
     */
    private final int DELETE_PICTURE_HEIGHT=35; //删除图片高度
    private String msg_DengLuReturn,msg_denglu_yanzhengma_return; //登录执行后返回的信息
    private int code;
    /**
     * -1 means no reply is waiting. The network callbacks write these fields on an OkHttp thread,
     * after the messages, and the UI thread reads them.
     */
    private volatile int statusYanZhengMa=-1,statusDengLu=-1; //获取登录执行后返回的信息
    /**
     * Starts at 61 because each countdown tick decrements before it displays: the first tick shows
     * 60s, and the value goes back to 61 when the countdown ends.
     */
    private int yanzhengmaTextStartValue=61; //获取验证码，文本框秒数起始值
    /**
     * False while a countdown is running. judgePhoneInputContent checks it so that a second tap
     * does not start another timer.
     */
    private Boolean isGetYanZhengMaTime=true; //判断是否获取验证码
    //请求发送验证码
    public void sendRequestWithokHttp_post()
    {
        OkHttpClient client=new OkHttpClient();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("p_num",""+editText_phoneInputValue);
            jsonObject.put("purpose",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody  requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Request request=new Request.Builder().url("https://exhibition-server.example:1200/api/verificationcodes").post(requestBody).build();//通过url请求服务器
        // The call runs on an OkHttp thread. The failure toast is posted back with runOnUiThread,
        // while a successful reply is only stored in fields for the 10 ms poll to show.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DengLuActivity.this, R.string.failed_get_sms, Toast.LENGTH_SHORT).show();
                    }
                });
            }                @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful())
                {
                    final String responseData=response.body().string();//获取返回结果
                    try {
                        JSONObject jsonObject=new JSONObject(responseData);
                        // This runs off the UI thread. The 10 ms poll in initVariable shows the
                        // message and resets statusYanZhengMa to -1.
                        msg_denglu_yanzhengma_return=jsonObject.getString("Msg");
                        statusYanZhengMa=jsonObject.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                }
                else
                {
                    response.close();
                    // A non-2xx reply is routed through onFailure, so it shows the same toast as a
                    // network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    //登录含验证码
    public void sendRequestWithokHttp_post_denglu_button_onclick()
    {
        OkHttpClient client=new OkHttpClient();
        JSONObject jsonObject=new JSONObject();
        try {
            // The phone is read from the live field here, while the success path passes on the
            // polled copy editText_phoneInputValue.
            jsonObject.put("p_num",""+editText_phone.getText());
            jsonObject.put("v_code",""+editText_deng_lu_yan_zheng_maInputValue);
            // Joins the literal Android with the device brand and model with no separators; brand
            // B and model M give AndroidBM.
            jsonObject.put("devicetype","Android"+ Build.BRAND+android.os.Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody  requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Request request=new Request.Builder().url("https://exhibition-server.example:1200/api/sessions/login_vc").post(requestBody).build();//通过url请求服务器
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is re-enabled here because onclick disables it before
                        // sending; without this a failed login would leave it disabled.
                        btn_deng_lu.setEnabled(true);
                        Toast.makeText(DengLuActivity.this, R.string.failed_log_in, Toast.LENGTH_SHORT).show();
                    }
                });
            }                @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful())
                {
                    final String responseData=response.body().string();//获取返回结果
                    try {
                        JSONObject jsonObject=new JSONObject(responseData);
                        msg_DengLuReturn=jsonObject.getString("Msg");
                        // Both fields are written before runOnUiThread posts, so the runnable sees
                        // the parsed status. On a JSON error statusDengLu keeps its previous
                        // value.
                        statusDengLu=jsonObject.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    // Status 0 is handled here. Any other status is also picked up by the 10 ms
                    // poll, which shows the server message, restores the button background and
                    // resets statusDengLu.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(statusDengLu==0)
                            {
                                btn_deng_lu.setEnabled(false);
                                closeSoftKeyboard();
                                Toast.makeText(DengLuActivity.this, msg_DengLuReturn, Toast.LENGTH_SHORT).show();
                                // Any ShouYeActivity held in its static instance field is finished
                                // before a new one is started with the login extras.
                                if(ShouYeActivity.instance!=null)
                                    ShouYeActivity.instance.finish();
                                Intent intent=new Intent(DengLuActivity.this,ShouYeActivity.class);
                                intent.putExtra("登录","登录成功跳转");
                                intent.putExtra("登录手机号",""+editText_phoneInputValue);
                                startActivity(intent);
                                // The Util flags are set the same way as in judgeIsOrNotGoToShouYe
                                // when moving on to ShouYeActivity.
                                Util.JiLuQieHuan=false;
                                Util.shouYe=true;
                                statusDengLu=-1;
                                finish();
                                // Removing modeluser stops judgeIsOrNotGoToShouYe from skipping
                                // straight to ShouYeActivity while the file is absent.
                                if(new File(DengLuActivity.this.getFilesDir()+"/modeluser").exists())
                                {
                                    new File(DengLuActivity.this.getFilesDir()+"/modeluser").delete();
                                }
                            }
                            else{
                                btn_deng_lu.setEnabled(true);
                            }
                        }
                    });
                }
                else
                {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    /**
     * Assigned in onCreate by getInstance and not cleared by this class.
     */
    public static DengLuActivity instance;
    //改变状态栏背景
    public void changeStatusBarBackground()
    {
        Window window=getWindow();
        //设置状态栏当前的颜色
        window.setStatusBarColor(Color.BLACK);
    }
    //退出登录，提交请求给服务端
    public void sendRequestWithokHttp_post_exit()
    {
        OkHttpClient client=new OkHttpClient();
        // Sends the phone number from the intent extra as a form field. A successful reply is
        // closed with no further action, and only failures reach the user.
        RequestBody requestBody=new FormBody.Builder().
                add("p_num",""+getIntent().getStringExtra("传递注册或者登录手机号")).
                build();
        Request request=new Request.Builder().
                url("https://exhibition-server.example:1200/api/sessions/exit").
                post(requestBody).
                build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DengLuActivity.this, R.string.failed_log_out, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful())
                {
                    response.close();
                }
                else
                {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
    //关闭软键盘
    public void closeSoftKeyboard()
    {
        View view=getWindow().peekDecorView();
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before fuZhiVersionCode, which appends version_name to the label.
        getAppVersionName();
        getInstance();
        // May start ShouYeActivity and call finish, yet the rest of onCreate still runs and builds
        // the view and the timers.
        judgeIntentNew();
        changeStatusBarBackground();
        // requestWindowFeature has to come before setContentView; Android rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.deng_lu);//设置显示的布局文件视图
        initView(); //初始化控件
        fuZhiVersionCode();//显示版本号
        // Creates the Handler that MyTimerTask posts to, so it must run before sendTimerTask.
        initVariable();//初始化变量
        sendTimerTask();//每隔10ms，获取账号名和验证码文本框EditText内容，并判断内容是否为空
        //以下是确定点击文本框删除图标位置
        getDeleteDrawable();//得到删除图片
        editTextOnTouchEvent(editText_phone);//1,editText_phone文本框的onTouchListener监听事件
        judgeIsOrNotSettingActivitySkipInto();
    }
    public void getInstance()
    {
        instance=this;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the registration link that onclick disables when it opens ZhuCeActivity, so
        // coming back allows one more tap.
        if(tv_skip_zhu_ce!=null)
        {
            tv_skip_zhu_ce.setEnabled(true);
        }
    }
    //判断是否为设置点击进入
    public void judgeIsOrNotSettingActivitySkipInto()
    {
        // The back icon is shown only when Util.isReturn is true; onclick and onKeyDown set it
        // before leaving.
        if(!Util.isReturn)
        {
            iv_top.setVisibility(View.INVISIBLE);
        }
        else{
            iv_top.setVisibility(View.VISIBLE);
        }
    }
    //判断是否为启动app，非再次启动app，收藏等
    public void judgeIntentNew()
    {
        if(Util.isReturn)
            judgeIntent();
    }
    //判断是否为点击首页图标启动app登录页进入，或者点击收藏等再次启动app，或者退出登录界面进入
    public void judgeIntent()
    {
        intent=getIntent();
        // A non-null faming extra leaves the user on this screen. Without it,
        // judgeIsOrNotGoToShouYe may redirect.
        if(intent!=null&&intent.getStringExtra("faming")!=null)
        {
        }
        else if(intent!=null&&intent.getStringExtra("faming")==null) //非启动app，收藏等
        {
            judgeIsOrNotGoToShouYe();
        }
    }
    //是否根据之前的记录，跳到首页
    public void judgeIsOrNotGoToShouYe()
    {
        // The only test is whether modeluser exists in the app's files directory; its contents are
        // not read.
        file=new File(getFilesDir()+"/modeluser");
        if(file.exists())
        {
            Intent intent=new Intent(this,ShouYeActivity.class);
            startActivity(intent);
            Util.JiLuQieHuan=false;
            Util.shouYe=true;
            finish();
        }
    }
    //判断文本框输入内容是否满足条件
    public void judgePhoneInputContent()
    {
        // An empty number, or one shorter than 11 characters, shows a toast. With 11 or more, the
        // countdown starts if none is running and a code request is sent, so each valid tap sends
        // a request even while the countdown runs.
        if(TextUtils.isEmpty(editText_phoneInputValue))
            Toast.makeText(this,R.string.please_input_phone_number, Toast.LENGTH_SHORT).show();
        else if(!TextUtils.isEmpty(editText_phoneInputValue)&&editText_phoneInputValue.length()<11)
            Toast.makeText(this,R.string.phone_number_invalid, Toast.LENGTH_SHORT).show();
        else if(!TextUtils.isEmpty(editText_phoneInputValue)&&editText_phoneInputValue.length()>=11)
        {
            if(isGetYanZhengMaTime==true)
            {
                isGetYanZhengMaTime=false;
                excuteCountdownTimer();
            }
            sendRequestWithokHttp_post();
        }
    }
    //执行定时器，为了获取验证码
    public void excuteCountdownTimer()
    {
        // A fresh Timer and Handler are made on each start. The one-second ticks take the label
        // from 60s down to 0s over about 61 seconds, and the next tick at 0 cancels the timer,
        // restores 61 and allows a new countdown.
        countdownTimer=new Timer();
        countdownHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(yanzhengmaTextStartValue>0)
                {
                    yanzhengmaTextStartValue--;
                    textView_DengLuYanZhengMa.setText(yanzhengmaTextStartValue+"s");
                }
                else{
                    Toast.makeText(DengLuActivity.this, R.string.get_sms_anew, Toast.LENGTH_SHORT).show();
                    textView_DengLuYanZhengMa.setText(R.string.get_sms);
                    countdownTimer.cancel();
                    countdownTimer.purge();
                    countdownTimer=null;
                    yanzhengmaTextStartValue=61;
                    isGetYanZhengMaTime=true;
                }
            }
        };
        countdownTimer.schedule(new MyTimerTask2(),0,1000);//执行定时器
    }
    public void onclick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_deng_lu_top:
                closeSoftKeyboard();
                Util.JiLuQieHuan=true;
                Util.shouYe=false;
                Util.isReturn=true;
                finish();
                break;
            case R.id.tv_yan_zheng_ma:
                judgePhoneInputContent();
                break;
            case R.id.btn_deng_lu:
                // The two empty checks are independent, so with both fields empty both toasts are
                // queued. The request goes out only when both copies are non-empty.
                if(TextUtils.isEmpty(editText_deng_lu_yan_zheng_maInputValue))
                    Util.showText(this,getResources().getString(R.string.denglu_one));
                if(TextUtils.isEmpty(editText_phoneInputValue))
                    Util.showText(this,getResources().getString(R.string.denglu_two));
                if(!TextUtils.isEmpty(editText_deng_lu_yan_zheng_maInputValue)&&!TextUtils.isEmpty(editText_phoneInputValue))
                {
                    if(editText_phone!=null&&editText_phone.getText().length()<11)
                    {
                        int fillPhoneNumberLength=11-editText_phone.getText().length();
                        if(editText_phone!=null)
                            for(int i=0;i<fillPhoneNumberLength;i++)
                            {
                                editText_phone.setText(editText_phone.getText()+"0");
                            }
                        if(editText_phone!=null)
                            editText_phone.setSelection(editText_phone.getText().length()); //光标移到末尾
                    }
                    // The button is disabled before sending. The failure callback, the non-zero
                    // status path and the poll each re-enable it.
                    if(editText_phone!=null&&editText_phone.getText().length()>=11)
                    {
                        btn_deng_lu.setEnabled(false);
                        sendRequestWithokHttp_post_denglu_button_onclick();//执行登录
                    }
                }
                break;
            case R.id.tv_quick_zhu_ce:
                // Disabling the link stops repeated taps from opening several registration
                // screens; onResume enables it again.
                tv_skip_zhu_ce.setEnabled(false);
                Intent intent=new Intent(DengLuActivity.this,ZhuCeActivity.class);
                startActivity(intent);
                break;
        }
    }
    public void initView()
    {
        iv_top=findViewById(R.id.iv_deng_lu_top);
        tv_version=findViewById(R.id.tv_deng_lu_1);
        btn_deng_lu=findViewById(R.id.btn_deng_lu);
        btn_deng_lu.setBackgroundResource(R.drawable.zhu_ce_button_background);
        editText_phone=findViewById(R.id.et_denglu_1);
        editText_deng_lu_yan_zheng_ma=findViewById(R.id.et_denglu_2);
        textView_DengLuYanZhengMa=findViewById(R.id.tv_yan_zheng_ma);
        tv_skip_zhu_ce=findViewById(R.id.tv_quick_zhu_ce);
    }
    public void getAppVersionName() {
        PackageManager packageManager=getApplicationContext().getPackageManager();
        PackageInfo packageInfo=null;
        try {
            packageInfo=packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        code=packageInfo.versionCode;
        version_name=packageInfo.versionName;
    }
    public void fuZhiVersionCode()
    {
        // Appends to whatever text the layout gave the label, so a label "Version " with
        // version_name 1.2 reads "Version 1.2".
        tv_version.setText(tv_version.getText().toString()+version_name);
    }
    public void initVariable()
    {
        timer=new Timer();
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs every 10 ms on the main thread. It refreshes the two input copies, then
                // shows the clear icon only when the phone field is non-empty and focused.
                editText_phoneInputValue=editText_phone.getText().toString();
                editText_deng_lu_yan_zheng_maInputValue=editText_deng_lu_yan_zheng_ma.getText().toString();
                if(TextUtils.isEmpty(editText_phoneInputValue))
                {
                    editText_phone.setCompoundDrawables(null, null, null, null);
                }
                else if(!TextUtils.isEmpty(editText_phoneInputValue)&&editText_phone.isFocused())
                {
                    editText_phone.setCompoundDrawables(null, null, drawable_delete, null);
                }
                else if(!TextUtils.isEmpty(editText_phoneInputValue)&&!editText_phone.isFocused())
                {
                    editText_phone.setCompoundDrawables(null, null, null, null);
                }
                // Status 0 and any other value except -1 both toast the server message and reset
                // to -1, so each reply is shown once.
                if(statusYanZhengMa==0)
                {
                    Toast.makeText(DengLuActivity.this, msg_denglu_yanzhengma_return, Toast.LENGTH_SHORT).show();
                    statusYanZhengMa=-1;
                }
                else if(statusYanZhengMa==-1);
                else if(statusYanZhengMa!=-1&&statusYanZhengMa!=0)
                {
                    Toast.makeText(DengLuActivity.this, msg_denglu_yanzhengma_return, Toast.LENGTH_SHORT).show();
                    statusYanZhengMa=-1;
                }
                // Only a login status other than -1 and 0 is handled here. Status 0 is finished by
                // the login callback, which resets it itself.
                if(statusDengLu==-1);
                else if(statusDengLu==0);
                else{
                    btn_deng_lu.setEnabled(true);
                    btn_deng_lu.setBackgroundResource(R.drawable.zhu_ce_button_background_two);
                    Toast.makeText(DengLuActivity.this,msg_DengLuReturn,Toast.LENGTH_SHORT).show();
                    statusDengLu=-1;
                }
                // This check runs after the status block on every tick, so the background set in
                // the status branch above lasts only until here. Eight or more characters, such as
                // 12345678, give the second background; shorter input gives the first.
                if(!TextUtils.isEmpty(editText_phoneInputValue)&&editText_phoneInputValue.length()>=8)//长度大于等于8
                    btn_deng_lu.setBackgroundResource(R.drawable.zhu_ce_button_background_two);
                else{
                    btn_deng_lu.setBackgroundResource(R.drawable.zhu_ce_button_background);

                }
            }
        };
    }
    public void sendTimerTask()
    {
        // Posts at once, then every 10 ms until onDestroy cancels the timer.
        timer.schedule(new MyTimerTask(),0,10);//执行定时器
    }
    public void getDeleteDrawable()
    {
        // The icon is tinted gray and given fixed bounds, which setCompoundDrawables needs to draw
        // it at the intended size.
        drawable_delete=getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        drawable_delete.setTint(Color.GRAY);
        drawable_delete.setBounds(0, 0, DELETE_PICTURE_HEIGHT, DELETE_PICTURE_HEIGHT);
    }
    //1,editText_phone文本框的onTouchListener监听事件
    public void editTextOnTouchEvent(final EditText editText)
    {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) { //如果监听到用户触摸屏幕操作
                    int width = editText.getWidth(); //得到输入框的宽度
                    int height=editText.getHeight();
                    float x = event.getX();//得到用户触摸屏幕的x,y坐标
                    float y=event.getY();
                    // The hit box is a 35-pixel square against the right padding, centred
                    // vertically. With width 600, height 135 and right padding 20, dif is 50, and
                    // taps at x 545 to 580 and y 50 to 85 clear the text.
                    int dif=(height-DELETE_PICTURE_HEIGHT)/2;
                    if ((x >= (width - DELETE_PICTURE_HEIGHT-editText.getPaddingRight()))&&(x<=width-editText.getPaddingRight())&&
                            (y>=(dif))&&(y<=dif+DELETE_PICTURE_HEIGHT)) { //触摸点落在删除图标区域内，清空输入内容
                        editText.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // places the cursor as usual.
                return false;
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)//点击返回键
        {
            // Marks a return before the default back handling finishes the activity, the same way
            // the back icon does in onclick.
            Util.JiLuQieHuan=true;
            Util.isReturn=true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip_to_px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result; at density 1.5, 7 dp gives 10.5 plus
        // 0.5, which is 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px_to_dip(Context context, float pxValue) {
        // Uses the same rounding in the other direction; at density 1.5, 16 px is 10.67 dp, plus
        // 0.5 gives 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled and purged here; otherwise their tasks would keep posting to
        // the handlers after the screen is destroyed.
        if(timer!=null)
        {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        if(countdownTimer!=null)
        {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer=null;
        }
    }
    /**
     * Runs on the Timer thread and only posts an empty message, so all view work happens in the
     * main-thread handler.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);//执行定时器
        }
    }
    /**
     * Uses the same pattern for the one-second countdown handler.
     */
    public class MyTimerTask2 extends TimerTask{
        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(0);//执行定时器
        }
    }
}
