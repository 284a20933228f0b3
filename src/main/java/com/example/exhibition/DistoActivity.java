/*
 * Shows one booth item, passed in as a serialized ModelLieBiaoRight plus a label string, and polls
 * a solutions endpoint so that a dialog leading to VoiceInteractActivity appears when the matching
 * solution is switched on. onCreate reads the extras, binds and fills the views, then gets the
 * LocalBroadcastManager. Each onResume restarts MediaPlayerService, clears the six one-shot flags
 * and starts a one-second Timer. Every tick parses the response into the bl_start and p_id fields
 * by array position, then checks on the UI thread whether to show the dialog. Playback changes go
 * out as local broadcasts, and onDestroy cancels the timer.
 */
package com.example.exhibition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是展区里面各个展位的二级页面
 */
public class DistoActivity extends Activity{

    /**
     * Public and static, so they can be reached without a reference to this activity; initView
     * reassigns them on every onCreate, so they point at the views of the most recently created
     * instance.
     */
    public static SeekBar seekBar_DistoActivity;

    public static ImageView iv_playOrPause;

    public static TextView tv_left_time;

    public static TextView tv_right_time;

    /**
     * Null until initVariable runs at the end of onCreate; it is used only in click and lifecycle
     * callbacks, which come later.
     */
    private LocalBroadcastManager localBroadcastManager;

    private Timer timer_listen_fang_an_state;//定时器（用于监测方案的状态）

    private TextView tv_top;

    private ImageView iv_body;

    private TextView tv_speakerName;

    private TextView tv_body;

    private ModelLieBiaoRight modelLieBiaoRight;

    private IntentFilter filter;

    private String intent_value;

    private Dialog dialog_start;//自定义的对话框

    private int index;

    /**
     * Stay -1 until a parsed response sets them; only the value 1 lets the matching dialog appear.
     */
    private int bl_start_101 = -1;
    private int bl_start_102 = -1;
    private int bl_start_103 = -1;
    private int bl_start_201 = -1;
    private int bl_start_301 = -1;
    private int bl_start_401 = -1;

    /**
     * Null until the first parsed response; the dialog button passes the one matching the label on
     * to VoiceInteractActivity.
     */
    private String pid_101;
    private String pid_102;
    private String pid_103;
    private String pid_201;
    private String pid_301;
    private String pid_401;

    /**
     * One-shot flags: set false when the dialog for that label is shown, so repeated ticks still
     * reporting bl_start 1 show it only once, and set back to true in each onResume.
     */
    private Boolean isTrue_101 = true;
    private Boolean isTrue_102 = true;
    private Boolean isTrue_103 = true;
    private Boolean isTrue_201 = true;
    private Boolean isTrue_301 = true;
    private Boolean isTrue_401 = true;

    //修改状态栏的背景色
    public void changeStatusBarBackground(){
        // Window.setStatusBarColor exists only from API level 21 on.
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
    }

    //从后台获取具体的方案信息（查看是否开启）
    public void sendRequestWithOkHttp_get_fang_an_inner_info(){
        // Called from the timer thread once a second; each call builds its own client and enqueues
        // the request, so the HTTP work and both callbacks run on OkHttp's threads, not the UI
        // thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://exhibition.example:1200/api/solutions")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts must be shown on the UI thread; with the one-second poll, a server that
                // stays unreachable produces a toast on every tick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DistoActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and can be consumed only once, so the text is
                    // kept for both parsing and logging.
                    String responseData = response.body().string();
                    // Parsing runs here on the network thread and writes the fields before the
                    // UI-thread check below reads them.
                    parseJSONWithJSONObject_get_fang_an_inner_information(responseData);
                    Log.i("faming", "{方案}" + responseData);
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An answer that comes after the user left the screen shows no dialog.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // Only the entry named by intent_value is tested; a label matching no
                            // case shows nothing, and a null label makes this switch throw
                            // NullPointerException. For example, with label 101方案 and bl_start_101
                            // == 1, the first tick shows the dialog and clears isTrue_101, so
                            // later ticks skip it until onResume.
                            switch (intent_value){
                                case "101方案":
                                    if (bl_start_101 == 1 && isTrue_101) {
                                        initAlertDialog();
                                        isTrue_101 = false;
                                    }
                                    break;
                                case "102方案":
                                    if (bl_start_102 == 1 && isTrue_102) {
                                        initAlertDialog();
                                        isTrue_102 = false;
                                    }
                                    break;
                                case "103方案":
                                    if (bl_start_103 == 1 && isTrue_103) {
                                        initAlertDialog();
                                        isTrue_103 = false;
                                    }
                                    break;
                                case "201方案":
                                    if (bl_start_201 == 1 && isTrue_201) {
                                        initAlertDialog();
                                        isTrue_201 = false;
                                    }
                                    break;
                                case "301方案":
                                    if (bl_start_301 == 1 && isTrue_301) {
                                        initAlertDialog();
                                        isTrue_301 = false;
                                    }
                                    break;
                                case "401方案":
                                    if (bl_start_401 == 1 && isTrue_401) {
                                        initAlertDialog();
                                        isTrue_401 = false;
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    // A non-2xx reply is closed without parsing, leaving the earlier values in
                    // place.
                    response.close();
                }
            }
        });
    }

    public void parseJSONWithJSONObject_get_fang_an_inner_information(String jsonData){
        try {
            // Expects a top-level JSON array; the position of each entry, not any field in it,
            // decides which solution it updates.
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int index = 0; index < jsonArray.length(); index++){//index=0是方案101，1是方案102，2是方案103，3是方案201，4是方案301，5是方案401
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // Entries past position 5 are ignored, and a shorter array leaves the remaining
                // fields at their previous values.
                if (index == 0) {//方案101
                    // A missing or non-numeric bl_start, or a missing p_id, throws JSONException
                    // and ends the loop: entries already read keep their new values and the rest
                    // keep their old ones.
                    bl_start_101 = jsonObject.getInt("bl_start");
                    pid_101 = jsonObject.getString("p_id");
                } else if (index == 1) {//方案102
                    bl_start_102 = jsonObject.getInt("bl_start");
                    pid_102 = jsonObject.getString("p_id");
                } else if (index == 2) {//方案103
                    bl_start_103 = jsonObject.getInt("bl_start");
                    pid_103 = jsonObject.getString("p_id");
                } else if (index == 3) {//方案201
                    bl_start_201 = jsonObject.getInt("bl_start");
                    pid_201 = jsonObject.getString("p_id");
                } else if (index == 4) {//方案301
                    bl_start_301 = jsonObject.getInt("bl_start");
                    pid_301= jsonObject.getString("p_id");
                } else if (index == 5) {//方案401
                    bl_start_401 = jsonObject.getInt("bl_start");
                    pid_401= jsonObject.getString("p_id");
                }
            }

        } catch (JSONException e) {
            // The error is only printed; the next timer tick requests and parses again.
            e.printStackTrace();
        }
    }

    //开启方案的状态监听（run 里面调用请求 分方案的 inner 信息）
    public void excuteTimerTaskListenFangAnState(){
        //先停掉之前的定时器，避免重复监听
        if (timer_listen_fang_an_state != null){
            timer_listen_fang_an_state.cancel();
            timer_listen_fang_an_state.purge();
        }
        // A cancelled Timer cannot schedule again, so a new one is created each time; delay 0
        // fires the first poll at once, then one every 1000 ms on the Timer's own thread.
        timer_listen_fang_an_state = new Timer();
        timer_listen_fang_an_state.schedule(new MyTimerTask(), 0, 1000);
    }

    /**
     * Inner class, so it holds the activity; run only enqueues a request and returns, so a slow
     * server does not delay the next tick.
     */
    public class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            sendRequestWithOkHttp_get_fang_an_inner_info();
        }
    }

    //方案开启时，自定义弹框
    public void initAlertDialog(){
        // show() comes before setting the content because the AlertDialog installs its own layout
        // when first shown; replacing the window content afterwards makes the custom layout stay.
        dialog_start = new AlertDialog.Builder(this).create();
        // Touches outside do not close it; the back key still can, since the dialog stays
        // cancelable.
        dialog_start.setCanceledOnTouchOutside(false);
        dialog_start.show();
        //引入自定义的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.defined_dialog_layout_two, null);
        //设置自定义的布局
        dialog_start.getWindow().setContentView(inflate);
        //设置弹窗的大小、背景图、位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip_to_px(this, 220), dip_to_px(this, 90));
        dialog_start.getWindow().setLayout(params.width, params.height);
        dialog_start.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_two);
        dialog_start.getWindow().setGravity(Gravity.CENTER);
        //设置弹窗的具体功能
        Button btn = inflate.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before leaving, and the p_id is picked by the same label
                // as in the poll; a label matching none sends no pid extra. User name and phone
                // are read from ShouYeActivity's static text views.
                dialog_start.dismiss();
                Intent intent = new Intent(DistoActivity.this, VoiceInteractActivity.class);
                intent.putExtra("数据列表", modelLieBiaoRight);
                intent.putExtra("用户uid", ShouYeActivity.uid);
                intent.putExtra("用户名", ShouYeActivity.tv_user_name.getText().toString());
                intent.putExtra("用户手机号", ShouYeActivity.tv_user_phone_number.getText().toString());
                //p_id来自方案状态接口
                if (intent_value.equals("101方案")){
                    intent.putExtra("用户pid", pid_101);
                } else if (intent_value.equals("102方案")) {
                    intent.putExtra("用户pid", pid_102);
                } else if (intent_value.equals("103方案")) {
                    intent.putExtra("用户pid", pid_103);
                } else if (intent_value.equals("201方案")) {
                    intent.putExtra("用户pid", pid_201);
                } else if (intent_value.equals("301方案")) {
                    intent.putExtra("用户pid", pid_301);
                } else if (intent_value.equals("401方案")) {
                    intent.putExtra("用户pid", pid_401);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or Android throws; initView and
        // getIntentValue must both precede refreshUi, which needs the views and dereferences
        // modelLieBiaoRight.
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏程序标题栏
        setContentView(R.layout.disto_s910);
        getIntentValue();
        initView();
        refreshUi();
        initVariable();
    }

    //获取意图值
    public void getIntentValue(){
        // A missing item extra leaves modelLieBiaoRight null, and refreshUi then throws
        // NullPointerException at getName.
        modelLieBiaoRight = (ModelLieBiaoRight) getIntent().getSerializableExtra("faming");
        intent_value = getIntent().getStringExtra("faming3");
    }

    //绑定各个视图
    public void initView(){
        tv_top = findViewById(R.id.tv_disto_top);
        iv_body = findViewById(R.id.iv_disto_body);
        tv_speakerName = findViewById(R.id.tv_disto_body_two);
        tv_body = findViewById(R.id.tv_disto_body_five);
        seekBar_DistoActivity = findViewById(R.id.sb_disto_bottom);
        iv_playOrPause = findViewById(R.id.iv_disto_bottom_two);
        tv_left_time = findViewById(R.id.tv_disto_bottom_one);
        tv_right_time = findViewById(R.id.tv_disto_bottom_two);
    }

    //初始化各种变量
    public void initVariable(){
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    //设置各个视图的内容
    public void refreshUi(){
        tv_top.setText(modelLieBiaoRight.getName());
        // The image loads asynchronously and appears later; the text views are filled right away.
        getImage(modelLieBiaoRight.getImage_url());
        // An empty compere falls back to compere_default; a null compere would throw at isEmpty.
        if (modelLieBiaoRight.getCompere().isEmpty()){//如果主播名不存在（意思就是使用默认主播名）
            tv_speakerName.setText(modelLieBiaoRight.getCompere_default());
        } else if (!modelLieBiaoRight.getCompere().isEmpty()) {//如果主播名存在（意思就是使用主播名）
            tv_speakerName.setText(modelLieBiaoRight.getCompere());
        }
        tv_body.setText(modelLieBiaoRight.getIntro());
    }

    //加载展位的实物图
    public void getImage(String imageUrl){
        // Connect, read and write timeouts are each 20000 ms, that is 20 s; a failure shows a
        // toast and a success sets the bitmap on iv_body.
        OkHttpUtils.get().url(imageUrl).tag(this).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DistoActivity.this, R.string.failed_get_image, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        iv_body.setImageBitmap(response);
                    }
                });
    }

    public void onclick(View v){
        switch (v.getId()){
            case R.id.iv_disto_top://界面上方的iv_top
                finish();
                break;
            case R.id.iv_disto_bottom_two://屏幕底部的暂停/播放按钮
                // Selected marks the paused icon state, as onPause and onDestroy set it after
                // pausing. Both branches send the same broadcast with the same extra, so the
                // receiver decides whether to play or pause; only the icon state differs.
                if (iv_playOrPause.isSelected()){
                    iv_playOrPause.setSelected(false);
                    Intent intent = new Intent("faming.mediaplayer.pause");
                    intent.putExtra("faming", "暂停或播放广播");
                    localBroadcastManager.sendBroadcast(intent);//发送本地广播，通知后台广播服务开始播放或者暂停播放
                } else {
                    iv_playOrPause.setSelected(true);
                    Intent intent = new Intent("faming.mediaplayer.pause");
                    intent.putExtra("faming", "暂停或播放广播");
                    localBroadcastManager.sendBroadcast(intent);//发送本地广播，通知后台广播服务开始播放或者暂停播放
                }
                break;
            case R.id.rl_disto_evaluate://点击评价
                // The host name is read from the displayed text view, so it carries the
                // compere_default fallback chosen in refreshUi.
                ModelUserVoiceData modelUserVoiceData = new ModelUserVoiceData();
                modelUserVoiceData.setP_id(modelLieBiaoRight.getP_id());
                modelUserVoiceData.setName(modelLieBiaoRight.getName());
                modelUserVoiceData.setImage_url(modelLieBiaoRight.getImage_url());
                Intent intent = new Intent(this, EvaluateActivity.class);
                intent.putExtra("评论人手机号", ShouYeActivity.tv_user_phone_number.getText().toString());
                intent.putExtra("解决方案编码", modelLieBiaoRight.getP_id());
                intent.putExtra("主持人姓名", tv_speakerName.getText().toString());
                intent.putExtra("内部model", modelUserVoiceData);
                startActivity(intent);
                break;
        }
    }

    //启动后台广播服务
    public void start_service(){
        // Runs on every onResume; starting a running service only delivers the intent to it again,
        // while a stopped one is created first.
        Intent bobao_ziliao_play_intent = new Intent(this, MediaPlayerService.class);
        //把可序列化的展位信息传给服务
        bobao_ziliao_play_intent.putExtra("faming", modelLieBiaoRight);
        startService(bobao_ziliao_play_intent);
    }

    /**
     * 每次回到这个界面都重新启动广播服务，并重新开始监听方案的状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Flags are cleared before the timer restarts, so a solution that is already on shows its
        // dialog again after returning to this page.
        start_service();
        isTrue_101 = true;
        isTrue_102 = true;
        isTrue_103 = true;
        isTrue_201 = true;
        isTrue_301 = true;
        isTrue_401 = true;
        excuteTimerTaskListenFangAnState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pause extra differs from the toggle sent by the play button. The polling timer is
        // left running here; onResume replaces it and onDestroy cancels it.
        Intent intent = new Intent("faming.mediaplayer.pause");
        intent.putExtra("faming", "暂停播放");
        localBroadcastManager.sendBroadcast(intent);
        iv_playOrPause.setSelected(true);
    }

    public int getScreenWidth(){
        // Size of the default display in pixels, taken from its current metrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight(){
        // Same lookup as getScreenWidth, returning the height instead.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    //dip 转 px
    public int dip_to_px(Context context, float dip){
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5, where a plain cast would give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //点击返回键直接关闭当前界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called and false is returned for every key, so no key is reported
        // as handled here; the back key finishes the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses playback and marks the icon paused, then resets the service's static flag.
        Intent intent = new Intent("faming.mediaplayer.pause");
        intent.putExtra("faming", "暂停播放");
        localBroadcastManager.sendBroadcast(intent);
        iv_playOrPause.setSelected(true);
        MediaPlayerService.close_window_and_restart_playstate = false;//恢复服务的状态标志

        // Cancelling and clearing the timer stops further polls; a request already enqueued may
        // still answer, and the isDestroyed check in its callback keeps it from showing a dialog.
        if (timer_listen_fang_an_state != null){
            timer_listen_fang_an_state.cancel();
            timer_listen_fang_an_state.purge();
            timer_listen_fang_an_state = null;
        }
    }
}
