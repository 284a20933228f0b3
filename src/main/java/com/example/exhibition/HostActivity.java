/*
 * Runs the presenting user's screen for one solution's voice room, pairing an RtcEngine
 * broadcaster session with OkHttp calls to the solution API. onCreate reads the extras, builds the
 * views and then checks the microphone permission; the engine is created and the channel joined
 * either right away or from the permission result. Engine callbacks add joiners to hudongList
 * through a per-uid user lookup and drop leavers, with mObject guarding the list the adapter
 * shows. The mute-all button changes only after the server confirms, and ending closes the screen
 * only on the server's success status. Leaving and Back just finish after a confirmation dialog,
 * and onDestroy destroys the engine through leaveChannel.
 */
package com.example.exhibition;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.bumptech.glide.Glide;
import com.example.exhibition.custom_view.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * The speaker's side of a solution's voice room. The channel is the solution number; the listeners
 * who join are shown in a grid. Mute all and end set the solution's bl_mute and bl_start on the
 * server, which VoiceInteractActivity polls.
 */
public class HostActivity extends Activity {
    /**
     * Identifies this screen's microphone request in onRequestPermissionsResult; other request
     * codes are ignored there.
     */
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_ID = 22;
    /**
     * Shared by reference with the adapter; every change is made under mObject and followed by
     * notifyDataSetChanged on the UI thread.
     */
    private List<ModelFangAnGetUserName> hudongList = new ArrayList<>();
    private AdapterHostHuDongList adapterHostHuDongList;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Null until initializeEngine runs and again after leaveChannel; the mic button checks it
     * before muting.
     */
    private RtcEngine mRtcEngine;
    /**
     * Also the numeric RTC user id, parsed with Integer.parseInt in joinChannel, so it has to be a
     * decimal int string.
     */
    private String uid;
    /**
     * Used both as the RTC channel name and as p_id in every solution request.
     */
    private String pid;
    private String hostName;
    private String headImg;
    /**
     * Compared with one fixed value in onCreate to decide whether to reload the mute state.
     */
    private String comeAgain;
    private TextView tv_host_name;
    private CircleImageView iv_host_head;
    private ImageView iv_mic;
    private Button btn_all_mute;
    /**
     * Lock for hudongList, shared between OkHttp worker threads, which add, and the UI thread,
     * which removes and notifies.
     */
    private final Object mObject = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because it shows hostName and headImg.
        getIntentValue();
        getWindow().setStatusBarColor(Color.BLACK);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.host);
        initView();
        // Runs after initView because initializeEngine updates iv_mic.
        judgePemission();
        // 主持人再次进入：按服务器上的禁麦状态恢复按钮
        if ("又进来".equals(comeAgain)) {
            // Without this reload the button keeps the not-muted state set in initView, even when
            // the listeners are muted.
            sendRequestWithOkHttp_get_fang_an_state();
        }
    }

    public void getIntentValue() {
        uid = getIntent().getStringExtra("用户uid");
        pid = getIntent().getStringExtra("方案号");
        hostName = getIntent().getStringExtra("主持人名字");
        headImg = getIntent().getStringExtra("headImg");
        comeAgain = getIntent().getStringExtra("又是主持人");
    }

    public void initView() {
        tv_host_name = findViewById(R.id.tv_host_name);
        iv_host_head = findViewById(R.id.iv_host_head);
        iv_mic = findViewById(R.id.iv_host_mic);
        btn_all_mute = findViewById(R.id.btn_host_all_mute);
        recyclerView = findViewById(R.id.rv_host_hu_dong);
        tv_host_name.setText(hostName);
        // Glide shows the default drawable when headImg is null or fails to load.
        Glide.with(this).load(headImg).error(R.drawable.touxiang).into(iv_host_head);
        // Shows the not-muted state until a server reply says otherwise.
        setAllMuteState(false);
        adapterHostHuDongList = new AdapterHostHuDongList(hudongList, HostActivity.this);
        // Four tiles per row.
        gridLayoutManager = new GridLayoutManager(HostActivity.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapterHostHuDongList);
    }

    /**
     * A selected button means everyone is muted; its label then offers to cancel.
     */
    public void setAllMuteState(boolean allMute) {
        btn_all_mute.setSelected(allMute);
        btn_all_mute.setText(allMute ? R.string.cancel_mute : R.string.all_mute);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_host_leave:
                initAlertDialogEscape();
                break;
            case R.id.btn_host_end:
                initAlertDialog_end();
                break;
            case R.id.btn_host_all_mute:
                // The requested state is the inverse of the button's selected flag: an unselected
                // button asks to mute everyone.
                sendRequestWithokHttp_post_set_mute(!btn_all_mute.isSelected());
                break;
            case R.id.iv_host_mic:
                // 选中表示自己的麦克风打开
                if (iv_mic.isSelected()) {
                    iv_mic.setSelected(false);
                    iv_mic.setImageResource(R.drawable.voice_one_one_mute);
                    if (mRtcEngine != null) {
                        // Only this user's outgoing audio is muted; the channel stays joined and
                        // others are still heard.
                        mRtcEngine.muteLocalAudioStream(true);
                    }
                } else {
                    iv_mic.setSelected(true);
                    iv_mic.setImageResource(R.drawable.voice_one_one);
                    if (mRtcEngine != null) {
                        mRtcEngine.muteLocalAudioStream(false);
                    }
                }
                break;
        }
    }

    /**
     * 全员禁麦 (purpose 1) or 取消全员禁麦 (purpose 0). The button changes only when the server
     * answers status 0.
     */
    public void sendRequestWithokHttp_post_set_mute(final boolean allMute) {
        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_id", pid);
            jsonObject.put("purpose", allMute ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON body, unlike the end request, which posts form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request = new Request.Builder()
                .url("https://api.exhibition.example:1200/api/solutions/setmute")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostActivity.this, allMute ? R.string.failed_require_all_mute : R.string.failed_require_cancel_mute, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply gives no toast and leaves the button as it was.
                if (response.isSuccessful()) {
                    // -1 remains when the body has no integer status, and the UI step treats that
                    // as failure.
                    int status = -1;
                    try {
                        status = new JSONObject(response.body().string()).getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    final int status_mute = status;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status_mute == 0) {
                                setAllMuteState(allMute);
                                Toast.makeText(HostActivity.this, allMute ? R.string.already_all_mute : R.string.canceled_all_mute, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(HostActivity.this, allMute ? R.string.failed_require_all_mute : R.string.failed_require_cancel_mute, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Ends the session for everyone. On status 0 the speaker leaves the channel and the screen
     * closes; the server's Msg is shown either way.
     */
    public void sendRequestWithokHttp_post_end() {
        OkHttpClient client = new OkHttpClient();
        // FormBody rejects null values, which is why initAlertDialog_end checks pid and uid first.
        FormBody formBody = new FormBody.Builder()
                .add("p_id", pid)
                .add("uid", uid)
                .build();
        Request request = new Request.Builder()
                .url("https://api.exhibition.example:1200/api/solutions/end")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostActivity.this, R.string.failed_end_conference, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    int status = -1;
                    // Stays empty when parsing fails, so Util.showText then gets an empty string.
                    String msg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        status = jsonObject.getInt("status");
                        msg = jsonObject.getString("Msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    final int status_end = status;
                    final String msg_end = msg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showText(HostActivity.this, msg_end);
                            if (status_end == 0) {
                                // Leaving here destroys the engine; onDestroy's own leaveChannel
                                // then finds mRtcEngine null and does nothing.
                                leaveChannel();
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On re-entry the session is already running: reads bl_mute so the mute-all button shows the
     * state the listeners are in.
     */
    public void sendRequestWithOkHttp_get_fang_an_state() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.exhibition.example:1200/api/solutions?p_id=" + pid)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Defaults to 0, so a missing field leaves the button in the not-muted state.
                    int bl_mute = 0;
                    try {
                        bl_mute = new JSONObject(response.body().string()).getInt("bl_mute");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    // Only exactly 1 counts as muted.
                    final boolean allMute = bl_mute == 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAllMuteState(allMute);
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Adds a listener who joined the channel, once per uid.
     */
    public void sendRequestWithOkHttpGetUserInformation_notice(String uid) {
        // The uid parameter hides the field of the same name; it holds the joiner's RTC id as
        // text.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.exhibition.example:1200/api/users?uid=" + uid)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HostActivity.this, R.string.failed_get_information, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Stays null when the body is not JSON; when a later field is missing it is
                    // only partly filled, and the check below drops it if no uid was set.
                    ModelFangAnGetUserName model = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        model = new ModelFangAnGetUserName();
                        model.setUserName(jsonObject.getString("name"));
                        model.setUid(jsonObject.getString("uid"));
                        model.setHeadImg(jsonObject.getString("head_image_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    if (model == null || model.getUid() == null) {
                        return;
                    }
                    // The duplicate scan and the add share one lock, so two replies for the same
                    // uid cannot both be added.
                    synchronized (mObject) {
                        // For example, uid 1001 joining twice gives one tile; the second reply
                        // returns here without notifying.
                        for (ModelFangAnGetUserName model_old : hudongList) {
                            if (model_old.getUid().equals(model.getUid())) {
                                return;
                            }
                        }
                        hudongList.add(model);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mObject) {
                                // Takes the same lock as the worker's add and the removal in
                                // onUserOffline.
                                adapterHostHuDongList.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    //结束讲解确认对话框
    public void initAlertDialog_end() {
        // The end request is sent only when both ids are known; otherwise the dialog just closes.
        showConfirmDialog(R.layout.host_dialog_layout_three, new Runnable() {
            @Override
            public void run() {
                if (pid != null && uid != null) {
                    sendRequestWithokHttp_post_end();
                }
            }
        });
    }

    /**
     * Confirms leaving, from Back or the leave button. The session keeps running, so the speaker
     * can come back.
     */
    public void initAlertDialogEscape() {
        showConfirmDialog(R.layout.host_dialog_layout_two, new Runnable() {
            @Override
            public void run() {
                // Finishing runs onDestroy, which leaves the channel and destroys the engine
                // without telling the server.
                HostActivity.this.finish();
            }
        });
    }

    /** A 250 x 120 dp dialog of this layout: its btn closes it and runs onConfirm, btn_cancel only closes it. */
    private void showConfirmDialog(int layoutId, final Runnable onConfirm) {
        if (!Util.isLiving(HostActivity.this)) {
            return;
        }
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // The window content is set after show, since show creates the dialog and installs its
        // default layout, which would otherwise replace this view.
        dialog.show();
        View inflateview = LayoutInflater.from(HostActivity.this).inflate(layoutId, null);
        dialog.getWindow().setContentView(inflateview);
        // The LayoutParams object only carries the converted sizes; at density 2.0, for example,
        // the window is 500 x 240 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(HostActivity.this, 250), dip_to_px(HostActivity.this, 120));
        dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        dialog.getWindow().setGravity(Gravity.CENTER);
        inflateview.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isShowing(dialog)) {
                    // dismiss comes before onConfirm, so the dialog is gone before finish or the
                    // end request runs.
                    dialog.dismiss();
                    onConfirm.run();
                }
            }
        });
        inflateview.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * As in the listener's room, the channel is joined whether or not the microphone is granted;
     * a refusal also offers the settings page.
     */
    public void judgePemission() {
        // When the permission is missing, this asks for it and returns false, and
        // onRequestPermissionsResult joins instead.
        if (check_SelfPermission(Manifest.permission.RECORD_AUDIO, RECORD_AUDIO_PERMISSION_REQUEST_ID)) {
            initializeEngine();
            joinChannel();
        }
    }

    public boolean check_SelfPermission(String permission, int REQUEST_ID) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; its answer arrives in onRequestPermissionsResult with
            // REQUEST_ID.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_ID);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RECORD_AUDIO_PERMISSION_REQUEST_ID) {
            initializeEngine();
            joinChannel();
            // An empty result array, which a cancelled request gives, counts as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                refuseVoicePermissionsDialog();
            }
        }
    }

    private void refuseVoicePermissionsDialog() {
        new AlertDialog.Builder(HostActivity.this)
                .setMessage(R.string.open_record_permission)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings, where the permission
                        // can be granted by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(HostActivity.this, "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_SHORT).show();
                    }
                })
                .create()
                .show();
    }

    /**
     * Joins as a broadcaster with the local stream muted; the mic button turns it on.
     */
    private void initializeEngine() {
        try {
            // mRtcEventHandler is passed here, so its callbacks start with this engine.
            mRtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            // Live broadcasting profile with the broadcaster role, so this user can send audio
            // into the channel.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            iv_mic.setSelected(false);
            iv_mic.setImageResource(R.drawable.voice_one_one_mute);
            mRtcEngine.muteLocalAudioStream(true);
        } catch (Exception e) {
            // Any creation failure is rethrown unchecked and ends the activity instead of running
            // without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        if (uid != null) {
            // No token is passed, the channel name is pid and the RTC uid is the parsed user id,
            // so "1001" joins as 1001; a non-numeric uid throws NumberFormatException.
            mRtcEngine.joinChannel(null, pid, "Extra Optional Data", Integer.parseInt(uid));
        }
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // RtcEngine.destroy is static and frees the engine made in initializeEngine; nulling
            // makes later calls skip.
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }

    /**
     * Engine callbacks come on the SDK's thread; list and view changes are posted to the UI thread
     * under mObject.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendRequestWithOkHttpGetUserInformation_notice("" + uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        // Walks backwards so removing by index does not skip the next entry, and
                        // every tile with that uid goes; removing index 3 shifts index 4 down,
                        // which the loop has already passed.
                        for (int i = hudongList.size() - 1; i >= 0; i--) {
                            if (hudongList.get(i).getUid().equals("" + uid)) {
                                hudongList.remove(i);
                            }
                        }
                        adapterHostHuDongList.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    public int dip_to_px(Context context, float dpvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 250 dp at density 2.75 is
        // 687.5, plus 0.5 gives 688 px.
        return (int) (dpvalue * scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the leave confirmation, so it never closes the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initAlertDialogEscape();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip the end request, such as leaving; after a successful end
        // mRtcEngine is already null.
        leaveChannel();
    }
}
