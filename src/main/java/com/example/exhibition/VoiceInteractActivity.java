/*
 * Runs one voice session: reads the caller's identity from the launching Intent, joins an RTC
 * channel named by pid, and keeps the participant grid hudongList in step with join and leave
 * callbacks, each list change made under mObject. java.util.Timer tasks drive the rest: a
 * one-second session-state poll that can mute everyone or show the end dialog, a one-second
 * elapsed clock, a 1.5-second audio-route check, and a 10 ms form poll that lifts the gift form
 * above the keyboard. The form, a dim background and an area picker are views in frameLayout_fu
 * moved between parked and shown positions; onDestroy cancels the timers and leaves the channel.
 */
package com.example.exhibition;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.exhibition.custom_view.CircleImageView;
import com.example.exhibition.weelview.locationchoose.adapters.AreaAdapter;
import com.example.exhibition.weelview.locationchoose.adapters.CitysAdapter;
import com.example.exhibition.weelview.locationchoose.adapters.ProvinceAdapter;
import com.example.exhibition.weelview.locationchoose.model.CityModel;
import com.example.exhibition.weelview.locationchoose.model.DistrictModel;
import com.example.exhibition.weelview.locationchoose.model.ProvinceModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.CityDataHelper;
import com.example.exhibition.weelview.locationchoose.weelviewfile.OnWheelChangedListener;
import com.example.exhibition.weelview.locationchoose.weelviewfile.WheelView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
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

public class VoiceInteractActivity extends Activity implements View.OnClickListener,Animator.AnimatorListener, OnWheelChangedListener{
    /**
     * Backing list of adapterHuDongList. OkHttp callback threads and the UI thread both touch it,
     * so every add and remove shown in this class happens while holding mObject, and the adapter
     * is notified on the UI thread afterwards.
     */
    private List<ModelClientGetUserName> hudongList = new ArrayList<>();
    private RtcEngine mRtcEngine;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any other code there is ignored.
     */
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_ID = 22;
    /**
     * Local user id as read from the Intent. joinChannel passes it through Integer.parseInt, so it
     * must be a decimal int string, and participant entries are matched against it as a string.
     */
    private String uid;
    /**
     * Session id: it names the RTC channel and is the p_id query value for the session requests
     * and the gift POST.
     */
    private String pid;
    private String userName;
    private String userPhone;
    private String headImg;
    private AdapterHuDongList adapterHuDongList;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private TextView tv_title;
    private TextView tv_getFile;
    private TextView tv_meeting_notification;
    private CircleImageView iv_body;
    private TextView tv_host_name;
    private TextView tv_fang_an_info;
    /**
     * Drives the one-second session-state poll; replaced on each onResume and cancelled in
     * onDestroy.
     */
    private Timer timer_listen_fang_an_state;
    private ImageView iv_arrow;
    private RelativeLayout rl_bottom;
    private TextView tv_request_files;
    private TextView tv_time;
    private ImageView iv_bottom_1;
    private ModelUserVoiceData modelUserVoiceData;

    //记录通话花费的时间
    private int time=-1000;
    /**
     * Timer thread that adds 1000 to time each second; the display update itself runs through
     * handler_ji_shi on the main thread.
     */
    private Timer timer_jishi;
    private Handler handler_ji_shi;
    private FrameLayout frameLayout_fu;
    private View view_inflate;
    /**
     * The *_old coordinates are the parked position below the screen (Y equals screen height) and
     * the *_new coordinates are the shown position a quarter of the way down; the keyboard shift
     * is computed relative to *_new.
     */
    private float inflate_view_X_old;
    private float inflate_view_Y_old;
    private float inflate_view_X_new;
    private float inflate_view_Y_new;
    private float imageView_delete_X_old;
    private float imageView_delete_Y_old;
    private ObjectAnimator objectTranslateAnimator;
    private View view_background;
    private int inflate_view_width;
    private int inflate_view_height;
    private EditText et_phone;
    private EditText et_name;
    private EditText et_email;
    private EditText et_organization;
    private EditText et_full_address;
    private String et_phone_input;
    private String et_name_input;
    private String et_email_input;
    private String et_organization_input;
    private String et_full_address_input;

    private ProvinceAdapter provinceAdapter;
    private CitysAdapter citysAdapter;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView districtView;
    private TextView tv_myinfo_sure;
    private TextView tv_myinfo_cancel;
    private AreaAdapter areaAdapter;
    private CityDataHelper dataHelper;
    private SQLiteDatabase db;
    private String mCurrentDistrict;
    private String mCurrentProvince;
    private String mCurrentCity;
    private View popupView;
    private PopupWindow mPopupWindow;
    /**
     * correct_difference is the gap, in pixels, that the keyboard logic tries to keep between the
     * form's bottom edge and the top of the keyboard.
     */
    private int i, correct_difference;
    private float differenceValue;
    /**
     * Latest connection states of the A2DP, HEADSET and HEALTH profiles, refreshed by each
     * Bluetooth check tick.
     */
    private int headset, a2dp, health;
    private BluetoothAdapter mAdapter_Bluetooth;
    private AudioManager mAudioManager;
    private TextView tv_area;
    private Button btn_request;
    private Timer timer_judge_blue_tooth;
    private Handler handler_blue_tooth;
    private Timer timer;
    private Handler handler;
    private Drawable drawable_delete;
    /**
     * Screen-space top and bottom of the form measured when the keyboard shift is computed; bottom
     * is top plus inflate_view_height.
     */
    private int view_inflate_Y;
    private int view_inflate_bottom_Y;
    private Dialog endDialog;
    private Dialog finishDialog;
    private Dialog escapeDialog;
    private ModelLieBiaoRight modelLieBiaoRight;
    /**
     * Side length in pixels of the clear icon's drawable bounds, and also the width and height of
     * the tap box that editTextOnTouchEvent treats as the icon.
     */
    private   final int DELETE_PICTURE_HEIGHT = 35;
    private Drawable drawable;
    private ImageView imageView_delete;
    private int imageView_delete_width;
    private int imageView_delete_height;
    /**
     * True while the global-layout listener judges the keyboard to be showing; hide paths read it
     * to decide whether to call hideSoftInputFromWindow.
     */
    private boolean visible;
    /**
     * Set above zero only when the keyboard first appears; a positive value is what arms the form
     * shift in the 10 ms handler.
     */
    private int keyboardHeight = 0;
    /**
     * Previous keyboard state, so keyboardHeight is measured once per show rather than on every
     * layout pass.
     */
    private boolean isVisiableForLast = false;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    /**
     * formMovePending and formMovedForKeyboard form the one-shot latch for moving the form when the keyboard appears.
     * The hide paths reset them to true and false.
     */
    private Boolean formMovePending = true;
    private Boolean formMovedForKeyboard = false;
    /**
     * Y of the keyboard's top edge in screen pixels, derived in the 10 ms handler.
     */
    private float keyBoard_Y;

    private List<ProvinceModel> provinceDatas = new ArrayList<ProvinceModel>();
    private List<CityModel> cityDatas = new ArrayList<CityModel>();
    private List<DistrictModel> districtDatas = new ArrayList<DistrictModel>();

    // 滚轮文字大小
    private final int TEXTSIZE = 17;
    private String msg_get_gift;
    /**
     * Set in onCreate; while true the back key opens the escape dialog instead of leaving at once.
     */
    private Boolean fangAnStart = false;
    private ModelInnerFangAn modelInnerFangAn;
    private ImageView iv_top;

    /**
     * Called for each remote join with the RTC uid as a string. On a 2xx reply it builds one
     * ModelClientGetUserName from name, uid and head_image_url, appends it to hudongList unless
     * that uid is already present, then refreshes the grid on the UI thread. Network failure only
     * shows a toast.
     */
    public void sendRequestWithOkHttpGetUserInformation_notice(String uid){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.exhibition.example:1200/api/users?uid="+uid)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInteractActivity.this, R.string.failed_get_information, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    ModelClientGetUserName modelClientGetUserName=null;
                    // Reads the whole body as a string; this is done only in the success branch.
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        modelClientGetUserName = new ModelClientGetUserName();
                        modelClientGetUserName.setUserName(jsonObject.getString("name"));
                        modelClientGetUserName.setUid(jsonObject.getString("uid"));
                        modelClientGetUserName.setHead_image(jsonObject.getString("head_image_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    // getString throws on a missing key, so a reply lacking name or uid leaves uid
                    // null and the entry is dropped here; a reply lacking only head_image_url
                    // still has name and uid set and is added without an image.
                    if (modelClientGetUserName == null || modelClientGetUserName.getUid() == null) {
                        return;
                    }
                    // The duplicate check and the add share one lock so a leave handled on the UI
                    // thread cannot remove an entry between them; returning inside the block
                    // releases the lock.
                    synchronized (mObject) {
                        for(ModelClientGetUserName modelClientGetUserName2:hudongList){
                            if(modelClientGetUserName2.getUid().equals(modelClientGetUserName.getUid())){ return;}
                        }
                        hudongList.add(modelClientGetUserName);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mObject) {
                                adapterHuDongList.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Polled once a second by MyTimerTaskListenFangAnState with that task's shared client.
     * bl_start equal to 0 opens the end dialog; bl_mute 0 enables the mic button, bl_mute 1
     * disables it and forces the local stream muted, and any other bl_mute value leaves the screen
     * unchanged.
     */
    public void sendRequestWithOkHttp_get_fang_an_inner_info(OkHttpClient client) {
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
                            Util.showText(VoiceInteractActivity.this, "网速差，请检查网络");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // modelInnerFangAn is a field replaced on every poll, and the UI
                            // runnable below reads the field when it runs, not the object built
                            // here.
                            modelInnerFangAn = new ModelInnerFangAn();
                            modelInnerFangAn.setBl_start(jsonObject.getInt("bl_start"));
                            modelInnerFangAn.setBl_mute(jsonObject.getInt("bl_mute"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body closes the response and skips both the dialog and
                            // the mute update for this poll.
                            response.close();
                            return;
                        }
                        // initAlertDialog ignores repeat calls while endDialog is set, so polling
                        // every second does not stack dialogs.
                        if (modelInnerFangAn.getBl_start() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initAlertDialog();
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Open speaking only re-enables the button; it does not unmute the
                                // stream, which stays as the user's last toggle in onclick left
                                // it.
                                if (modelInnerFangAn.getBl_mute() == 0) {
                                    tv_meeting_notification.setText(R.string.open_speaker_before_say);
                                    tv_meeting_notification.setTextColor(Color.GREEN);
                                    iv_bottom_1.setEnabled(true);
                                    iv_bottom_1.setVisibility(View.VISIBLE);

                                } else if (modelInnerFangAn.getBl_mute() == 1) {
                                    tv_meeting_notification.setText(R.string.current_all_mute);
                                    tv_meeting_notification.setTextColor(Color.RED);
                                    iv_bottom_1.setEnabled(false);
                                    iv_bottom_1.setImageResource(R.drawable.voice);
                                    iv_bottom_1.setSelected(false);
                                    iv_bottom_1.setVisibility(View.VISIBLE);
                                    // The engine is null until initializeEngine runs, which waits
                                    // for the permission answer when it was not already granted.
                                    if (mRtcEngine != null) {
                                        mRtcEngine.muteLocalAudioStream(true);
                                    }
                                }
                            }
                        });
                        response.close();
                    } else {
                        response.close();
                    }
                }
            });

    }

    /**
     * Cancelling the old Timer first keeps repeated onResume calls from leaving two pollers
     * running. The first poll fires immediately, then every 1000 ms.
     */
    public void excuteTimerTaskListenFangAnState(){
        if(timer_listen_fang_an_state!=null){
            timer_listen_fang_an_state.cancel();
        }
        timer_listen_fang_an_state = new Timer();
        MyTimerTaskListenFangAnState task_listen_fang_an_state = new MyTimerTaskListenFangAnState();
        timer_listen_fang_an_state.schedule(task_listen_fang_an_state,0,1000);
    }

    /**
     * Shows a confirm dialog whose confirm button finishes the activity and whose cancel button
     * closes it and sets count to -1. Nothing is shown when Util.isLiving fails. show() comes
     * before setContentView so the custom layout put on the window is not replaced by the
     * AlertDialog's own content when it is first created.
     */
    public void initAlertDialog_finish(){
        if(!Util.isLiving(VoiceInteractActivity.this)){return;}
        finishDialog = new AlertDialog.Builder(this).create();
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.show();
        View inflateview = LayoutInflater.from(VoiceInteractActivity.this).inflate(R.layout.host_dialog_layout_three, null);
        finishDialog.getWindow().setContentView(inflateview);
        //调整自定义布局的大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(VoiceInteractActivity.this,250),dip_to_px(VoiceInteractActivity.this,120));
        finishDialog.getWindow().setLayout(layoutParams.width,layoutParams.height);
        finishDialog.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        finishDialog.getWindow().setGravity(Gravity.CENTER);
        Button btn = inflateview.findViewById(R.id.btn);
        Button btn_cancel = inflateview.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only while Util.isShowing passes; finish runs even if the dismiss
                // step is skipped because the activity is no longer living.
                if(Util.isShowing(finishDialog)) {
                    if (Util.isLiving(VoiceInteractActivity.this)) {
                        finishDialog.dismiss();
                        finishDialog = null;
                    }
                    VoiceInteractActivity.this.finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isShowing(finishDialog)) {
                    if (Util.isLiving(VoiceInteractActivity.this)) {
                        finishDialog.dismiss();
                        finishDialog = null;
                    }
                    VoiceInteractActivity.this.count = -1;
                }
            }
        });

    }

    private int count;

    /**
     * endDialog is cleared only when its button is pressed. If the activity is not alive, the dialog
     * is created but never shown, and endDialog stays set, so later calls return at the first check.
     */
    public void initAlertDialog(){
        if(endDialog!=null){return;}
        endDialog = new AlertDialog.Builder(VoiceInteractActivity.this).create();
        endDialog.setCanceledOnTouchOutside(false);
        if (!Util.isLiving(VoiceInteractActivity.this)) {return;}
        endDialog.show();
        // Same show-then-set-content order as the other dialogs, sized 220 by 90 dp.
        View inflateview = LayoutInflater.from(this).inflate(R.layout.defined_dialog_layout_three, null);
        endDialog.getWindow().setContentView(inflateview);
        //调整自定义布局的大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(VoiceInteractActivity.this,220),dip_to_px(VoiceInteractActivity.this,90));
        endDialog.getWindow().setLayout(layoutParams.width,layoutParams.height);
        endDialog.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_three);
        endDialog.getWindow().setGravity(Gravity.CENTER);
        Button btn_three = inflateview.findViewById(R.id.btn_three);
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only path that clears endDialog, which re-arms the guard at
                // the top for a later call.
                if(Util.isShowing(endDialog)) {
                    if (Util.isLiving(VoiceInteractActivity.this)) {
                        endDialog.dismiss();
                        endDialog = null;
                    }
                    VoiceInteractActivity.this.finish();
                }
            }
        });

    }

    /**
     * Confirm-to-leave dialog opened by the back key and by the rl_return click; confirm finishes
     * the activity, cancel only dismisses it and clears escapeDialog.
     */
    public void initAlertDialogEscape(){
        if(!Util.isLiving(VoiceInteractActivity.this)){return;}
        escapeDialog = new AlertDialog.Builder(this).create();
        escapeDialog.setCanceledOnTouchOutside(false);
        escapeDialog.show();
        View inflateview = LayoutInflater.from(VoiceInteractActivity.this).inflate(R.layout.host_dialog_layout_two, null);
        escapeDialog.getWindow().setContentView(inflateview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(VoiceInteractActivity.this,250),dip_to_px(VoiceInteractActivity.this,120));
        escapeDialog.getWindow().setLayout(layoutParams.width,layoutParams.height);
        escapeDialog.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        escapeDialog.getWindow().setGravity(Gravity.CENTER);
        Button btn = inflateview.findViewById(R.id.btn);
        Button btn_cancel = inflateview.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isShowing(escapeDialog)) {
                    if (Util.isLiving(VoiceInteractActivity.this)) {
                        escapeDialog.dismiss();
                        escapeDialog = null;
                    }
                    VoiceInteractActivity.this.finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isShowing(escapeDialog)) {
                    if (Util.isLiving(VoiceInteractActivity.this)) {
                        escapeDialog.dismiss();
                        escapeDialog = null;
                    }
                }
            }
        });


    }


    /**
     * Sends the form as JSON using the *_input strings copied by the 10 ms handler, with remark
     * fixed to "1". Each value is prefixed with "", so a null input is sent as the text "null": if
     * the handler has not yet copied et_email, email goes out as "null". Both the failure and the
     * success callbacks then run the same teardown on the UI thread: fade and remove the dim
     * background, park the form and close icon, re-enable tv_request_files, hide the keyboard and
     * send the picker back below the screen.
     */
    public void sendRequestWithokHttp_post_request_get_gift(){
        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_num", ""+et_phone_input);
            jsonObject.put("p_id",""+pid);
            jsonObject.put("name",""+et_name_input);
            jsonObject.put("address",""+et_full_address_input);
            jsonObject.put("o_name",""+et_organization_input);
            jsonObject.put("email",""+et_email_input);
            jsonObject.put("remark","1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body is the JSON text with content type application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request = new Request.Builder()
                .url("https://api.exhibition.example:1200/api/gifts")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInteractActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0);
                        alphaAnimation.setDuration(500);
                        view_background.setAnimation(alphaAnimation);
                        alphaAnimation.start();
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view_background.setAlpha(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        frameLayout_fu.removeView(view_background);
                        view_inflate.setX(inflate_view_X_old);
                        view_inflate.setY(inflate_view_Y_old);
                        imageView_delete.setX(imageView_delete_X_old);
                        imageView_delete.setY(imageView_delete_Y_old);
                        imageView_delete.setVisibility(View.INVISIBLE);
                        tv_request_files.setEnabled(true);
                        View view = VoiceInteractActivity.this.getWindow().peekDecorView();
                        // The keyboard is hidden only when the layout listener reports it showing;
                        // resetting keyboardHeight and the latch lets the next keyboard show lift
                        // the form again.
                        if (VoiceInteractActivity.this.visible) {
                            if (view != null) {
                                InputMethodManager inputManager = ((InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                keyboardHeight = 0;
                                formMovePending = true;
                                formMovedForKeyboard = false;
                            }
                        }
                        if(popupView!=null) {
                            // Y equal to screen height is the picker's parked position, so moving
                            // it there hides it; the check skips the move when already parked.
                            if (popupView.getY()!= getScreenHeight()) {
                                popupView.setX(0);
                                popupView.setY(getScreenHeight());
                            }
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply runs none of the teardown, so the form and dim background stay
                // up.
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        // A body without Msg leaves msg_get_gift at its previous value and the
                        // teardown still runs.
                        msg_get_gift = responseJson.getString("Msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0);
                            alphaAnimation.setDuration(500);
                            view_background.setAnimation(alphaAnimation);
                            alphaAnimation.start();
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    view_background.setAlpha(0);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            frameLayout_fu.removeView(view_background);
                            view_inflate.setX(inflate_view_X_old);
                            view_inflate.setY(inflate_view_Y_old);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old);
                            imageView_delete.setVisibility(View.INVISIBLE);
                            tv_request_files.setEnabled(true);
                            View view = VoiceInteractActivity.this.getWindow().peekDecorView();
                            if (VoiceInteractActivity.this.visible) {
                                if (view != null) {
                                    InputMethodManager inputManager = ((InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    keyboardHeight = 0;
                                    formMovePending = true;
                                    formMovedForKeyboard = false;
                                }
                            }
                            if(popupView!=null) {
                                if (popupView.getY() != getScreenHeight()) {
                                    popupView.setX(0);
                                    popupView.setY(getScreenHeight());
                                }
                            }
                        }
                    });
                }
            }
        });

    }



    /**
     * Builds the gray clear icon once for the 10 ms handler. setCompoundDrawables draws with the
     * drawable's own bounds, so setBounds to 35 by 35 is what gives it a visible size.
     */
    public void getDeleteDrawable(){
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two, this.getTheme());
        drawable_delete.setTint(Color.GRAY);
        drawable_delete.setBounds(0,0,DELETE_PICTURE_HEIGHT,DELETE_PICTURE_HEIGHT);
    }

    /**
     * Clears the field when a press lands on the clear icon's box at the right edge, vertically
     * centred. For a 600 by 100 field with right padding 20 the box is x 545 to 580, y 32 to 67,
     * so a press at (560, 50) empties the text. Returning false lets the EditText still handle the
     * touch normally.
     */
    public void editTextOnTouchEvent(EditText editText){
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    //点击右侧删除图标时清空内容
                    int width = editText.getWidth();
                    int height = editText.getHeight();
                    float x = event.getX();
                    float y = event.getY();
                    int d_top = (height - DELETE_PICTURE_HEIGHT) / 2;
                    int d_bottom = d_top + DELETE_PICTURE_HEIGHT;
                    int d_right = width - editText.getPaddingRight();
                    int d_left = width - DELETE_PICTURE_HEIGHT - editText.getPaddingRight();
                    if (d_left<=x && x<=d_right && d_top<=y && y<=d_bottom) {
                        editText.setText("");
                    }

                }
                return false;
            }
        });
    }


    /**
     * Starts the 10 ms form poll. Its Handler binds to the calling thread's Looper, so this must
     * run on the main thread, because handleMessage reads and moves views. correct_difference is
     * 280 divided by density: at density 2.0 it is 140 px.
     */
    public void excuteTimerTask(){
        correct_difference = px_to_dip(this, 280);
        timer = new Timer();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // These copies are the only place the *_input fields are filled, and the gift POST
                // sends them as they stood at the last tick.
                et_phone_input = et_phone.getText().toString();
                et_name_input = et_name.getText().toString();
                et_email_input = et_email.getText().toString();
                et_organization_input = et_organization.getText().toString();
                et_full_address_input = et_full_address.getText().toString();
                // Per field, the clear icon is shown only when the field is non-empty and focused;
                // empty or unfocused fields get no compound drawables.
                if(TextUtils.isEmpty(et_phone_input)){
                    et_phone.setCompoundDrawables(null,null,null,null);
                }else if(!TextUtils.isEmpty(et_phone_input) && et_phone.isFocused()){
                    et_phone.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_phone_input) && et_phone.isFocused() == false){
                    et_phone.setCompoundDrawables(null,null,null,null);
                }
                if(TextUtils.isEmpty(et_name_input)){
                    et_name.setCompoundDrawables(null,null,null,null);
                }else if(!TextUtils.isEmpty(et_name_input) && et_name.isFocused()){
                    et_name.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_name_input) && et_name.isFocused() == false){
                    et_name.setCompoundDrawables(null,null,null,null);
                }
                if(TextUtils.isEmpty(et_email_input)){
                    et_email.setCompoundDrawables(null,null,null,null);
                }else if(!TextUtils.isEmpty(et_email_input) && et_email.isFocused()){
                    et_email.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_email_input) && et_email.isFocused() == false){
                    et_email.setCompoundDrawables(null,null,null,null);
                }
                if(TextUtils.isEmpty(et_organization_input)){
                    et_organization.setCompoundDrawables(null,null,null,null);
                }else if(!TextUtils.isEmpty(et_organization_input) && et_organization.isFocused()){
                    et_organization.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_organization_input) && et_organization.isFocused() == false){
                    et_organization.setCompoundDrawables(null,null,null,null);
                }
                if(TextUtils.isEmpty(et_full_address_input)){
                    et_full_address.setCompoundDrawables(null,null,null,null);
                }else if(!TextUtils.isEmpty(et_full_address_input) && et_full_address.isFocused()){
                    et_full_address.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_full_address_input) && et_full_address.isFocused() == false){
                    et_full_address.setCompoundDrawables(null,null,null,null);
                }
                // formMovePending and formMovedForKeyboard act as a one-shot latch. The move happens once after
                // keyboardHeight becomes positive, then stays off until the keyboard listener or a
                // hide path sets formMovePending = true and formMovedForKeyboard = false again.
                if (formMovePending && keyboardHeight > 0 && view_inflate != null) {
                    if (formMovedForKeyboard == false) {
                        // getWindowHeight adds status and navigation heights to the screen height,
                        // so this is status bar height plus screen height minus keyboard height:
                        // for status 75, screen 2200 and keyboard 900, keyBoard_Y is 1375.
                        keyBoard_Y = getWindowHeight() - getNavigationHeight() - keyboardHeight;
                        int[] location = new int[2];
                        view_inflate.getLocationOnScreen(location);
                        view_inflate_Y = location[1];
                        view_inflate_bottom_Y = view_inflate_Y + inflate_view_height;
                        // Three cases, each based on inflate_view_Y_new so repeated shifts never
                        // add up. Bottom above the keyboard with more gap than correct_difference
                        // moves the form down by the excess; less gap moves it up by the
                        // shortfall; bottom below the keyboard moves it up by the overlap plus
                        // correct_difference. With bottom 1500, keyBoard_Y 1375 and
                        // correct_difference 93, the form rises 218 px. An exact match in either
                        // comparison moves nothing but still closes the latch.
                        if (view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y < keyBoard_Y) {
                            if (keyBoard_Y - view_inflate_bottom_Y > correct_difference) {
                                differenceValue = keyBoard_Y - view_inflate_bottom_Y - correct_difference;
                                view_inflate.setX(inflate_view_X_new);
                                view_inflate.setY(inflate_view_Y_new + differenceValue);
                                // The close icon keeps its X and shifts by the same amount as the
                                // form so it stays on the form's corner.
                                imageView_delete.setX(imageView_delete_X_old);
                                imageView_delete.setY(imageView_delete_Y_old + differenceValue);
                            } else if (keyBoard_Y - view_inflate_bottom_Y < correct_difference) {
                                float difference = correct_difference - (keyBoard_Y - view_inflate_bottom_Y);
                                view_inflate.setX(inflate_view_X_new);
                                view_inflate.setY(inflate_view_Y_new - difference);
                                imageView_delete.setX(imageView_delete_X_old);
                                imageView_delete.setY(imageView_delete_Y_old - difference);
                            }
                        } else if (view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y > keyBoard_Y) {
                            float add_adifference = view_inflate_bottom_Y - keyBoard_Y + correct_difference;
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new - add_adifference);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old - add_adifference);
                        }
                        formMovePending = false;
                        formMovedForKeyboard = true;
                    }
                }
            }
        };
        // No initial delay, then every 10 ms; each tick only posts an empty message, so all view
        // work happens in handleMessage.
        timer.schedule(new MyTimerTask(),0,10);
    }



    /**
     * Runs on the Timer's thread and touches no views; it only wakes handler.
     */
    public class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Watches layout passes of the decor view and calls the keyboard shown when the visible frame
     * is under 80 percent of the decor height: a 2000 px decor with a 1200 px visible frame gives
     * 0.6, so visible is true and keyboardHeight becomes 800. When the keyboard hides after a
     * shift, the form and close icon return to their shown positions and the latch reopens.
     */
    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                double heightDifference = ((double) (r.bottom - r.top)) / ((double) decorView.getHeight());
                VoiceInteractActivity.this.visible = heightDifference < 0.80;
                if(VoiceInteractActivity.this.visible == false && VoiceInteractActivity.this.imageView_delete != null && view_inflate != null){
                    if(formMovedForKeyboard == true && formMovePending == false) {
                        Log.i("faming","走进来");
                        VoiceInteractActivity.this.imageView_delete.setX(VoiceInteractActivity.this.imageView_delete_X_old);
                        VoiceInteractActivity.this.imageView_delete.setY(VoiceInteractActivity.this.imageView_delete_Y_old);
                        VoiceInteractActivity.this.view_inflate.setX(VoiceInteractActivity.this.inflate_view_X_new);
                        VoiceInteractActivity.this.view_inflate.setY(VoiceInteractActivity.this.inflate_view_Y_new);
                        keyboardHeight = 0;
                        formMovePending = true;
                        formMovedForKeyboard = false;
                    }
                }
                if(VoiceInteractActivity.this.visible) {
                    // The bare name visible is the activity field here. While the keyboard stays
                    // shown, later layout passes return early, so keyboardHeight is measured only
                    // on the hidden-to-shown change.
                    if (visible == VoiceInteractActivity.this.isVisiableForLast) {
                        return;
                    } else {
                        keyboardHeight = decorView.getHeight() - (r.bottom - r.top);
                    }
                }

                // Reached on hide and on the first pass after a show, recording the state for the
                // next comparison.
                VoiceInteractActivity.this.isVisiableForLast = visible;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * ALL returns the whole rounded bitmap. A 1500 radius exceeds half of most image sides, which
     * gives fully rounded ends. The result is shown in iv_body, the round image by the speaker's name.
     */
    public void setImageYuanJiaoType(Bitmap bitmap) {
        iv_body.setImageBitmap(getRoundCornerImage(bitmap, 1500, HalfType.ALL));
    }

    //圆角
    public enum HalfType{
        LEFT,RIGHT,TOP,BOTTOM,ALL
    }
    /**
     * Draws a rounded rectangle of the given radius, then draws the bitmap with SRC_IN so only
     * pixels inside that shape survive. LEFT, RIGHT, TOP and BOTTOM then crop radius pixels off
     * the opposite side to leave only that side rounded: a 400 by 300 image with radius 50 and
     * LEFT becomes 350 by 300. For those four types the radius must be smaller than the cropped
     * side, or createBitmap gets a non-positive size and throws IllegalArgumentException.
     */
    public  Bitmap getRoundCornerImage(Bitmap bitmap,int radius,HalfType halfType) {
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        // 用来接收处理好圆角的图片
        Bitmap rect_Bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
        // 用来作为处理圆角图片的面板
        Canvas canvas = new Canvas(rect_Bitmap);
        // 面板样式
        Paint paint = new Paint();
        // 绘制的区域
        Rect rect = new Rect(0, 0, bitmap_width, bitmap_height);
        // RectF是操作过程中的实际绘制的区域
        RectF rectF = new RectF(rect);

        // 画抗锯齿
        paint.setAntiAlias(true);

        // 先画出圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 布局重叠模式 ，重叠后仅显示上层内容
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 画图
        canvas.drawBitmap(bitmap, null, rect, paint);

        //哪个角是圆角 哪个角是直角
        switch (halfType) {
            case LEFT:
                return Bitmap.createBitmap(rect_Bitmap, 0, 0, bitmap_width - radius, bitmap_height);
            case RIGHT:
                return Bitmap.createBitmap(rect_Bitmap, radius, 0,  bitmap_width - radius, bitmap_height);
            case TOP:
                return Bitmap.createBitmap(rect_Bitmap, 0, 0, bitmap_width, bitmap_height - radius);
            case BOTTOM:
                return Bitmap.createBitmap(rect_Bitmap, 0, radius, bitmap_width, bitmap_height - radius);
            default:
                return rect_Bitmap;
        }

    }

    /**
     * Click handler of the close icon added in initInflateAnimationView; runs the same teardown as
     * the gift POST callbacks, putting the form and close icon back at their parked positions and
     * hiding the picker.
     */
    @Override
    public void onClick(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0);
        alphaAnimation.setDuration(500);
        view_background.setAnimation(alphaAnimation);
        alphaAnimation.start();
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_background.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The background view leaves frameLayout_fu in the same step that starts its fade.
        frameLayout_fu.removeView(view_background);
        view_inflate.setX(inflate_view_X_old);
        view_inflate.setY(inflate_view_Y_old);
        imageView_delete.setX(imageView_delete_X_old);
        imageView_delete.setY(imageView_delete_Y_old);
        imageView_delete.setVisibility(View.INVISIBLE);
        tv_request_files.setEnabled(true);
        View view = VoiceInteractActivity.this.getWindow().peekDecorView();
        if (VoiceInteractActivity.this.visible) {
            if (view != null) {
                InputMethodManager inputManager = ((InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                keyboardHeight = 0;
                formMovePending = true;
                formMovedForKeyboard = false;
            }
        }
        if(popupView!=null) {
            if (popupView.getY()!= getScreenHeight()) {
                popupView.setX(0);
                popupView.setY(getScreenHeight());
            }
        }
    }


    /**
     * Fires when the form's slide-in ends. Leaving the fields clickable but not focusable means a
     * tap reaches onclick instead of giving focus directly, and the click handler then grants
     * focus and asks for the keyboard.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        VoiceInteractActivity.this.et_phone.setClickable(true);
        VoiceInteractActivity.this.et_phone.setFocusableInTouchMode(false);
        VoiceInteractActivity.this.et_phone.setFocusable(false);

        VoiceInteractActivity.this.et_name.setClickable(true);
        VoiceInteractActivity.this.et_name.setFocusableInTouchMode(false);
        VoiceInteractActivity.this.et_name.setFocusable(false);

        VoiceInteractActivity.this.et_email.setClickable(true);
        VoiceInteractActivity.this.et_email.setFocusableInTouchMode(false);
        VoiceInteractActivity.this.et_email.setFocusable(false);

        VoiceInteractActivity.this.et_organization.setClickable(true);
        VoiceInteractActivity.this.et_organization.setFocusableInTouchMode(false);
        VoiceInteractActivity.this.et_organization.setFocusable(false);

        VoiceInteractActivity.this.et_full_address.setClickable(true);
        VoiceInteractActivity.this.et_full_address.setFocusableInTouchMode(false);
        VoiceInteractActivity.this.et_full_address.setFocusable(false);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Rebuilds the form, its close icon and, if present, drops the picker, then computes geometry
     * from the screen size. For a 1080 px wide screen the form is 945 px wide at X 67, and the
     * close icon is 72 px square at X 941, its right edge flush with the form's. The form starts
     * parked at Y equal to screen height until performView slides it in.
     */
    public void initInflateAnimationView(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(view_inflate!=null && imageView_delete!=null){
            frameLayout_fu.removeView(view_inflate);
            frameLayout_fu.removeView(imageView_delete);
        }
        if(popupView!=null){
            frameLayout_fu.removeView(popupView);
        }
        inflate_view_width = getScreenWidth()*7/8;
        // Height is 2650 divided by density: at density 3 it is 883 px.
        inflate_view_height = px_to_dip(this,2650);
        inflate_view_X_old = (getScreenWidth()-inflate_view_width)/2;
        inflate_view_Y_old = getScreenHeight();
        inflate_view_X_new = (getScreenWidth()-inflate_view_width)/2;
        inflate_view_Y_new = getScreenHeight()/4f;
        imageView_delete_width = getScreenWidth()/15;
        imageView_delete_height = getScreenWidth()/15;
        imageView_delete_X_old = getScreenWidth()-(getScreenWidth()-inflate_view_width)/2-imageView_delete_width;
        // Screen height divided by 4.9 puts the close icon a little above the form's top at one
        // quarter: on a 2200 px screen, about 449 against 550.
        imageView_delete_Y_old = getScreenHeight()/4.9f;
        view_inflate = LayoutInflater.from(VoiceInteractActivity.this).inflate(R.layout.inflate_animation_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(inflate_view_width, inflate_view_height);
        view_inflate.setX(inflate_view_X_old);
        view_inflate.setY(inflate_view_Y_old);
        imageView_delete = new ImageView(VoiceInteractActivity.this);
        drawable = getResources().getDrawable(R.drawable.delete, this.getTheme());
        ViewGroup.LayoutParams layoutParams_delete = new ViewGroup.LayoutParams(imageView_delete_width, imageView_delete_height);
        imageView_delete.setLayoutParams(layoutParams_delete);
        imageView_delete.setBackground(drawable);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageView_delete_width, imageView_delete_height);
        imageView_delete.setX(imageView_delete_X_old);
        imageView_delete.setY(imageView_delete_Y_old);
        // Both are inserted at index 1; the form goes in second, pushing the close icon to index
        // 2, so FrameLayout draws the icon over the form.
        frameLayout_fu.addView(imageView_delete, 1, layoutParams2);
        frameLayout_fu.addView(view_inflate, 1, layoutParams);
        imageView_delete.setVisibility(View.INVISIBLE);
        et_phone = view_inflate.findViewById(R.id.et_inflate_animation_layout_1);
        et_name = view_inflate.findViewById(R.id.et_inflate_animation_layout_3);
        et_email = view_inflate.findViewById(R.id.et_inflate_animation_layout_4);
        et_organization = view_inflate.findViewById(R.id.et_inflate_animation_layout_5);
        et_full_address = view_inflate.findViewById(R.id.et_inflate_animation_layout_6);
        tv_area = view_inflate.findViewById(R.id.tv_inflate_animation_layout_6);
        btn_request = view_inflate.findViewById(R.id.btn_inflate_animation_layout);
        imageView_delete.setOnClickListener(VoiceInteractActivity.this);
    }

    /**
     * Shows the form: reveals the close icon, slides the form from the parked to the shown Y over
     * 500 ms, and inserts a full-screen dim layer at index 1, below the form and icon but above
     * the base content, fading it from 0 to 0.7. The layer returns true for every touch so the
     * content beneath gets none, and a press on it hides the area picker.
     */
    public void performView(){
        imageView_delete.setVisibility(View.VISIBLE);
        objectTranslateAnimator = ObjectAnimator.ofFloat(view_inflate, "translationY", inflate_view_Y_old, inflate_view_Y_new);
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
        objectTranslateAnimator.addListener(this);
        //半透明背景
        view_background = LayoutInflater.from(VoiceInteractActivity.this).inflate(R.layout.inflate_meeting_list_background_two, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view_background.setX(0);
        view_background.setY(0);
        frameLayout_fu.addView(view_background, 1, layoutParams);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0.7f);
        alphaAnimation.setDuration(500);
        view_background.setAnimation(alphaAnimation);
        alphaAnimation.start();
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_background.setAlpha(0.7f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    if(popupView!=null) {
                        if (popupView.getY()!= getScreenHeight()) {
                            popupView.setX(0);
                            popupView.setY(getScreenHeight());
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Black status bar for this screen.
     */
    public void changeStatusBarBackground(){
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Reads the session data and user fields under the Intent keys as they stand. The serializable
     * extra must be present, since its setters run straight after; the user fields are copied into
     * it so onPause saves them together.
     */
    public void getIntentValue(){
        modelLieBiaoRight = (ModelLieBiaoRight) getIntent().getSerializableExtra("数据列表");
        uid = getIntent().getStringExtra("用户uid");
        pid = getIntent().getStringExtra("用户pid");
        userName = getIntent().getStringExtra("用户名");
        userPhone = getIntent().getStringExtra("用户手机号");
        headImg = getIntent().getStringExtra("headImg");
        modelLieBiaoRight.setUserUid(uid);
        modelLieBiaoRight.setUserName(userName);
        modelLieBiaoRight.setUserPhone(userPhone);
        modelLieBiaoRight.setHead_image_url(headImg);
    }

    /**
     * One-time fetch of the session details for pid. Values fill modelUserVoiceData and the cover
     * URL of modelLieBiaoRight; if a key is missing, getString throws and keys after it keep their
     * earlier values. On the UI thread it sets the title, host and intro, and the image: an empty
     * image_url uses the bundled home_page_bg, otherwise getImage downloads it.
     */
    public void sendRequestWithOkHttp(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.exhibition.example:1200/api/solutions?p_id="+pid)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VoiceInteractActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        modelUserVoiceData.setP_id(jsonObject.getString("p_id"));
                        modelUserVoiceData.setName(jsonObject.getString("name"));
                        modelUserVoiceData.setImage_url(jsonObject.getString("image_url"));
                        modelUserVoiceData.setIntro(jsonObject.getString("intro"));
                        modelUserVoiceData.setCompere(jsonObject.getString("compere"));
                        modelLieBiaoRight.setCoverUrl(jsonObject.getString("image_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_title.setText(modelUserVoiceData.getName());
                            //获取图片，然后设置圆角
                            if(modelUserVoiceData!=null && TextUtils.isEmpty(modelUserVoiceData.getImage_url())){
                                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_page_bg);
                                setImageYuanJiaoType(mbitmap);
                            }else if(modelUserVoiceData!=null  && !TextUtils.isEmpty(modelUserVoiceData.getImage_url())){
                                getImage(modelUserVoiceData.getImage_url());
                            }
                            tv_host_name.setText(modelUserVoiceData.getCompere());
                            tv_fang_an_info.setText(modelUserVoiceData.getIntro());
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Downloads the image with 20 second connect, read and write timeouts and tags the request
     * with this activity. An error or a null bitmap falls back to the bundled image_background;
     * either image is scaled by trimBitmap and then rounded into iv_body.
     */
    public void getImage(String url){
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VoiceInteractActivity.this, R.string.failed_get_image, Toast.LENGTH_SHORT).show();
                                Bitmap bitmap_two = BitmapFactory.decodeResource(VoiceInteractActivity.this.getResources(),R.drawable.image_background);
                                if(trimBitmap(bitmap_two)!=null) {
                                    setImageYuanJiaoType(trimBitmap(bitmap_two));
                                }
                            }
                        });

                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        try{
                            if (bitmap == null) {
                                //说明图片加载失败了
                                Bitmap bitmap_three = BitmapFactory.decodeResource(VoiceInteractActivity.this.getResources(),R.drawable.image_background);
                                if(trimBitmap(bitmap_three)!=null) {
                                    setImageYuanJiaoType(trimBitmap(bitmap_three));
                                }
                            } else {
                                if(trimBitmap(bitmap)!=null) {
                                    setImageYuanJiaoType(trimBitmap(bitmap));
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Bitmap bitmap_three = BitmapFactory.decodeResource(VoiceInteractActivity.this.getResources(),R.drawable.image_background);
                            if(trimBitmap(bitmap_three)!=null) {
                                setImageYuanJiaoType(trimBitmap(bitmap_three));
                            }
                        }

                    }

                });
    }

    /**
     * Scales both sides to the screen height, so the result is square whatever the input's aspect:
     * an 800 by 600 bitmap on a 2000 px tall screen is scaled by 2.5 and about 3.33 to roughly
     * 2000 by 2000.
     */
    public Bitmap trimBitmap(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float scalewidth = (float)getScreenHeight()/w;
        float scaleheight = (float)getScreenHeight()/h;
        Matrix matrix = new Matrix();
        matrix.postScale(scalewidth,scaleheight);
        Bitmap newbm = Bitmap.createBitmap(bmp, 0,0,w,h, matrix, true);
        return newbm;
    }


    /**
     * Adds the local user to the grid once the channel is joined. If that uid is already in
     * hudongList it returns before binding anything; otherwise it adds the entry and attaches a
     * new four-column adapter, replacing the one from initVariable.
     */
    public void initDataAndBindData() {
        for(ModelClientGetUserName modelClientGetUserName:hudongList){
            if(modelClientGetUserName.getUid().equals(uid)){return;}
        }
        recyclerView = findViewById(R.id.rv_communication);
        ModelClientGetUserName modelClientGetUserName = new ModelClientGetUserName();
        modelClientGetUserName.setUserName(userName);
        modelClientGetUserName.setUid(uid);
        modelClientGetUserName.setHead_image(headImg);
        hudongList.add(modelClientGetUserName);
        adapterHuDongList = new AdapterHuDongList(hudongList, VoiceInteractActivity.this);
        gridLayoutManager = new GridLayoutManager(VoiceInteractActivity.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapterHuDongList);
    }

    /**
     * Lock shared by the join, leave and profile-fetch paths for hudongList and the adapter
     * refresh.
     */
    private final Object mObject  =  new Object();

    /**
     * Order matters: the Intent is read before anything uses uid or pid, requestWindowFeature
     * precedes setContentView as the platform requires, initView runs before judgePemission
     * because initializeEngine sets the mic button, and initVariable runs before
     * sendRequestWithOkHttp whose reply fills modelUserVoiceData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fangAnStart = true;
        Util.record = 1;
        getIntentValue();
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hu_dong);
        initView();
        initVariable();
        judgePemission();
        excuteTimerTaskJiShi();
        sendRequestWithOkHttp();
        addOnSoftKeyBoardVisibleListener();
        Log.d("LSO@Video", " headImg ==  "+headImg);
    }


    /**
     * Rewrites the saved session model each time the screen pauses; the file deleted here is the
     * same files-directory path that saveModel opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        File file = new File(getFilesDir()+"/modelfangan");
        if(file.exists()) {
            file.delete();
        }
        saveModel(modelLieBiaoRight);
    }

    /**
     * Restarts the state poll and re-enables the three controls onclick disables before opening
     * another screen, so they work again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        excuteTimerTaskListenFangAnState();
        if(tv_getFile!=null) {
            tv_getFile.setEnabled(true);
        }
        if(rl_bottom!=null) {
            rl_bottom.setEnabled(true);
        }
        if(iv_arrow!=null) {
            iv_arrow.setEnabled(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Ticks once a second with no initial delay. Below 3600000 ms the label shows mm:ss, from
     * there on hh:mm:ss.
     */
    public void excuteTimerTaskJiShi(){
        timer_jishi = new Timer();
        handler_ji_shi = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(tv_time!=null){
                    if(time<3600000) {
                        tv_time.setText(showTime(time));
                    }else{
                        tv_time.setText(showTimeTwo(time));
                    }
                }
            }
        };
        MyTimerTaskJiShi task_jishi = new MyTimerTaskJiShi();
        timer_jishi.schedule(task_jishi,0,1000);
    }
    public class MyTimerTaskJiShi extends TimerTask{
        @Override
        public void run() {
            time = time + 1000;
            handler_ji_shi.sendEmptyMessage(0);
        }
    }
    /**
     * Milliseconds to mm:ss: 125000 becomes 125 s, 2 minutes and 5 seconds, shown as 02:05.
     */
    public String showTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        minute = minute % 60;
        return String.format("%02d:%02d", minute, second);
    }
    /**
     * Milliseconds to hh:mm:ss: 3725000 becomes 3725 s, 62 minutes, hour 1, minute 2, second 5,
     * shown as 01:02:05. The hour wraps at 60.
     */
    public String showTimeTwo(int time) {
            time /= 1000;
            int minute = time / 60;
            int hour = minute / 60;
            int second = time % 60;
            minute = minute % 60;
            return String.format("%02d:%02d:%02d", hour % 60, minute, second);
    }

    // 获取状态栏高度
    public int getStatusHeight() {
        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension; if the identifier is missing the id
        // is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // 获取底部虚拟菜单高度
    public int getNavigationHeight() {
        Resources resources = getResources();
        // Same lookup for navigation_bar_height, with the same behaviour when it is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Used as the full window height in the keyboard position math.
     */
    public int getWindowHeight() {
        return getStatusHeight() + getNavigationHeight()+getScreenHeight();
    }

    public void initView(){
        iv_top = findViewById(R.id.iv_voice_top);
        tv_title = findViewById(R.id.tv_voice_top);
        tv_getFile = findViewById(R.id.tv_voice_top_two);
        tv_meeting_notification = findViewById(R.id.tv_body_one_1);
        iv_body = findViewById(R.id.iv_body_one_1);
        tv_host_name = findViewById(R.id.tv_body_one_3);
        tv_time = findViewById(R.id.tv_time);
        tv_fang_an_info = findViewById(R.id.tv_body_two_1);
        iv_bottom_1 = findViewById(R.id.iv_bottom1_one);
        // tv_request_files binds the same id as tv_getFile, so both fields name one view.
        tv_request_files = findViewById(R.id.tv_voice_top_two);
        iv_arrow = findViewById(R.id.iv_bottom2_two);
        rl_bottom = findViewById(R.id.rl_bottom22);
        frameLayout_fu = findViewById(R.id.fl_fu);
    }

    /**
     * Gives adapterHuDongList a value before any participant callback can call
     * notifyDataSetChanged; initDataAndBindData later replaces it with the adapter actually
     * attached to the RecyclerView.
     */
    public void initVariable(){
        adapterHuDongList = new AdapterHuDongList(hudongList, VoiceInteractActivity.this);
        modelUserVoiceData = new ModelUserVoiceData();
    }


    /**
     * Slides the picker from the screen bottom to just below the form: at density 3 on a 2200 px
     * screen the target is 550 plus 883 plus 33, that is 1466.
     */
    public void performAreaPicker(){
        objectTranslateAnimator = ObjectAnimator.ofFloat(popupView, "translationY", getScreenHeight()*1f, inflate_view_Y_new+inflate_view_height+px_to_dip(VoiceInteractActivity.this,100));
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
    }

    /**
     * Adds the area picker at index 2, parked below the screen, 1800 divided by density tall, and
     * wires its three wheels. It uses tv_area, the five fields and imageView_delete, so
     * initInflateAnimationView must run first.
     */
    public void initInflatePopupView() {
        //加载popupwindow布局
        popupView = LayoutInflater.from(VoiceInteractActivity.this).inflate(R.layout.popup_locationchoose, null);
        //设置窗体布局参数
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  px_to_dip(this,1800));
        popupView.setX(0);
        popupView.setY(getScreenHeight());
        frameLayout_fu.addView(popupView, 2, layoutParams1);

        provinceView = popupView.findViewById(R.id.provinceView);
        cityView = popupView.findViewById(R.id.cityView);
        districtView = popupView.findViewById(R.id.districtView);
        tv_myinfo_sure = popupView.findViewById(R.id.tv_myinfo_sure);
        tv_myinfo_cancel = popupView.findViewById(R.id.tv_myinfo_cancel);
        tv_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on tv_area makes every field unfocusable, hides the keyboard if shown
                // with ADJUST_NOTHING so the window stays put, resets the latch, and returns the
                // form to its shown position before the picker opens.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    et_phone.setFocusable(false);
                    et_name.setFocusable(false);
                    et_email.setFocusable(false);
                    et_organization.setFocusable(false);
                    et_full_address.setFocusable(false);
                    if(VoiceInteractActivity.this.visible) {
                        View peekDecorView = VoiceInteractActivity.this.getWindow().peekDecorView();
                        if (peekDecorView != null) {
                            VoiceInteractActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                            InputMethodManager inputManager = ((InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                            inputManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
                            keyboardHeight = 0;
                            formMovePending = true;
                            formMovedForKeyboard = false;
                        }
                    }
                    imageView_delete.setX(imageView_delete_X_old);
                    imageView_delete.setY(imageView_delete_Y_old);
                    view_inflate.setX(inflate_view_X_new);
                    view_inflate.setY(inflate_view_Y_new);
                    // The picker opens only from its exact parked Y, so a press during its
                    // slide-in does not restart the animation.
                    if(popupView.getY()==getScreenHeight()) {
                        performAreaPicker();
                    }
                }
                return true;
            }
        });
        // Seven rows per wheel; this activity receives each wheel's changes in onChanged.
        provinceView.setVisibleItems(7);
        cityView.setVisibleItems(7);
        districtView.setVisibleItems(7);
        provinceView.addChangingListener(this);
        cityView.addChangingListener(this);
        districtView.addChangingListener(this);

        initpopData();
    }


    /**
     * Opens the city database and loads the provinces plus the first province's cities and
     * districts. It then selects item 8 of the province wheel and reloads cities and districts
     * from whatever item the wheel holds. An empty province list leaves cityDatas as its empty
     * initial list.
     */
    private void initpopData() {
        dataHelper = CityDataHelper.getInstance(VoiceInteractActivity.this);
        db = dataHelper.openDataBase();
        provinceDatas = dataHelper.getProvice(db);
        if(provinceDatas.size()>0) {
            mCurrentProvince = provinceDatas.get(0).getName();
            cityDatas = dataHelper.getCityByParentId(db, "" + provinceDatas.get(0).getCityID());
        }
        if (cityDatas.size()>0) {
            districtDatas = dataHelper.getDistrictById(db, "" + cityDatas.get(0).getCityID());
        }

        provinceAdapter = new ProvinceAdapter(this, provinceDatas);
        provinceAdapter.setTextSize(TEXTSIZE);
        provinceView.setViewAdapter(provinceAdapter);
        // 设置默认选中条目
        provinceView.setCurrentItem(8);
        updateCitys();
        updateAreas();
    }
    /**
     * 根据当前的省，更新市
     */
    private void updateCitys() {
        // Reloads cities for the selected province and preselects the middle one: with 11 cities,
        // index 5. An empty province list clears cities and mCurrentCity becomes empty.
        int pCurrent = provinceView.getCurrentItem();
        if(provinceDatas.size()>0) {
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(pCurrent).getCityID() + "");
        }else{
            cityDatas.clear();
        }
        citysAdapter = new CitysAdapter(this, cityDatas);
        citysAdapter.setTextSize(TEXTSIZE);
        cityView.setViewAdapter(citysAdapter);
        if(cityDatas.size()>0) {
            cityView.setCurrentItem(cityDatas.size() / 2);
            mCurrentCity = cityDatas.get(cityDatas.size() / 2).getName();
        }else{
            mCurrentCity = "";
        }
        updateAreas();

    }

    /**
     * 根据当前的市或者直辖区，更新区
     */
    private void updateAreas() {
        // Reloads districts for the selected city and preselects the middle one: with 6 districts,
        // index 3. With no cities the list is cleared and mCurrentDistrict becomes empty.
        int pCurrent = cityView.getCurrentItem();
        if (cityDatas.size()>0){
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(pCurrent).getCityID() + "");
        }else{
            districtDatas.clear();
        }
        areaAdapter = new AreaAdapter(this, districtDatas);
        areaAdapter.setTextSize(TEXTSIZE);
        districtView.setViewAdapter(areaAdapter);
        if (districtDatas.size()>0) {
            mCurrentDistrict = districtDatas.get(districtDatas.size() / 2).getName();
            districtView.setCurrentItem(districtDatas.size() / 2);
        }else{
            mCurrentDistrict = "";
        }
    }

    /**
     * Cascades wheel changes: a new province reloads cities and, through updateCitys, districts; a
     * new city reloads districts; a district change only records its name. newValue indexes the
     * list currently backing that wheel.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        if (wheel == provinceView) {
            mCurrentProvince = provinceDatas.get(newValue).getName();
            updateCitys();
        }
        if (wheel == cityView) {
            mCurrentCity = cityDatas.get(newValue).getName();
            updateAreas();
        }
        if (wheel == districtView) {
            mCurrentDistrict = districtDatas.get(newValue).getName();
        }
    }


    /**
     * Writes the object with Java serialization to the private file modelfangan, so it must be
     * Serializable. Errors are only printed; the object stream is closed before the file stream it
     * wraps.
     */
    public void saveModel(Object object){
            FileOutputStream fileOutputStream= null;
            ObjectOutputStream objectOutputStream = null;
            try {
                fileOutputStream = VoiceInteractActivity.this.openFileOutput("modelfangan", Context.MODE_PRIVATE);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if(objectOutputStream!=null){objectOutputStream.close();}
                    if(fileOutputStream!=null){fileOutputStream.close();}
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Dispatches clicks by view id. Buttons that open another screen are disabled first so a
     * second tap cannot open it twice; onResume re-enables them.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                initAlertDialogEscape();
                break;
            case R.id.tv_voice_top_two:
                tv_getFile.setEnabled(false);
                tv_request_files.setEnabled(false);
                // tv_getFile and tv_request_files are one view, so both calls disable the same
                // control before getGift runs.
                getGift();
                break;
            case R.id.tv_myinfo_cancel:
                if(popupView!=null) {
                    if (popupView.getY()!= getScreenHeight()) {
                        popupView.setX(0);
                        popupView.setY(getScreenHeight());
                    }
                }
                break;
            case R.id.tv_myinfo_sure:
                // The chosen area is stored as province-city-district text in tv_area.
                tv_area.setText(mCurrentProvince + "-" + mCurrentCity + "-" + mCurrentDistrict);
                if(popupView!=null) {
                    if (popupView.getY()!= getScreenHeight()) {
                        popupView.setX(0);
                        popupView.setY(getScreenHeight());
                    }
                }
                break;
            case R.id.btn_inflate_animation_layout:
                sendRequestWithokHttp_post_request_get_gift();
                break;
            // Selected means the mic is open: a tap on a selected button mutes and shows the mute
            // icon, a tap otherwise unmutes. initializeEngine starts it unselected and muted.
            case R.id.iv_bottom1_one:
                if(iv_bottom_1.isSelected()) {
                    iv_bottom_1.setSelected(false);
                    iv_bottom_1.setImageResource(R.drawable.voice_one_one_mute);
                    mRtcEngine.muteLocalAudioStream(true);
                }else if(!iv_bottom_1.isSelected()) {
                    iv_bottom_1.setSelected(true);
                    iv_bottom_1.setImageResource(R.drawable.voice_one_one);
                    mRtcEngine.muteLocalAudioStream(false);
                }
                break;
            case R.id.iv_bottom2_two:
                iv_arrow.setEnabled(false);
                Intent intent_iv_two = new Intent(this,EvaluateActivity.class);
                intent_iv_two.putExtra("评论人手机号",userPhone);
                intent_iv_two.putExtra("解决方案编码",pid);
                intent_iv_two.putExtra("主持人姓名",tv_host_name.getText().toString());
                intent_iv_two.putExtra("内部model",modelUserVoiceData);
                startActivity(intent_iv_two);
                break;
            case R.id.rl_bottom22:
                rl_bottom.setEnabled(false);
                Intent intent_rl_two = new Intent(this,EvaluateActivity.class);
                intent_rl_two.putExtra("评论人手机号",userPhone);
                intent_rl_two.putExtra("解决方案编码",pid);
                intent_rl_two.putExtra("主持人姓名",tv_host_name.getText().toString());
                intent_rl_two.putExtra("内部model",modelUserVoiceData);
                startActivity(intent_rl_two);
                break;
            // Focus is granted only here, so a tap both focuses the field and asks for the
            // keyboard.
            case R.id.et_inflate_animation_layout_1:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_phone.setFocusable(true);
                et_phone.setFocusableInTouchMode(true);
                et_phone.requestFocus();
                et_phone.requestFocusFromTouch();
                InputMethodManager imm2 = (InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_3:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_name.setFocusable(true);
                et_name.setFocusableInTouchMode(true);
                et_name.requestFocus();
                et_name.requestFocusFromTouch();
                InputMethodManager imm3 = (InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.showSoftInput(et_name, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_4:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_email.setFocusable(true);
                et_email.setFocusableInTouchMode(true);
                et_email.requestFocus();
                et_email.requestFocusFromTouch();
                InputMethodManager imm4 = (InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm4.showSoftInput(et_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_5:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_organization.setFocusable(true);
                et_organization.setFocusableInTouchMode(true);
                et_organization.requestFocus();
                et_organization.requestFocusFromTouch();
                InputMethodManager imm5 = (InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm5.showSoftInput(et_organization, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_6:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_full_address.setFocusable(true);
                et_full_address.setFocusableInTouchMode(true);
                et_full_address.requestFocus();
                et_full_address.requestFocusFromTouch();
                InputMethodManager imm6 = (InputMethodManager) VoiceInteractActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm6.showSoftInput(et_full_address, InputMethodManager.SHOW_IMPLICIT);
                break;
        }

    }
    /**
     * Fetches stored details by the user's phone number, then opens GiftActivity with them. The
     * wait dialog closes on failure and on any response; a non-2xx status also re-enables the
     * button and shows the failure toast.
     */
    private void getGift(){
        Log.d("LSO@Voice", "userPhone == "+userPhone);
        WaitDialog.show(VoiceInteractActivity.this);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.exhibition.example:1200/api/gifts?p_num="+userPhone)
                .build();
        // If the success body lacks name, email or o_name, the exception is printed in the UI
        // runnable and nothing opens; the button then stays disabled until onResume.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.cancel();
                        Toast.makeText(VoiceInteractActivity.this, R.string.failed_get_user_info, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    WaitDialog.cancel();
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    Intent intent = new Intent(VoiceInteractActivity.this, GiftActivity.class);
                                    intent.putExtra("方案号", VoiceInteractActivity.this.pid);
                                    intent.putExtra("手机号",VoiceInteractActivity.this.userPhone+"");
                                    intent.putExtra("scheme_name",VoiceInteractActivity.this.tv_title.getText().toString());
                                    intent.putExtra("name", jsonObject.getString("name")+"");
                                    intent.putExtra("email", jsonObject.getString("email")+"");
                                    intent.putExtra("o_name", jsonObject.getString("o_name")+"");
                                    VoiceInteractActivity.this.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.cancel();
                            tv_getFile.setEnabled(true);
                            Toast.makeText(VoiceInteractActivity.this, R.string.failed_get_user_info, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * One OkHttpClient per task, reused by every poll it runs.
     */
    public class MyTimerTaskListenFangAnState extends TimerTask {
        final OkHttpClient client = new OkHttpClient();
        @Override
        public void run() {
            sendRequestWithOkHttp_get_fang_an_inner_info(client);
        }
    }

    /**
     * With the permission already granted the engine starts and joins now; otherwise the request
     * goes out and onRequestPermissionsResult continues.
     */
    public void judgePemission(){
        if(check_SelfPermission(Manifest.permission.RECORD_AUDIO,RECORD_AUDIO_PERMISSION_REQUEST_ID)) {
            initializeEngine();
            joinChannel();
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the system
     * request and returns false.
     */
    public boolean check_SelfPermission(String permission, int REQUEST_ID) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_ID);
            return false;
        } else {
            // permission already granted
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.i("faming","onRequestPermissionsResult "+ java.util.Arrays.toString(grantResults)+" "+requestCode);
        // The engine starts and joins whether or not the permission was granted; a refusal also
        // offers the settings dialog.
        if(requestCode==RECORD_AUDIO_PERMISSION_REQUEST_ID){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeEngine();
                joinChannel();
            } else {
                initializeEngine();
                joinChannel();
                refuseVoicePermissionsDialog();
            }
        }
    }

    /**
     * Positive button opens this app's details page in system settings; negative only shows a
     * toast.
     */
    private void refuseVoicePermissionsDialog(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(VoiceInteractActivity.this);
        mBuilder.setMessage(R.string.open_record_permission)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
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
                Toast.makeText(getApplicationContext(), "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_SHORT).show();
            }
        })
                .create()
                .show();
    }





    /**
     * Every 1.5 s at a fixed rate, checks Bluetooth audio profiles. If A2DP, HEADSET or HEALTH is
     * connected, audio goes through SCO in communication mode with the speaker off. Otherwise the
     * engine's default route leaves the speaker, and if a wired headset is on with SCO off,
     * in-call mode is set with the wired headset on. With no adapter a toast appears on each tick.
     */
    public void excuteJudgeBlueTooth(){
        timer_judge_blue_tooth = new Timer();
        handler_blue_tooth = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mAdapter_Bluetooth == null) {
                    mAdapter_Bluetooth = BluetoothAdapter.getDefaultAdapter();
                }
                if (mAdapter_Bluetooth == null) {
                    Toast.makeText(VoiceInteractActivity.this, "bluetooth is unavailable", Toast.LENGTH_LONG).show();
                } else {
                    a2dp = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.A2DP);
                    //BluetoothHeadset : 蓝牙的耳机
                    headset = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET);
                    health = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEALTH);
                    if (mAudioManager == null) {
                        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    }
                    //如果有蓝牙设备已经连接
                    if (a2dp == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTED || health == BluetoothProfile.STATE_CONNECTED) {
                        mAudioManager.setBluetoothScoOn(true);
                        mAudioManager.startBluetoothSco();
                        //关闭正常模式
                        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        mAudioManager.setSpeakerphoneOn(false);
                    } else {
                        if (mRtcEngine != null) {
                            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
                        }
                        if (mAudioManager != null && mAudioManager.isBluetoothScoOn() == false && mAudioManager.isWiredHeadsetOn()) {
                            mAudioManager.setBluetoothScoOn(false);
                            mAudioManager.stopBluetoothSco();
                            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                            mAudioManager.setSpeakerphoneOn(false);
                            mAudioManager.setWiredHeadsetOn(true);
                        }

                    }
                }
            }
        };
        MyTimeTaskBlueTooth task_blue_tooth = new MyTimeTaskBlueTooth();
        timer_judge_blue_tooth.scheduleAtFixedRate(task_blue_tooth,0,1500);
    }

    public class MyTimeTaskBlueTooth extends TimerTask{
        @Override
        public void run() {
            handler_blue_tooth.sendEmptyMessage(0);
        }
    }

    /**
     * Creates the engine with the app id resource and mRtcEventHandler, which as a field
     * initializer already exists when onCreate runs. The client joins as a broadcaster in a
     * live-broadcasting channel, starts muted with the mic button shown unselected, and starts the
     * Bluetooth check. Any failure is rethrown as a RuntimeException.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            if(iv_bottom_1!=null) {
                iv_bottom_1.setEnabled(true);
                iv_bottom_1.setSelected(false);
                iv_bottom_1.setImageResource(R.drawable.voice_one_one_mute);
            }
            mRtcEngine.muteLocalAudioStream(true);
            excuteJudgeBlueTooth();
        } catch (Exception e) {
            Log.e("faming", Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins the channel named by pid with no token, using uid as the numeric user id; parseInt
     * throws NumberFormatException for a non-numeric uid. With a null uid no join happens, so no
     * participant callbacks arrive.
     */
    private void joinChannel() {
        if(uid!=null) {
            mRtcEngine.joinChannel(null, pid, "Extra Optional Data", Integer.parseInt(uid));
        }
    }
    /**
     * Each callback posts its work to the UI thread, where the list and adapter are changed under
     * mObject.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler(){
        @Override
        public void onJoinChannelSuccess(String channel, int uid, final int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        Log.i("faming", " onJoinChannelSuccess  elapsed ==  " + elapsed);
                        //使用本地用户数据生成用户头像，并加入列表
                        initDataAndBindData();
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (mObject) {
                            sendRequestWithOkHttpGetUserInformation_notice("" + uid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("faming", "用户进入添加异常信息" + e);
                    }

                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mObject) {
                        for (int i = 0; i < hudongList.size(); i++) {
                            ModelClientGetUserName modelClientGetUserName = hudongList.get(i);
                            if (modelClientGetUserName.getUid().equals("" + uid)) {
                                hudongList.remove(modelClientGetUserName);
                            }
                        }
                        adapterHuDongList.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Width and height come from the default display's DisplayMetrics in pixels.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * dp to px rounded to nearest: 250 dp at density 2.75 is 687.5, plus 0.5 gives 688.
     */
    public int dip_to_px(Context context,float dpvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpvalue * scale + 0.5f);
    }
    /**
     * Divides by density and rounds: 280 at density 2.75 is about 101.8, giving 102. The class
     * uses it to scale pixel constants down on denser screens.
     */
    public int px_to_dip(Context context,float pxvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxvalue / scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the session is marked started, back opens the escape dialog and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fangAnStart) {
                initAlertDialogEscape();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels and purges the four timers and drops them, then leaves the channel and destroys
        // the engine so no tick or callback touches a destroyed screen.
        super.onDestroy();
        if(timer_listen_fang_an_state!=null){
            timer_listen_fang_an_state.cancel();
            timer_listen_fang_an_state.purge();
            timer_listen_fang_an_state = null;
        }
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(mRtcEngine!=null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        if(timer_jishi!=null){
            timer_jishi.cancel();
            timer_jishi.purge();
            timer_jishi=null;
        }
        if(timer_judge_blue_tooth!=null){
            timer_judge_blue_tooth.cancel();
            timer_judge_blue_tooth.purge();
            timer_judge_blue_tooth = null;
        }
    }
}
