package com.example.exhibition;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.exhibition.custom_view.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//       This Activity is for intercom,请求麦克风权限
public class GroupTaoLunActivity extends Activity {

    /**
     * Backing list of the grid adapter; the adapter keeps this same list, so edits become visible
     * once notifyDataSetChanged is called. Entries are matched by uid string to avoid duplicates.
     */
    private List<ModelGroupTaoLunGetUserName> modelGroupTaoLunGetUserNameList = new ArrayList<>();
    private RecyclerView rlv;   //分组讨论界面中展示的用户编号列表的recycleView
    private AdapterGroupTaoLunList adapterGroupTaoLunList;   //对应的适配器
    private GridLayoutManager gridLayoutManager;  //网格布局
    private TextView tv_time;  //已进行的时间
    private Timer timer_jishi;  //计时
    /**
     * Starts at -1000 because the timer's first tick runs with zero delay and adds 1000, so the
     * first text shown is 00:00.
     */
    private int time =-1000;
    private ImageView iv_mute;   //开启/关闭mute值
    private TextView tv_jing_yin;
    private Button btn_all_mute;
    private TextView tv_userName;  //用户名称
    /**
     * Name the server returns for the user's own uid; it stays null if parsing fails, and null is
     * treated as not host.
     */
    private String getUserNameInfo;    //判断是否是主持人的值
    private CircleImageView iv_picture;  //头像
    private String userName_self;  //自己的用户名
    /**
     * Used both as the RTC channel name in joinChannel and as g_id in every group request.
     */
    private String ping_dao_number;  //频道编号
    private String uid;  //uid
    /**
     * Shown in tv_userName by fuZhi when the Intent lacks the click extra, which affects the host
     * comparison later.
     */
    private String saoMaHostUserName;  // 扫码进来的主持人
    private String headImg;
    private RtcEngine mRtcEngine;
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_ID = 22;
    private AudioManager mAudioManager;
    private Handler handler_ji_shi;
    private Handler handler_blue_tooth;

    private Timer timer_judge_blue_tooth; //监听有没有蓝牙连接
    private BluetoothAdapter mAdapter_Bluetooth;
    private int a2dp;
    private int headset;
    private int health;
    private Timer timer;
    /**
     * Stays -1 until the first poll; the OkHttp callback thread writes it and the UI thread reads
     * it.
     */
    private int bl_mute = -1;
    private Dialog dialog_exit;
    private Dialog dialog_finish;
    private int count = -1;
    /**
     * Set to true only in the host branch of sendRequestGetUserInformation.
     */
    private Boolean isHost = false;
    /**
     * Lock held around every change to the participant list and every adapter notify, so engine
     * and network callbacks cannot interleave their edits.
     */
    private Object mObject = new Object();

    //频道事件回调
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Creates the grid and adapter. Until this runs, adapterGroupTaoLunList is null, and the
        // other callbacks that call notifyDataSetChanged rely on it having run first.
        @Override
        public void onJoinChannelSuccess(String channel, int uidSelf, int elapsed) {
            super.onJoinChannelSuccess(channel, uidSelf, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        initDataAndBindData();  //初始化并绑定View
                    }
                }
            });
        }

        // The remote uid arrives as an int and is turned into a string, so it can be compared with
        // the uid strings taken from the server JSON.
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        sendRequestWithOkHttpGetUserInformation_notice("" + uid);
                    }
                }
            });
        }

        // Removes every entry whose uid string equals the offline uid; for example, uid 42 is
        // compared with "42".
        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        for (int i = 0; i < modelGroupTaoLunGetUserNameList.size(); i++) {
                            ModelGroupTaoLunGetUserName modelGroupTaoLunGetUserName = modelGroupTaoLunGetUserNameList.get(i);
                            if (modelGroupTaoLunGetUserName.getUserUid().equals("" + uid)) {
                                modelGroupTaoLunGetUserNameList.remove(modelGroupTaoLunGetUserName);
                            }
                        }
                        adapterGroupTaoLunList.notifyDataSetChanged();
                    }
                }
            });

        }
    };

    /**
     * 用户加入频道通知
     *
     * @param uid
     */
    public void sendRequestWithOkHttpGetUserInformation_notice(final String uid) {
        //1.创建对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建请求对象
        Request request = new Request.Builder()
                .get()
                .url("https://server.example:1200/api/users?uid=" + uid)
                .build();
        //3.通过okhttp对象去调用newCall发起一个请求
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            // When the lookup fails, the joined user simply gets no tile; there is no retry.
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showText(GroupTaoLunActivity.this, "Personal information was not got from network, please try again");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses are parsed; any other status leaves the list unchanged.
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    JSONObject jsonObject = null;
                    // Null afterwards means the name, uid or head_image_url key was missing or the
                    // JSON was invalid, and the method stops before touching the UI.
                    ModelGroupTaoLunGetUserName modelGroupTaoLunGetUserName = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        //创建对象
                        modelGroupTaoLunGetUserName = new ModelGroupTaoLunGetUserName();
                        modelGroupTaoLunGetUserName.setUserName(jsonObject.getString("name"));
                        modelGroupTaoLunGetUserName.setUserUid(jsonObject.getString("uid"));
                        modelGroupTaoLunGetUserName.setHead_image(jsonObject.getString("head_image_url"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        modelGroupTaoLunGetUserName = null;
                    }
                    //记得关流
                    response.close();
                    if (modelGroupTaoLunGetUserName == null) {
                        return;
                    }
                    // Copied to a final local so the UI Runnable can capture it.
                    final ModelGroupTaoLunGetUserName modelJoined = modelGroupTaoLunGetUserName;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mObject){
                                // Skips adding when the uid is already listed, for example the
                                // user's own entry or a repeated join event, so no tile appears
                                // twice.
                                for (ModelGroupTaoLunGetUserName model : modelGroupTaoLunGetUserNameList) {
                                    if (model.getUserUid().equals(modelJoined.getUserUid())) {
                                        return;
                                    }
                                }

                                modelGroupTaoLunGetUserNameList.add(modelJoined);
                                adapterGroupTaoLunList.notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * 用户获取自己的用户名检测自己是否是主持人
     *
     * @param uid
     */
    public void sendRequestGetUserInformation(String uid) {
        //1.创建对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建请求对象
        Request request = new Request.Builder()
                .get()
                .url("https://server.example:1200/api/users?uid=" + uid)
                .build();
        //3.通过okhttp对象去调用newCall发起一个请求
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            // On failure the host check never runs, so the group-state polling started in the
            // success path never starts either.
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GroupTaoLunActivity.this, R.string.failed_get_information, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // The server name for the user's own uid; getString throws when "name" is
                        // absent, which leaves the previous value, null on first use.
                        getUserNameInfo = jsonObject.getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();//记得关流
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("LSO@Group", "  getUserNameInfo == " + getUserNameInfo + "   tv_userName.getText() == " + tv_userName.getText());
                            // Host is decided by matching the server name with the displayed name
                            // that fuZhi set, which is either the user's own name or the scanned
                            // host's name.
                            if (getUserNameInfo != null && getUserNameInfo.equals(tv_userName.getText())) {
                                isHost = true;
                                // The host starts in the all-mute state: the button is unselected,
                                // shows the cancel text, remote audio is muted locally, and
                                // purpose 1 is posted. The onclick handler keeps the same
                                // selected-to-state mapping.
                                tv_jing_yin.setVisibility(View.GONE);
                                btn_all_mute.setVisibility(View.VISIBLE);
                                btn_all_mute.setSelected(false);
                                btn_all_mute.setText(R.string.cancel_mute);
                                btn_all_mute.setTextColor(Color.WHITE);
                                btn_all_mute.setAlpha(0.5f);
                                iv_mute.setVisibility(View.VISIBLE);
                                if (mRtcEngine != null) {
                                    mRtcEngine.muteAllRemoteAudioStreams(true);
                                }
                                if (ping_dao_number != null) {  //防止频道编号为null
                                    sendRequestWithokHttp_post_all_mute();
                                }
                            } else {
                                iv_mute.setVisibility(View.VISIBLE);
                                // Centres the mic button horizontally, because the all-mute button
                                // stays hidden for non-hosts; for example, 1080 px wide with a 120
                                // px button gives x = 540 - 60 = 480.
                                iv_mute.setX(getScreenWidth() / 2 - iv_mute.getWidth() / 2);
                            }
                            // Polling starts for host and non-host alike, but only non-host users
                            // react to the polled bl_mute value.
                            excuteTimerTaskListenGroupState();//定期查询群组信息（可以查到主持人并设置为全员禁止开麦）
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出分组讨论的确认对话框
     */
    public void initAlertDialog() {
            // A new dialog is built on each call, and the field is cleared when a button dismisses
            // it.
            dialog_exit = new AlertDialog.Builder(this).create();
            dialog_exit.setCanceledOnTouchOutside(false);    //false点击屏幕时不会销毁对话框，true点击后会销毁
            //宁愿不显示也不要让程序Crash
            if (!Util.isLiving(this)) {
                return;
            }
            dialog_exit.show();
            //关联一个布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.group_tao_lun_dialog_layout, null);
            dialog_exit.getWindow().setContentView(inflate);
            // 250 x 120 dp is converted to pixels; at density 3.0 this gives 750 x 360 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(this, 250), dip_to_px(this, 120));
            //设置对话框的大小
            dialog_exit.getWindow().setLayout(layoutParams.width, layoutParams.height);
            dialog_exit.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
            dialog_exit.getWindow().setGravity(Gravity.CENTER);   //设置对话框的位置
            Button btn_cancel = inflate.findViewById(R.id.btn_cancel);
            Button btn_sure = inflate.findViewById(R.id.btn_sure);

        // Both buttons act only when Util.isShowing(dialog_exit) is true, so a second tap after
        // dismissal, when the field is null, does nothing.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isShowing(dialog_exit)){
                    if (Util.isLiving(GroupTaoLunActivity.this)) {
                        dialog_exit.dismiss();
                        dialog_exit = null;
                    }
                }
            }
        });

        // finish() runs whenever the dialog was showing, even if the activity check skips the
        // dismiss.
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isShowing(dialog_exit)) {
                    if (Util.isLiving(GroupTaoLunActivity.this)) {
                        dialog_exit.dismiss();
                        dialog_exit = null;
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 改变状态栏颜色
     */
    public void changeStatusBarBackground() {
        ///改变状态栏的背景
        Window window = getWindow();
        // Window.setStatusBarColor exists only from API 21 onward.
        window.setStatusBarColor(Color.BLACK);
    }

    /**
     * 初始化数据并绑定View
     */
    public void initDataAndBindData() {
        // Returns early if the user's own uid is already listed, so a repeated join-success
        // callback does not build a second adapter or add a duplicate self entry.
        for (ModelGroupTaoLunGetUserName model : modelGroupTaoLunGetUserNameList) {
            if (model.getUserUid().equals(uid)) {
                return;
            }
        }
        rlv = this.findViewById(R.id.rlv_group_tao_lun_one);
        ModelGroupTaoLunGetUserName modelGroupTaoLunGetUserName = new ModelGroupTaoLunGetUserName();
        modelGroupTaoLunGetUserName.setUserName(userName_self);
        modelGroupTaoLunGetUserName.setUserUid(uid);
        modelGroupTaoLunGetUserName.setHead_image(headImg);
        modelGroupTaoLunGetUserNameList.add(modelGroupTaoLunGetUserName);
        adapterGroupTaoLunList = new AdapterGroupTaoLunList(modelGroupTaoLunGetUserNameList, this);
        // The grid uses four columns, so for example five participants fill one full row and one
        // tile of the next.
        gridLayoutManager = new GridLayoutManager(this, 4);
        rlv.setLayoutManager(gridLayoutManager);
        rlv.setAdapter(adapterGroupTaoLunList);
    }

    //监听主持人禁麦权限
    public void excuteTimerTaskListenGroupState() {
        // Each call creates a new Timer; onWindowFocusChanged calls the host check once per
        // Util.isRunTwo cycle, and onDestroy cancels whichever Timer this field holds.
        timer = new Timer();
        MyTimerTaskListenGroupState task = new MyTimerTaskListenGroupState();
        // Fires immediately and then every 1000 ms on the Timer thread. Each tick only enqueues a
        // request, so the ticks do not wait for responses.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Sends the group-state request with the client owned by the polling task, then applies
     * bl_mute to the mic controls on the UI thread.
     */
    public void sendRequest_get_group_inner_info(final OkHttpClient okHttpClient) {
        //创建请求对象
        Request request = new Request.Builder()
                .get()
                .url("https://server.example:1200/api/mygroups?g_id=" + ping_dao_number)
                .build();
        //通过okhttp对象去调用newCall发起一个请求
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showText(GroupTaoLunActivity.this, "Failed to request from network");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // getInt throws when bl_mute is missing, which jumps to the catch block,
                        // so no UI update is posted for that poll.
                        bl_mute = jsonObject.getInt("bl_mute");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When bl_mute is 0 (not locked), the two Util flags act on their
                                // own. getIsOrHaveHostTwo, which is set once a lock has been seen,
                                // restores the green prompt and re-enables the button. isTrueTwo
                                // makes a one-time reset to muted and unselected, then clears
                                // itself.
                                if (bl_mute == 0) {//没有被主持人禁止开麦
                                    if (Util.getIsOrHaveHostTwo) {
                                        if (getUserNameInfo != null && !getUserNameInfo.equals(tv_userName.getText())) {
                                            tv_jing_yin.setText(R.string.open_speaker_before_say);
                                            tv_jing_yin.setTextColor(Color.GREEN);
                                            iv_mute.setEnabled(true);
                                            iv_mute.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (Util.isTrueTwo) {
                                        if (getUserNameInfo != null && !getUserNameInfo.equals(tv_userName.getText())) {
                                            Util.isTrueTwo = false;
                                            iv_mute.setEnabled(true);
                                            iv_mute.setSelected(false);
                                            iv_mute.setImageResource(R.drawable.voice);
                                            iv_mute.setVisibility(View.VISIBLE);
                                            if (mRtcEngine != null) {
                                                mRtcEngine.muteLocalAudioStream(true);
                                            }
                                        }
                                    }
                                } else if (bl_mute == 1) {//被主持人禁止开麦了
                                    // When bl_mute is 1, every non-host poll disables the button
                                    // and mutes the local stream again, so unmuting between polls
                                    // lasts at most about one second.
                                    if (getUserNameInfo != null && !getUserNameInfo.equals(tv_userName.getText())) {
                                        Util.getIsOrHaveHostTwo = true;
                                        tv_jing_yin.setText(R.string.current_all_mute);
                                        tv_jing_yin.setTextColor(Color.RED);
                                        iv_mute.setEnabled(false);
                                        iv_mute.setImageResource(R.drawable.voice);
                                        iv_mute.setSelected(false);
                                        iv_mute.setVisibility(View.VISIBLE);
                                        if (mRtcEngine != null) {
                                            mRtcEngine.muteLocalAudioStream(true);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The response is closed in both the success and failure branches, even when
                    // parsing failed.
                    response.close();//记得关流
                } else {
                    response.close();//记得关流
                }
            }
        });
    }

    /**
     * 发送全员禁止发言请求
     */
    public void sendRequestWithokHttp_post_all_mute() {
        //1.创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();

        // The request body is {"g_id": channel number, "purpose": 1}, the same endpoint that
        // purpose 0 uses to lift the lock.
        JSONObject jsonObject = new JSONObject();
        //将数据放在JsonObject中
        try {
            jsonObject.put("g_id", ping_dao_number);
            jsonObject.put("purpose", 1);    //全员禁止开麦
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        //2.创建Request
        Request request = new Request.Builder().url("https://server.example:1200/api/mygroups/setmute")
                .post(requestBody)
                .build();
        //3.创建一个call对象，参数就是Request请求对象
        //4.请求加入调度，重写回调方法
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showText(GroupTaoLunActivity.this, "Failed to all mute");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A toast appears only on a 2xx response; an error status shows nothing.
                if (response.isSuccessful()) {
                    response.close();//记得关流
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GroupTaoLunActivity.this, R.string.already_all_mute, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送取消全员禁止发言请求
     */
    public void sendRequestWithokHttp_post_all_cancel_mute() {
        //1.创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();

        // Purpose 0 lifts the group lock, which polling clients read back as bl_mute 0.
        JSONObject jsonObject = new JSONObject();
        //将数据放在JsonObject中
        try {
            jsonObject.put("g_id", ping_dao_number);
            jsonObject.put("purpose", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        //2.创建Request
        Request request = new Request.Builder().url("https://server.example:1200/api/mygroups/setmute")
                .post(requestBody)
                .build();
        //3.创建一个call对象，参数就是Request请求对象
        //4.请求加入调度，重写回调方法
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GroupTaoLunActivity.this, R.string.failed_require_cancel_mute, Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.close();//记得关流
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GroupTaoLunActivity.this, R.string.canceled_all_mute, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 分组讨论时的提示框
     */
    public void initAlertDialog_finish() {
        // Built the same way as initAlertDialog but inflates a different layout. Its exit button
        // finishes the activity, and its cancel button only dismisses.
        dialog_finish = new AlertDialog.Builder(this).create();
        dialog_finish.setCanceledOnTouchOutside(false);    //false点击屏幕时不会销毁对话框，true点击后会销毁
        //宁愿不显示也不要让程序Crash
        if (!Util.isLiving(this)) {
            return;
        }
        dialog_finish.show();
        //关联一个布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.defined_dialog_layout_finish, null);
        dialog_finish.getWindow().setContentView(inflate);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(this, 250), dip_to_px(this, 120));
        //设置对话框的大小
        dialog_finish.getWindow().setLayout(layoutParams.width, layoutParams.height);
        dialog_finish.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        dialog_finish.getWindow().setGravity(Gravity.CENTER);   //设置对话框的位置
        // The exit button is found by the id btn within the inflated layout.
        Button btn_exit = inflate.findViewById(R.id.btn);
        Button btn_cancel = inflate.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isShowing(dialog_finish)){
                    if (Util.isLiving(GroupTaoLunActivity.this)) {
                        dialog_finish.dismiss();
                        dialog_finish = null;
                    }
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(Util.isShowing(dialog_finish)){
                    if (Util.isLiving(GroupTaoLunActivity.this)) {
                        dialog_finish.dismiss();
                        dialog_finish = null;
                    }
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content view must be set before initView, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.group_tao_lun);

        // Must run before judgePemission, because joinChannel needs uid and ping_dao_number.
        getIntentValue();//接收intent传进来的值

        // Runs before the engine starts, so initializeEngine finds iv_mute non-null and puts it in
        // the muted state.
        initView(); //初始化View

        judgePemission(); //判断权限同时初始化RtcEngine

        excuteTimerTaskJiShi(); //计时

        // Runs after initView because it writes to tv_userName.
        fuZhi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取窗口焦点
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Util.isRunTwo limits the host check to one request until onDestroy resets it. By the
        // time the window gains focus the views have been laid out, which the non-host branch
        // relies on when it reads iv_mute.getWidth().
        super.onWindowFocusChanged(hasFocus);
        if (Util.isRunTwo) {
            Util.isRunTwo = false;
            sendRequestGetUserInformation(uid);
        }
    }

    //  计时
    public void excuteTimerTaskJiShi() {
        // The Handler is created in onCreate, so handleMessage runs on the main thread. The
        // TimerTask only advances time and sends a message.
        timer_jishi = new Timer();
        handler_ji_shi = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (tv_time != null) {
                    // Up to 3600000 ms (one hour) the label uses mm:ss, and beyond that it uses
                    // hh:mm:ss.
                    if (time <= 3600000) {
                        tv_time.setText(showTime(time));
                    } else {
                        tv_time.setText(showTimeTwo(time));
                    }
                }
            }


        };
        timer_jishi.schedule(new MyTimerTaskJiShi(), 0, 1000);
    }

    //计时增加
    public class MyTimerTaskJiShi extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; the Handler reads the field on the main thread.
            time += 1000;
            handler_ji_shi.sendEmptyMessage(0);
        }
    }

    /**
     * 根据毫秒数显示时间，转化成 00：00
     *
     * @param time
     * @return
     */
    public String showTime(int time) {
        // Example: 125000 ms becomes 125 s, which gives minute 2 and second 5, formatted as
        // "02:05".
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute % 60, second);
    }

    /**
     * 根据毫秒数显示时间，转化成 00：00：00
     *
     * @param time
     * @return
     */
    public String showTimeTwo(int time) {
        // Example: 3725000 ms becomes 3725 s, which gives minute 62 and hour 1; second is 5 and
        // minute becomes 2, giving "01:02:05".
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour % 60, minute, second);
    }

    public void fuZhi() {
        //如果是点击进来
        if (getIntent().getStringExtra("点击进来") != null) {
            tv_userName.setText(userName_self);
        } else {
            tv_userName.setText(saoMaHostUserName);
        }
    }

    //接收intent传进来的值
    public void getIntentValue() {
        // Both branches read the same keys, except that only the scan path also reads the scanned
        // host name.
        if (getIntent().getStringExtra("点击进来") != null) {
            userName_self = getIntent().getStringExtra("用户名");
            ping_dao_number = getIntent().getStringExtra("手机号");
            uid = getIntent().getStringExtra("用户编号");
            headImg = getIntent().getStringExtra("headImg");

        } else {
            userName_self = getIntent().getStringExtra("用户名");
            ping_dao_number = getIntent().getStringExtra("手机号");
            uid = getIntent().getStringExtra("用户编号");
            saoMaHostUserName = getIntent().getStringExtra("扫码主持人用户名");
            headImg = getIntent().getStringExtra("headImg");
        }
    }

    //初始化View
    public void initView() {
        iv_picture = findViewById(R.id.iv_group_tao_lun_one);
        tv_userName = findViewById(R.id.tv_group_tao_lun_two);
        tv_jing_yin = findViewById(R.id.tv_jing_yin);
        tv_time = findViewById(R.id.tv_time);
        iv_mute = findViewById(R.id.iv_group_tao_lun_bottom_one);
        btn_all_mute = findViewById(R.id.btn_group_tao_lun_bottom_two);
    }

    //监听点击事件
    public void onclick(View view) {
        // Dispatches by view id: the mic toggle, the host's all-mute toggle, and the top bar,
        // which opens the exit dialog.
        switch (view.getId()) {
            case R.id.iv_group_tao_lun_bottom_one:
                //禁麦
                if (!iv_mute.isSelected()) {
                    iv_mute.setSelected(true);
                    iv_mute.setImageResource(R.drawable.voice_one_one);
                    mRtcEngine.muteLocalAudioStream(false);
                } else if (iv_mute.isSelected()) {
                    iv_mute.setSelected(false);
                    iv_mute.setImageResource(R.drawable.voice_one_one_mute);
                    mRtcEngine.muteLocalAudioStream(true);
                }
                break;
            case R.id.btn_group_tao_lun_bottom_two:
                //全员禁麦
                if (btn_all_mute.isSelected()) {
                    btn_all_mute.setSelected(false);
                    btn_all_mute.setText(R.string.cancel_mute);
                    btn_all_mute.setTextColor(Color.WHITE);
                    btn_all_mute.setAlpha(0.5f);
                    if (mRtcEngine != null) {
                        mRtcEngine.muteAllRemoteAudioStreams(true);
                    }
                    if (ping_dao_number != null) {  //防止频道编号为null
                        sendRequestWithokHttp_post_all_mute();
                    }

                } else if (!btn_all_mute.isSelected()) {
                    // Lifts the lock locally and, when a channel number exists, posts purpose 0.
                    btn_all_mute.setSelected(true);
                    btn_all_mute.setText(R.string.all_mute);
                    btn_all_mute.setTextColor(Color.WHITE);
                    btn_all_mute.setAlpha(1.0f);
                    if (mRtcEngine != null) {
                        mRtcEngine.muteAllRemoteAudioStreams(false);
                    }
                    if (ping_dao_number != null) {  //防止频道编号为null
                        sendRequestWithokHttp_post_all_cancel_mute();
                    }
                }
                break;
            case R.id.rl_top_top:
                initAlertDialog();
                break;
        }
    }

    public void judgePemission() {
        // With permission already granted the engine starts here; otherwise the request is made
        // and onRequestPermissionsResult starts it.
        if (check_SelfPermission(Manifest.permission.RECORD_AUDIO, RECORD_AUDIO_PERMISSION_REQUEST_ID)) {//如果有权限
            initializeEngine();
            joinChannel();
        }
    }

    public boolean check_SelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // Returns false after asking, so the caller does not start the engine twice.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_PERMISSION_REQUEST_ID:
                // The engine starts and joins in both outcomes; a denial also shows the settings
                // prompt.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授予权限
                    initializeEngine();
                    joinChannel();
                } else {  //拒绝授予录音权限
                    initializeEngine();
                    joinChannel();
                    refuseVoicePermissionsDialog();
                }
                break;
        }
    }

    private void refuseVoicePermissionsDialog() {
        // The positive button opens this app's system details page through a package: URI, where
        // the user can grant the microphone permission.
        new AlertDialog.Builder(this).setMessage(R.string.open_record_permission).setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(GroupTaoLunActivity.this, "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_SHORT).show();
            }
        }).create().show();
    }

    /**
     * 定时检查有没有蓝牙连接并切换音频输出
     */
    public void excuteJudgeBlueTooth() {
        // Called from initializeEngine on the main thread, so this Handler's ticks run there and
        // can safely call AudioManager and the engine.
        timer_judge_blue_tooth = new Timer();
        handler_blue_tooth = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mAdapter_Bluetooth == null) {
                    mAdapter_Bluetooth = BluetoothAdapter.getDefaultAdapter();
                }
                //设备支持蓝牙
                if (mAdapter_Bluetooth != null) {
                    // Any one of the A2DP, HEADSET or HEALTH profiles being connected is enough to
                    // route audio over SCO in communication mode.
                    a2dp = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.A2DP);//蓝牙立体声音频设备
                    headset = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET);//蓝牙头戴式耳机，支持语音输入输出
                    health = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEALTH);//蓝牙健康设备
                    //蓝牙连接时变通话为蓝牙模式
                    if (mAudioManager == null) {
                        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    }
                    if (a2dp == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTED || health == BluetoothProfile.STATE_CONNECTED) {
                        mAudioManager.setBluetoothScoOn(true);  //打开SCO
                        mAudioManager.startBluetoothSco();//蓝牙SCO连接建立
                        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//通话模式
                        mAudioManager.setSpeakerphoneOn(false);//关闭扬声器外放
                    } else {
                        //蓝牙没有连接
                        if (mRtcEngine != null) {
                            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);//默认使用听筒
                        }
                        if (mAudioManager != null) {
                            //蓝牙SCO未开启
                            if (!mAudioManager.isBluetoothScoOn()) {
                                //插着有线耳机时改用有线耳机
                                if (mAudioManager.isWiredHeadsetOn()) {
                                    mAudioManager.setBluetoothScoOn(false);//关闭SCO
                                    mAudioManager.stopBluetoothSco();//蓝牙SCO连接关闭
                                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);//通话模式
                                    mAudioManager.setSpeakerphoneOn(false);//关闭扬声器外放
                                    mAudioManager.setWiredHeadsetOn(true);
                                }
                            }
                        }
                    }
                }
            }
        };

        // Runs at a fixed rate of 1500 ms. This runs for the life of the activity, until onDestroy
        // cancels it.
        timer_judge_blue_tooth.scheduleAtFixedRate(new MyTimeTaskBlueTooth(), 0, 1500);
    }

    public class MyTimeTaskBlueTooth extends TimerTask {
        @Override
        public void run() {
            handler_blue_tooth.sendEmptyMessage(0);
        }
    }


    private void initializeEngine() {
        try {
            // The app id comes from resources. Any failure while creating or configuring the
            // engine is rethrown as a RuntimeException that carries the stack trace, which ends
            // the process.
            mRtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            // The broadcaster role in a live-broadcast channel lets this user send audio as well
            // as receive it.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            if (iv_mute != null) {
                iv_mute.setSelected(false);
                iv_mute.setEnabled(true);
                iv_mute.setImageResource(R.drawable.voice_one_one_mute);
            }
            // The engine starts muted to match the unselected mic icon set just above.
            mRtcEngine.muteLocalAudioStream(true);      //开始静音
            // The Bluetooth routing timer starts only after the engine exists, because its
            // earpiece fallback calls the engine.
            excuteJudgeBlueTooth();//定时检查有没有蓝牙连接
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        // Skipped when uid is null; Integer.parseInt throws NumberFormatException for a
        // non-numeric uid. The channel name is the channel number, and no token is passed.
        if (uid != null) {
            mRtcEngine.joinChannel(null, ping_dao_number, "Extra Optional Data", Integer.parseInt(uid));
        }
    }

    /**
     * 像素转dp
     *
     * @param context
     * @param px
     * @return
     */
    public int px_to_dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value; for example, 301 px at
        // density 2.0 gives 150.5 + 0.5, which becomes 151.
        return (int) (px / scale + 0.5f);
    }

    /**
     * dp转像素
     *
     * @param context
     * @param dp
     * @return
     */
    public int dip_to_px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 250 dp at density 2.75 gives 687.5 + 0.5, which becomes 688 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取屏幕宽
     *
     * @return
     */
    public int getScreenWidth() {
        // Reads the default display's metrics into a new DisplayMetrics object; the width is used
        // to centre the mic button.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 获取屏幕高
     *
     * @return
     */
    public int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }


    /**
     * 按返回键时弹出退出确认对话框
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches do the same thing: the back key always opens the exit confirmation and is
        // consumed, so leaving the screen goes through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHost) {
                initAlertDialog();
                return true;
            } else {
                initAlertDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听主持人禁麦权限的计时器
     */
    public class MyTimerTaskListenGroupState extends TimerTask {
        /**
         * One client per polling task, reused on every tick.
         */
        final OkHttpClient okHttpClient = new OkHttpClient();

        @Override
        public void run() {
            sendRequest_get_group_inner_info(okHttpClient);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放RtcEngine
        if (mRtcEngine != null) {
            //离开频道
            mRtcEngine.leaveChannel();
            //销毁引擎
            RtcEngine.destroy();
            // leaveChannel runs before the static RtcEngine.destroy, and the field is cleared so
            // later null checks skip the engine.
            mRtcEngine = null;
        }

        //取消计时器
        if (timer_jishi != null) {
            //取消计时器
            timer_jishi.cancel();
            //释放计时器
            timer_jishi.purge();
            timer_jishi = null;
        }

        // Cancelling stops the 1500 ms routing ticks, so the Handler no longer touches
        // AudioManager after the activity is gone.
        if (timer_judge_blue_tooth != null) {
            //取消计时器
            timer_judge_blue_tooth.cancel();
            //释放计时器
            timer_judge_blue_tooth.purge();
            timer_judge_blue_tooth = null;
        }

        // Stops group-state polling; responses already queued may still arrive.
        if (timer != null) {
            //取消计时器
            timer.cancel();
            //释放计时器
            timer.purge();
            timer = null;
        }
        // Resets the shared Util flags, so the next opening of this screen repeats the host check
        // and the one-time mic reset and forgets any lock seen earlier.
        Util.isRunTwo = true;
        Util.isTrueTwo = true;
        Util.getIsOrHaveHostTwo = false;
    }
}
