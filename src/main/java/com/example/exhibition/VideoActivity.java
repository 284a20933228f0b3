/*
 * Shows a solution's videos in a one-column RecyclerView, with the pages around it, and hands the
 * user on to the voice-interaction and evaluation screens. Loading is a chain: sendRequestVideoId
 * fetches a JSON array of video ids into list_ModelVideoId, and parseJsonVideoId takes the head
 * and asks TenXunUrlJudge for a play-info URL. Each reply in sendRequestGetTenXunVideoUrl then
 * appends a ModelVideo and starts the next id, so one request is in flight at a time and the
 * adapter is built on the UI thread once the queue is empty. Timers run beside it: a 1 s poll of
 * the solution state that opens a dialog when bl_start is 1, a 2 s Bluetooth check that switches
 * the audio route, and, while the gift form is open, a 10 ms refresh that copies field text and
 * shifts the form above the soft keyboard. Playback state lives in static fields of AdapterVideo,
 * Util and LastSaveStudus, which onPause, onScrolled, onKeyDown and onDestroy read and reset.
 */
package com.example.exhibition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.exhibition.weelview.locationchoose.adapters.AreaAdapter;
import com.example.exhibition.weelview.locationchoose.adapters.CitysAdapter;
import com.example.exhibition.weelview.locationchoose.adapters.ProvinceAdapter;
import com.example.exhibition.weelview.locationchoose.model.CityModel;
import com.example.exhibition.weelview.locationchoose.model.DistrictModel;
import com.example.exhibition.weelview.locationchoose.model.ProvinceModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.CityDataHelper;
import com.example.exhibition.weelview.locationchoose.weelviewfile.OnWheelChangedListener;
import com.example.exhibition.weelview.locationchoose.weelviewfile.WheelView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a View.OnClickListener only on the form's delete icon, as the AnimatorListener of
 * the form's slide-in in performView, and as the change listener of the three region wheels; the
 * other click targets reach the lowercase onclick method instead.
 */
public class VideoActivity extends Activity implements View.OnClickListener, Animator.AnimatorListener, OnWheelChangedListener {
    private TextView tv_top_one;
    private String responseData, responseData2;
    /**
     * Static so code outside this instance can reach the list; onPause, onScrolled and onKeyDown
     * find item views through it with findViewHolderForAdapterPosition.
     */
    public static RecyclerView rlv;
    private String pid;
    private JSONArray jsonArray;
    private ModelVideoId modelVideoId;
    /**
     * Static list that the load chain appends to in the order of the id array and that the adapter
     * receives; onDestroy clears it so a new visit does not start with the previous videos.
     */
    public static List<ModelVideo> list_modelVideo = new ArrayList<>();
    private ModelLieBiaoRight modelLieBiaoRight;
    /**
     * Static handle to the adapter, assigned only when the load chain finishes; onDestroy,
     * onScrolled and onKeyDown read its listener and timer method through it.
     */
    public static AdapterVideo adapterVideo;
    private TenXunUrlJudge tenXunUrlJudge;
    private String tenXunUrl;
    /**
     * Work queue of ids still to resolve: parseJsonVideoId fills it and each step of the chain
     * removes index 0, so an empty queue marks the end of loading.
     */
    private List<ModelVideoId> list_ModelVideoId = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private TextView tv_request_files;
    /**
     * timer drives the gift form's 10 ms refresh, timer_judge_blue_tooth the 2 s Bluetooth check
     * and timer_listen_fang_an_state the 1 s state poll; onDestroy cancels all three.
     */
    private Timer timer, timer_judge_blue_tooth, timer_listen_fang_an_state;
    private Dialog dialog_start, dialog_finish;
    /**
     * bl_start holds the last value read by the state poll, count the number of failed polls so
     * far, and pausePositionThree the playback position that onKeyDown seeks back to.
     */
    private int bl_start, count, pausePosition,pausePositionThree;
    private ImageView imageView_delete;
    /**
     * Resting positions in pixels, computed by initInflateAnimationView; the close paths and the
     * keyboard code put the form and its delete icon back at these values. keyBoard_Y is the
     * screen Y of the keyboard's top edge.
     */
    private float imageView_delete_X_old, imageView_delete_Y_old, keyBoard_Y;
    private View view_inflate;
    private int view_inflate_Y, view_inflate_bottom_Y;
    private float differenceValue, inflate_view_X_old, inflate_view_Y_old, inflate_view_X_new, inflate_view_Y_new;
    private EditText et_phone, et_name, et_email, et_organization, et_full_address;
    private Button btn_request;
    private String et_phone_input, et_name_input, et_email_input, et_organization_input, et_full_address_input;
    private Handler handler, handler_blue_tooth;
    /**
     * Lets onWindowFocusChanged measure ll_body on the first focus gain only.
     */
    private Boolean run_one_time = true;
    /**
     * Height of ll_body in pixels; onScrolled uses it as the bottom edge when checking whether the
     * playing item has left the screen.
     */
    private int h;
    public static LinearLayout linearLayout;
    private Drawable drawable;
    /**
     * Size of the gift form and of its delete icon in pixels, recomputed each time the form opens.
     */
    private int inflate_view_width, inflate_view_height;
    private int imageView_delete_width, imageView_delete_height;
    public static FrameLayout frameLayout_fu;
    private Drawable drawable_delete;
    /**
     * Side in pixels of the clear icon drawn in the form fields; getDeleteDrawable sizes the
     * drawable with it and editTextOnTouchEvent hit-tests with it.
     */
    private final int DELETE_PICTURE_HEIGHT = 35;
    /**
     * True while the decor's visible frame is under 80% of its height, which the layout listener
     * takes as the soft keyboard being up; the close paths hide the keyboard only when it is set.
     */
    private boolean visible;
    /**
     * Keyboard height in pixels, taken when visible changes from false to true; 0 means no height
     * is known, and the 10 ms handler shifts the form only while it is above 0.
     */
    private int keyboardHeight = 0;
    /**
     * Value of visible at the previous layout pass, so keyboardHeight is recorded on the change
     * and not on every pass.
     */
    private boolean isVisiableForLast = false;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    /**
     * popupView is the region picker sheet and view_background the dim layer behind the form; both
     * are added to frameLayout_fu.
     */
    private View popupView,view_background;
    private ProvinceAdapter provinceAdapter;
    private CitysAdapter citysAdapter;
    private AreaAdapter areaAdapter;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView districtView;
    private CityDataHelper dataHelper;
    private SQLiteDatabase db;
    private ObjectAnimator objectTranslateAnimator;
    private TextView tv_area;
    /**
     * Names chosen on the three wheels; the confirm button joins them into tv_area's text.
     */
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrentDistrict;
    private TextView tv_myinfo_sure, tv_myinfo_cancel;
    /**
     * formMovePending true with formMovedForKeyboard false means waiting to adjust the form for the keyboard, and
     * false/true means already adjusted. Every close path puts back true/false.
     */
    private Boolean formMovePending = true, formMovedForKeyboard = false;
    private PopupWindow mPopupWindow;
    /**
     * Value of the "扫描进入" extra; only whether it is null matters, as that picks result code 11 or
     * 44 on leaving.
     */
    private String judgeValue;
    private String userUid, userName, userPhone;
    private int scroll_dy;
    private SurfaceView surfaceView;
    public static int firstVisibleItem, lastVisibleItem;
    private MediaPlayer mediaPlayer;
    public static RelativeLayout rl_top, rl_bottom;
    /**
     * Surface and play button of the clicked item, looked up again on each Back press in
     * onKeyDown; null means that item has no view on screen.
     */
    private SurfaceView sfv;
    private ImageView iv_btn;
    private ModelUserVoiceData modelUserVoiceData;
    private String hostName;
    /**
     * Msg text from the last gift reply, shown as the toast when the form closes.
     */
    private String msg_get_gift;

    /**
     * Window.setStatusBarColor exists from API 21; onCreate calls this before setContentView.
     */
    public void changeStatusBarBackground() {
        getWindow().setStatusBarColor(Color.BLACK);
    }


    //开启定时器监听方案状态
    public void excuteTimerTaskListenFangAnState() {
        // MyTimerTask runs at once and then every 1000 ms on the Timer's own thread. This field is
        // what onDestroy and the fifth failed poll cancel, so a later resume first stops the poll
        // that an earlier one started.
        if (timer_listen_fang_an_state != null) {
            timer_listen_fang_an_state.cancel();
        }
        timer_listen_fang_an_state = new Timer();
        // Each tick only enqueues a request and returns, so replies can overlap or arrive out of
        // order when the server takes longer than the period.
        timer_listen_fang_an_state.schedule(new MyTimerTask(), 0, 1000);//1秒
    }

    /**
     * Dialog shown after the fifth failed state poll; an outside touch does not close it, and its
     * only button closes both the dialog and the activity.
     */
    public void initAlertDialog_finish() {
        dialog_finish = new AlertDialog.Builder(this).create();
        dialog_finish.setCanceledOnTouchOutside(false);
        // show() comes before the custom content is set, so the view given to the window
        // afterwards replaces the layout the AlertDialog installs when it is first shown.
        dialog_finish.show();
        View view = LayoutInflater.from(VideoActivity.this).inflate(R.layout.defined_dialog_layout_finish, null);
      /*
      dialog.getWindow().setLayout()
      此函数在调用时，默认情况下按像素进行调整，也就是传入的参数是像素，转化成dp后就可以看出效果。
      */
        dialog_finish.getWindow().setContentView(view);
        // Sizes go through dip_to_px because setLayout takes pixels: at density 2.0, 250 by 120 dp
        // becomes 500 by 240 px. The LayoutParams object only carries the two numbers.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(this, 250), dip_to_px(this, 120));
        dialog_finish.getWindow().setLayout(layoutParams.width, layoutParams.height);
        dialog_finish.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        dialog_finish.getWindow().setGravity(Gravity.CENTER);
        Button btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_finish.dismiss();
                finish();
            }
        });
    }

    /**
     * Dialog opened by the state poll when bl_start becomes 1; an outside touch does not close it,
     * so the user leaves it only through its button to VoiceInteractActivity.
     */
    public void initAlertDialog() {
        dialog_start = new AlertDialog.Builder(this).create();
        dialog_start.setCanceledOnTouchOutside(false);
        dialog_start.show();
        View view = LayoutInflater.from(VideoActivity.this).inflate(R.layout.defined_dialog_layout_two, null);
      /*
      dialog.getWindow().setLayout()
      此函数在调用时，默认情况下按像素进行调整，也就是传入的参数是像素，转化成dp后就可以看出效果。
      */
        dialog_start.getWindow().setContentView(view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(this, 220), dip_to_px(this, 90));
        dialog_start.getWindow().setLayout(layoutParams.width, layoutParams.height);
        dialog_start.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_two);
        dialog_start.getWindow().setGravity(Gravity.CENTER);
        Button btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_start.dismiss();
                // Passes the list model and the user fields from getIntentValue on; the solution
                // number goes under the "用户pid" key here, not the "方案号" key this activity reads.
                Intent intent = new Intent(VideoActivity.this, VoiceInteractActivity.class);
                intent.putExtra("数据列表", modelLieBiaoRight);
                intent.putExtra("用户uid", userUid);
                intent.putExtra("用户pid", pid);
                intent.putExtra("用户名", userName);
                intent.putExtra("用户手机号", userPhone);
                startActivity(intent);
                // reset returns the shared player to its idle state, so the list's sound stops
                // while the next screen is shown, and the later onPause finds it not playing.
                if (AdapterVideo.mediaPlayer != null) {
                    AdapterVideo.mediaPlayer.reset();
                }
            }
        });

    }

    //请求方案关闭状态
    public void sendRequestWithOkHttp_get_fang_an_inner_info() {
        // Without a solution number no request is made, so count never grows and the poll keeps
        // ticking without effect.
        if (pid == null) {
            return;
        } else {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().get().url("https://api2.exhibition.example:1200" + "/api/solutions" + "?p_id=" + pid).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    VideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // count is not reset anywhere in this class, so it totals failures
                            // over the activity's life rather than consecutive ones, and the
                            // finish dialog opens only when it reaches exactly 5.
                            count++;
                            if (count == 5) {
                                // The timer is cancelled and nulled before the dialog opens, so
                                // ticks stop and the null checks in
                                // excuteTimerTaskListenFangAnState and onDestroy skip it.
                                timer_listen_fang_an_state.cancel();
                                timer_listen_fang_an_state.purge();
                                timer_listen_fang_an_state = null;
                                initAlertDialog_finish();
                            }
                            Toast.makeText(VideoActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status is ignored: bl_start keeps its value and count does not
                    // grow.
                    if (response.isSuccessful()) {
                        String responseData4 = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseData4);
                            // If the body is not JSON or lacks bl_start, the exception is printed
                            // and bl_start keeps the value from the previous poll.
                            bl_start = jsonObject.getInt("bl_start");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.close();
                        // Util.VIDEO_FANG_AN_IS_OR_NOT_START works as a one-shot latch: onResume
                        // sets it, and the first reply with bl_start 1 clears it here, before the
                        // dialog is posted. This keeps the 1 s polls, even replies that arrive
                        // together, from opening more than one dialog.
                        if (bl_start == 1 && Util.VIDEO_FANG_AN_IS_OR_NOT_START) {
                            Util.VIDEO_FANG_AN_IS_OR_NOT_START = false;
                            VideoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initAlertDialog();
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.record = 0;//首页底部卡片据此读取modelvideo
        changeStatusBarBackground();//这行代码需要放在setContentView上面
        // requestWindowFeature has to run before setContentView, which rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.video_list);
        Log.i("faming", "onCreate");
        // The order matters: getIntentValue fills modelLieBiaoRight before fuZhi reads its name,
        // initView finds rlv before addListener and setLayoutManager use it, and initLayoutManager
        // builds the manager that setLayoutManager installs. sendRequestVideoId only starts the
        // asynchronous chain; the adapter is set later from its last reply.
        getTenXunUrlJudgeInstance();
        getIntentValue();
        initView();
        addListener();
        fuZhi();
        initLayoutManager();
        setLayoutManager();
        sendRequestVideoId();
        excuteJudgeBlueTooth();
        addOnSoftKeyBoardVisibleListener();
    }


    //切换屏幕
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("faming", "切换屏幕");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In onCreate the layout has not run yet, so the height is read here, after the window
        // first gains focus, when it has been measured; later focus changes skip the read.
        if (run_one_time) {
            linearLayout = findViewById(R.id.ll_body);
            h = linearLayout.getHeight();
            run_one_time = false;
        }
        Log.i("faming", "onWindowFocusChanged");
    }


    //Activity跳转界面时会调用此方法
    @Override
    protected void onPause() {
        super.onPause();

        // Only a playing player needs its item's button restored; with one video the item is
        // always position 0, with more it is the position the adapter recorded as clicked.
        if(AdapterVideo.mediaPlayer!=null&&AdapterVideo.mediaPlayer.isPlaying()){
            if (AdapterVideo.modelVideoList.size() == 1) {
                AdapterVideo.mediaPlayer.pause();
                if (rlv != null) {
                    RecyclerView.ViewHolder viewHolder = rlv.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        ImageView imageView = viewHolder.itemView.findViewById(R.id.iv_video_pause);
                        // Pause image, selected false and a hidden surface are the item's idle
                        // look; onScrolled and onKeyDown set the same state.
                        imageView.setImageResource(R.drawable.video_pause_btn);
                        imageView.setSelected(false);
                        imageView.setVisibility(View.VISIBLE);
                        SurfaceView surfaceView = viewHolder.itemView.findViewById(R.id.sfv);
                        surfaceView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (AdapterVideo.modelVideoList.size() > 1) {
                AdapterVideo.mediaPlayer.pause();
                if (rlv != null) {
                    // The cast holds because the list uses a GridLayoutManager, which extends
                    // LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rlv.getLayoutManager();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // The clicked position must lie in the visible range, so the holder lookup
                    // runs only for an item that can have a view.
                    if (firstVisibleItem <= AdapterVideo.clickButtonPosition && lastVisibleItem >= AdapterVideo.clickButtonPosition) {
                        RecyclerView.ViewHolder viewHolder = rlv.findViewHolderForAdapterPosition(AdapterVideo.clickButtonPosition);
                        if (viewHolder != null) {
                            ImageView imageView = viewHolder.itemView.findViewById(R.id.iv_video_pause);
                            imageView.setImageResource(R.drawable.video_pause_btn);
                            imageView.setSelected(false);
                            imageView.setVisibility(View.VISIBLE);
                            SurfaceView surfaceView = viewHolder.itemView.findViewById(R.id.sfv);
                            surfaceView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Opens the latch on every resume, so after returning from another screen the next
        // bl_start of 1 can open the dialog again.
        Util.VIDEO_FANG_AN_IS_OR_NOT_START = true;
        //开启定时器监听方案状态
        excuteTimerTaskListenFangAnState();

    }

    /**
     * 检测蓝牙的连接状态，并切换声音的播放模式。
     */
    public void excuteJudgeBlueTooth() {
        try {
            //开启一个定时器获取蓝牙连接状态
            timer_judge_blue_tooth = new Timer();
            // Handler() with no arguments binds to the looper of the thread that creates it, the
            // main thread in onCreate, so the Bluetooth and audio calls below run on the UI
            // thread.
            handler_blue_tooth = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        // device doesn't supports bluetooth
                        Toast.makeText(VideoActivity.this, "bluetooth is unavailable", Toast.LENGTH_LONG).show();
                    } else {

                        int headset_state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);

                        int health_state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);

                        int a2dp_state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);

                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                        // A connection on any of the three profiles counts as a Bluetooth device;
                        // each branch acts only when SCO is in the other state, so the 2 s checks
                        // repeat nothing while the state holds.
                        if (headset_state == BluetoothProfile.STATE_CONNECTED || health_state == BluetoothProfile.STATE_CONNECTED || a2dp_state == BluetoothProfile.STATE_CONNECTED) {
                            if (audioManager != null) {
                                if (!audioManager.isBluetoothScoOn()) {
                                    //开启到蓝牙模式播放声音
                                    audioManager.setBluetoothScoOn(true);
                                    audioManager.startBluetoothSco();
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.setSpeakerphoneOn(true);
                                }
                            }
                        } else {
                            if (audioManager != null) {
                                if (audioManager.isBluetoothScoOn()) {
                                    audioManager.setBluetoothScoOn(false);
                                    audioManager.stopBluetoothSco();
                                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                                }
                            }
                        }
                    }
                }
            };
            // Fixed-rate every 2000 ms, first run at once; the task only posts an empty message to
            // handler_blue_tooth.
            timer_judge_blue_tooth.scheduleAtFixedRate(new MyTimeTaskBlueTooth(),
                    0,
                    2000);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("faming", "监听蓝牙错误信息" + e);
        }
    }

    //Activity结束生命周期时会调用此方法，比如按返回键
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("faming","onDestroy");
        // The state poll is cancelled first so no further state requests start; the static lists
        // and flags below are reset because they outlive this instance and a new visit reads them.
        if (timer_listen_fang_an_state != null) {
            timer_listen_fang_an_state.cancel();
            timer_listen_fang_an_state.purge();
            timer_listen_fang_an_state = null;
        }
        if (list_ModelVideoId != null) {
            list_ModelVideoId.clear();
        }
        if (list_modelVideo != null) {
            list_modelVideo.clear();
        }

        // -1 is the "no tracked item" value that onScrolled checks before looking up views.
        LastSaveStudus.adapterPosition = -1;
        LastSaveStudus.isScroll = false;
        Util.controlVideoBottomVisible = false;

        if (timer_judge_blue_tooth != null) {
            timer_judge_blue_tooth.cancel();
            timer_judge_blue_tooth.purge();
            timer_judge_blue_tooth = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (AdapterVideo.timer != null) {
            AdapterVideo.timer.cancel();
            AdapterVideo.timer.purge();
            AdapterVideo.timer = null;
        }
        if (AdapterVideo.timer_four!=null) {
            AdapterVideo.timer_four.cancel();
            AdapterVideo.timer_four.purge();
            AdapterVideo.timer_four = null;
        }
        if (AdapterVideo.timer_two != null) {
            AdapterVideo.timer_two.cancel();
            AdapterVideo.timer_two.purge();
            AdapterVideo.timer_two = null;
        }
        Util.VIDEO_MEDIAPLAYER_CHANGED = true;
        Util.VIDEO_SEEKBAR_CHANGED = true;
        if (AdapterVideo.timer_three != null) {
            AdapterVideo.timer_three.cancel();
            AdapterVideo.timer_three.purge();
            AdapterVideo.timer_three = null;
        }
        Util.VIDEO_MEDIAPLAYER_CHANGED_TWO = true;
        Util.VIDEO_SEEKBAR_CHANGED_TWO = true;

        //释放出mediaplayer资源
        if (AdapterVideo.mediaPlayer != null) {
            // stop applies only to a playing player; release frees it, and nulling the static
            // makes later null checks in this class skip it.
            if (AdapterVideo.mediaPlayer.isPlaying()) {
                AdapterVideo.mediaPlayer.stop();
            }
            AdapterVideo.mediaPlayer.release();
            AdapterVideo.mediaPlayer = null;
        }
        // The list's static timers post to handlers that read the player released above.
        for (Timer t : new Timer[] {AdapterVideo.timer, AdapterVideo.timer_two, AdapterVideo.timer_three, AdapterVideo.timer_four}) {
            if (t != null) t.cancel();
        }
        AdapterVideo.timer = AdapterVideo.timer_two = AdapterVideo.timer_three = AdapterVideo.timer_four = null;

        // These are the Util values that onKeyDown tests; setting them back lets the next visit
        // start with no exchanged item and with Back leaving normally.
        Util.CLICK_EXCHANGE_POSITION = -1;
        Util.IS_OR_NOT_SET_SIZE = true;
        Util.IS_OR_NOT_FINISH = true;

        //关闭传感器
        if (AdapterVideo.sensorManager != null) {
            // Removes the adapter's sensor listener from the static sensor manager so it does not
            // stay registered after this screen ends.
            AdapterVideo.sensorManager.unregisterListener(adapterVideo.listener);
        }
    }

    //把model数据保存到应用私有目录下的modelvideo文件中
    public void saveModel(Object object) {
        // Writes the object with Java serialization to the private file modelvideo, replacing its
        // content; objects it references are written too. Errors are only printed and the caller
        // is not told.
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = openFileOutput("modelvideo", MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);//此方法将对象的属性数据写入文件，即持久化，同时若是有引用对象，则也会执行同样的操作
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    // Closing the object stream also closes the file stream under it, so the
                    // second close has nothing left to do.
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void fuZhi() {
        // Shows the list model's name in the top bar; getIntentValue must have run first.
        tv_top_one.setText(modelLieBiaoRight.getName());
    }
    public void getTenXunUrlJudgeInstance() {
        tenXunUrlJudge = TenXunUrlJudge.getTenXunUrlJudgeInstance();
    }

    //获取扫描标记，方案号，数据列表，用户uid,用户名，用户手机号
    public void getIntentValue() {
        judgeValue = getIntent().getStringExtra("扫描进入");

        // The list model must be passed under "数据列表": if it is absent this is null and the three
        // setters below throw.
        modelLieBiaoRight = (ModelLieBiaoRight) getIntent().getSerializableExtra("数据列表");
        pid = getIntent().getStringExtra("方案号");
        userUid = getIntent().getStringExtra("用户uid");
        userName = getIntent().getStringExtra("用户名");
        userPhone = getIntent().getStringExtra("用户手机号");

        // Copies the user fields into the model so they travel with it to VoiceInteractActivity
        // and into the saved modelvideo file.
        modelLieBiaoRight.setUserUid(userUid);
        modelLieBiaoRight.setUserName(userName);
        modelLieBiaoRight.setUserPhone(userPhone);
    }

    public void initView() {
        tv_top_one = findViewById(R.id.tv_top);
        rlv = findViewById(R.id.rlv);
        tv_request_files = findViewById(R.id.tv_top_two);
        frameLayout_fu = findViewById(R.id.fl_fu);
        rl_top = findViewById(R.id.rl_top);
        rl_bottom = findViewById(R.id.rl_bottom);

    }

    public void addListener() {
        // The state callback takes no action in any state; all the work is in onScrolled, which
        // stops the tracked video once more than half of its item has left the list.
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: an item 600 px high whose top is at -350 has 350 px above the list,
                // more than 300, so it is stopped; with h of 1800 and its top at 1550 only 250 px
                // remain visible, less than 300, so it is stopped too.
                if (LastSaveStudus.adapterPosition != -1) {
                    if (LastSaveStudus.adapterPosition >= firstVisibleItem && LastSaveStudus.adapterPosition <= lastVisibleItem) {
                        if (recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getY() < 0 && Math.abs(recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getY()) > recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getHeight() * 1.0f / 2) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(LastSaveStudus.adapterPosition);
                            if (viewHolder != null) {
                                ImageView imageView = viewHolder.itemView.findViewById(R.id.iv_video_pause);
                                imageView.setImageResource(R.drawable.video_pause_btn);
                                imageView.setSelected(false);
                                imageView.setVisibility(View.VISIBLE);

                                SurfaceView surfaceView = viewHolder.itemView.findViewById(R.id.sfv);
                                surfaceView.setVisibility(View.INVISIBLE);

                                // The player is reset only while it plays, so scrolling a paused
                                // item away changes just its look; isScroll is set true here and
                                // false again in onDestroy.
                                if (AdapterVideo.mediaPlayer != null && AdapterVideo.mediaPlayer.isPlaying()) {
                                    AdapterVideo.mediaPlayer.reset();
                                    LastSaveStudus.isScroll = true;
                                    //关闭传感器
                                    if (AdapterVideo.sensorManager != null) {
                                        AdapterVideo.sensorManager.unregisterListener(adapterVideo.listener);
                                    }
                                }

                            }
                        } else if (recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getY() > 0 && h - recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getY() < recyclerView.getLayoutManager().findViewByPosition(LastSaveStudus.adapterPosition).getHeight() * 1.0f / 2) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(LastSaveStudus.adapterPosition);
                            if (viewHolder != null) {
                                ImageView imageView = viewHolder.itemView.findViewById(R.id.iv_video_pause);
                                imageView.setImageResource(R.drawable.video_pause_btn);
                                imageView.setSelected(false);
                                imageView.setVisibility(View.VISIBLE);

                                SurfaceView surfaceView = viewHolder.itemView.findViewById(R.id.sfv);
                                surfaceView.setVisibility(View.INVISIBLE);

                                if (AdapterVideo.mediaPlayer != null && AdapterVideo.mediaPlayer.isPlaying()) {
                                    AdapterVideo.mediaPlayer.reset();
                                    LastSaveStudus.isScroll = true;

                                    //关闭传感器
                                    if (AdapterVideo.sensorManager != null) {
                                        AdapterVideo.sensorManager.unregisterListener(adapterVideo.listener);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        });
    }


    //请求列表的方法和解析数据的方法
    public void sendRequestVideoId() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The reply is read as a JSON array of objects with id, p_id, appid and fileid.
        Request request = new Request.Builder().get().url("https://api.exhibition.example:1200/api/solutions/video?p_id=" + pid).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    responseData2 = response.body().string();
                    // Replies of five characters or fewer are not parsed, so the queue stays empty
                    // and no adapter is created.
                    if (responseData2.length() > 5) {
                        parseJsonVideoId(responseData2);
                    }
                    response.close();
                }
            }
        });
    }

    public void parseJsonVideoId(String response) {

        try {
            // A JSONException ends the loop but keeps the ids parsed before the bad entry, and
            // those still load.
            jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ModelVideoId modelVideoIds = new ModelVideoId();

                modelVideoIds.setId(jsonObject.getInt("id"));
                modelVideoIds.setP_id(jsonObject.getString("p_id"));
                modelVideoIds.setAppid(jsonObject.getString("appid"));
                modelVideoIds.setFileid(jsonObject.getString("fileid"));
                list_ModelVideoId.add(modelVideoIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list_ModelVideoId.isEmpty()) {
            return;//第一条就解析失败时没有可请求的视频
        }
        // Takes the head of the queue to start the chain; appid has to be a decimal integer string
        // for parseInt.
        modelVideoId = list_ModelVideoId.remove(0);

        tenXunUrl = tenXunUrlJudge.getPlayInfo(Integer.parseInt(modelVideoId.getAppid()), modelVideoId.getFileid(), null, null, -1, null);
        // A null URL from getPlayInfo ends the chain at this step, so no adapter is created.
        if (tenXunUrl != null) {
            sendRequestGetTenXunVideoUrl(tenXunUrl);
        }

    }

    /**
     * One link of the loading chain: a successful reply adds one ModelVideo and starts the request
     * for the next queued id, so with ids A, B and C the requests run A, then B, then C, and C's
     * reply binds the adapter. A network failure or non-success status ends the chain, and
     * bindData is not reached.
     */
    public void sendRequestGetTenXunVideoUrl(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run on an OkHttp thread, so the toast is posted to the main looper,
                // the same effect as runOnUiThread elsewhere in this class.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoActivity.this, R.string.failed_get_video_url, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    responseData = response.body().string();
                    response.close();
                    ModelVideo modelVideo = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // coverInfo, videoInfo, basicInfo and sourceVideo are read with getString
                        // and parsed again, which accepts them either as nested objects or as JSON
                        // text.
                        JSONObject coverObject = new JSONObject(jsonObject.getString("coverInfo"));

                        JSONObject videoInfoObject = new JSONObject(jsonObject.getString("videoInfo"));
                        JSONObject basicInfoObject = new JSONObject(videoInfoObject.getString("basicInfo"));
                        JSONObject sourceObject = new JSONObject(videoInfoObject.getString("sourceVideo"));


                        modelVideo = new ModelVideo();
                        modelVideo.setPictureUrl(coverObject.getString("coverUrl"));
                        modelVideo.setDeviceName(basicInfoObject.getString("name"));
                        modelVideo.setDescrip(basicInfoObject.getString("description"));
                        modelVideo.setVideoUrl(sourceObject.getString("url"));
                        modelVideo.setDuration(sourceObject.getInt("duration"));


                        // Each reply overwrites the cover URL, so after loading the model holds
                        // the last video's cover.
                        modelLieBiaoRight.setCoverUrl(coverObject.getString("coverUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If parsing threw, modelVideo is still null and null is added, so the list
                    // keeps one entry per resolved id in order.
                    list_modelVideo.add(modelVideo);
                    // The queue size also decides the chain's end: with ids left the next request
                    // starts from this OkHttp thread, otherwise the adapter is built.
                    if (list_ModelVideoId.size() > 0) {
                        modelVideoId = list_ModelVideoId.remove(0);
                        tenXunUrl = tenXunUrlJudge.getPlayInfo(Integer.parseInt(modelVideoId.getAppid()), modelVideoId.getFileid(), null, null, -1, null);
                        if (tenXunUrl != null) {
                            sendRequestGetTenXunVideoUrl(tenXunUrl);
                        }
                    } else if (list_ModelVideoId.size() == 0) {
                        VideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both run on the UI thread because RecyclerView may only be
                                // changed from the main thread; initVariable has to run first, as
                                // bindData installs the adapter it creates.
                                initVariable();
                                bindData();
                            }
                        });
                    }
                }
            }
        });

    }

    public void initVariable() {
        // Creates a fresh MediaPlayer for each completed load and gives it, with the video list
        // and rlv, to the new adapter.
        mediaPlayer = new MediaPlayer();
        adapterVideo = new AdapterVideo(list_modelVideo, this,mediaPlayer,rlv);
    }

    private void initLayoutManager() {
        // A span count of 1 makes the grid a single column.
        gridLayoutManager = new GridLayoutManager(this, 1);
    }

    private void setLayoutManager() {
        rlv.setLayoutManager(gridLayoutManager);
    }

    public void bindData(){
        rlv.setAdapter(adapterVideo);
    }

    /**
     * Slides the picker up from the bottom edge to just below the form over 500 ms. With a 1920 px
     * screen at density 3, the form resting at 480 and its height px_to_dip(2650) = 883, the end
     * is 480 + 883 + 33 = 1396.
     */
    public void performAreaPicker() {
        objectTranslateAnimator = ObjectAnimator.ofFloat(popupView, "translationY", getScreenHeight() * 1.0f, inflate_view_Y_new + inflate_view_height + px_to_dip(VideoActivity.this, 100));
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
    }

    public void initInflatePopupView() {
        popupView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.popup_locationchoose, null);
        // Height px_to_dip(1800), which is 600 px at density 3. The sheet starts at the screen
        // height, out of sight below the bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, px_to_dip(this, 1800));
        popupView.setX(0);
        popupView.setY(getScreenHeight());


        // Index 2 puts the sheet above the form in drawing order; see the child order traced at
        // performView's addView.
        frameLayout_fu.addView(popupView, 2, layoutParams);
        //观察要弹出的view里面的view
        provinceView = popupView.findViewById(R.id.provinceView);
        cityView = popupView.findViewById(R.id.cityView);
        districtView = popupView.findViewById(R.id.districtView);

        tv_myinfo_sure = popupView.findViewById(R.id.tv_myinfo_sure);
        tv_myinfo_cancel = popupView.findViewById(R.id.tv_myinfo_cancel);

        // A down touch on the region text makes all five fields non-focusable, hides a shown
        // keyboard and re-arms the keyboard flags, returns the form to its unshifted place, and
        // opens the picker only if it rests at the screen height. Returning true consumes every
        // event, so the text never takes focus.
        tv_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    et_phone.setFocusable(false);
                    et_name.setFocusable(false);
                    et_email.setFocusable(false);
                    et_organization.setFocusable(false);
                    et_full_address.setFocusable(false);
                    View decorView = getWindow().peekDecorView();
                    if (visible && decorView != null) {
                        // ADJUST_NOTHING keeps the window from resizing or panning while the
                        // keyboard goes away.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                        keyboardHeight = 0;
                        formMovePending = true;
                        formMovedForKeyboard = false;
                    }
                    imageView_delete.setX(imageView_delete_X_old);
                    imageView_delete.setY(imageView_delete_Y_old);
                    view_inflate.setX(inflate_view_X_new);
                    view_inflate.setY(inflate_view_Y_new);
                    // The sheet's Y is only ever the screen height or a position animated from it,
                    // so equality means it is hidden.
                    if (popupView.getY() == getScreenHeight()) {
                        performAreaPicker();
                        return true;
                    }
                }
                return true;
            }
        });

        // 设置可见条目数量
        provinceView.setVisibleItems(7);
        cityView.setVisibleItems(7);
        districtView.setVisibleItems(7);

        // 添加change事件
        provinceView.addChangingListener(this);
        // 添加change事件
        cityView.addChangingListener(this);
        // 添加change事件
        districtView.addChangingListener(this);
        initpopData();
    }

    private List<ProvinceModel> provinceDatas = new ArrayList<ProvinceModel>();
    private List<CityModel> cityDatas = new ArrayList<CityModel>();
    private List<DistrictModel> districtDatas = new ArrayList<DistrictModel>();
    private final int TEXTSIZE = 17;

    /**
     * Opens the region database and loads the provinces, then the cities of the first province and
     * the districts of the first city as defaults. updateCitys and updateAreas then reload both
     * for the wheels' current items, so the districts are loaded twice here.
     */
    private void initpopData() {
        dataHelper = CityDataHelper.getInstance(VideoActivity.this);
        db = dataHelper.openDataBase();
        provinceDatas = dataHelper.getProvice(db);
        if (provinceDatas.size() > 0) {
            // mCurrentProvince starts as the first province's name; onChanged overwrites it when
            // the province wheel reports a change.
            mCurrentProvince = provinceDatas.get(0).getName();
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(0).getCityID() + "");

        }
        if (cityDatas.size() > 0) {
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(0).getCityID() + "");
        }
        provinceAdapter = new ProvinceAdapter(this, provinceDatas);
        provinceAdapter.setTextSize(TEXTSIZE);
        provinceView.setViewAdapter(provinceAdapter);
        provinceView.setCurrentItem(8);
        updateCitys();
        updateAreas();
    }

    /**
     * 更新城市的名字
     */
    private void updateCitys() {
        // Reloads the cities of the province at the wheel's current index and selects the middle
        // one: with 7 cities, index 7 / 2 = 3, the fourth. With no provinces the list is cleared
        // and the city name becomes empty. Ends by refreshing the districts for the new city.
        int pCurrent = provinceView.getCurrentItem();

        if (provinceDatas.size() > 0) {
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(pCurrent).getCityID() + "");
        } else {
            cityDatas.clear();
        }
        citysAdapter = new CitysAdapter(this, cityDatas);
        citysAdapter.setTextSize(TEXTSIZE);
        cityView.setViewAdapter(citysAdapter);
        if (cityDatas.size() > 0) {
            cityView.setCurrentItem(cityDatas.size() / 2);
            mCurrentCity = cityDatas.get(cityDatas.size() / 2).getName();
        } else {
            mCurrentCity = "";
        }
        updateAreas();
    }

    /**
     * 更新地区的名字
     */
    private void updateAreas() {
        // Same pattern one level down: with 5 districts, index 5 / 2 = 2 is selected. With no
        // cities the district list is cleared and the district name becomes empty.
        int cCurrent = cityView.getCurrentItem();
        if (cityDatas.size() > 0) {
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(cCurrent).getCityID() + "");
        } else {
            districtDatas.clear();
        }

        areaAdapter = new AreaAdapter(this, districtDatas);
        areaAdapter.setTextSize(TEXTSIZE);
        districtView.setViewAdapter(areaAdapter);
        if (districtDatas.size() > 0) {
            mCurrentDistrict = districtDatas.get(districtDatas.size() / 2).getName();
            districtView.setCurrentItem(districtDatas.size() / 2);
        } else {
            mCurrentDistrict = "";
        }

    }

    /**
     * 滑动条事件，实现Change方法
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the new index on the changed wheel; a province change cascades to cities and
        // districts, a city change to districts, and a district change only updates its name.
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

    @Override
    public void onClick(View view) {
        // Only the form's delete icon reaches this method. The dim layer is removed at once, the
        // form goes back to its start at the screen height, the icon is hidden and the entry
        // button is enabled again, which matches the close steps after a gift request.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
        alphaAnimation.setDuration(500);
        view_background.setAnimation(alphaAnimation);
        alphaAnimation.start();
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view_background.setAlpha(0.0f);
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
        View decorView = getWindow().peekDecorView();
        // The keyboard is hidden only when the layout listener saw it up, and the flags go back to
        // waiting so its next appearance shifts the form again.
        if (visible && decorView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            keyboardHeight = 0;
            formMovePending = true;
            formMovedForKeyboard = false;
        }
        if (popupView != null) {
            if (popupView.getY() != getScreenHeight()) {
                popupView.setX(0);
                popupView.setY(getScreenHeight());
            }

        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * When the form's slide ends every field is clickable but not focusable, so a tap reaches the
     * click handler, and onclick then gives focus to that one field and asks for the keyboard.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        et_phone.setClickable(true);
        et_phone.setFocusableInTouchMode(false);
        et_phone.setFocusable(false);
        et_name.setClickable(true);
        et_name.setFocusableInTouchMode(false);
        et_name.setFocusable(false);
        et_email.setClickable(true);
        et_email.setFocusableInTouchMode(false);
        et_email.setFocusable(false);
        et_organization.setClickable(true);
        et_organization.setFocusableInTouchMode(false);
        et_organization.setFocusable(false);
        et_full_address.setClickable(true);
        et_full_address.setFocusableInTouchMode(false);
        et_full_address.setFocusable(false);

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Builds the gift form on each opening, removing views left by an earlier opening first.
     * Example at 1080 × 1920 px and density 3: the form is 945 px wide and 883 high, its X is
     * (1080 − 945) / 2 = 67 by integer division, it rests at Y 480, and the square icon is 1080 /
     * 15 = 72 px at X 1080 − 67 − 72 = 941 and Y 1920 / 4.9 ≈ 391.8.
     */
    public void initInflateAnimationView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The form and icon are removed together, and only when both exist, so reopening does not
        // stack copies in frameLayout_fu.
        if (view_inflate != null && imageView_delete != null) {
            frameLayout_fu.removeView(view_inflate);
            frameLayout_fu.removeView(imageView_delete);
        }
        if (popupView != null) {
            frameLayout_fu.removeView(popupView);
        }
        inflate_view_width = getScreenWidth() * 7 / 8;
        inflate_view_height = px_to_dip(VideoActivity.this, 2650);
        inflate_view_X_old = (getScreenWidth() - inflate_view_width) / 2;
        // The form starts at the screen height, below the bottom edge, and performView animates it
        // up to inflate_view_Y_new.
        inflate_view_Y_old = getScreenHeight();
        inflate_view_X_new = (getScreenWidth() - inflate_view_width) / 2;
        inflate_view_Y_new = getScreenHeight() / 4f;
        imageView_delete_width = getScreenWidth() / 15;
        imageView_delete_height = getScreenWidth() / 15;
        imageView_delete_X_old = getScreenWidth() - (getScreenWidth() - inflate_view_width) / 2 - imageView_delete_width;
        imageView_delete_Y_old = getScreenHeight() / 4.9f;

        view_inflate = LayoutInflater.from(VideoActivity.this).inflate(R.layout.inflate_animation_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(inflate_view_width, inflate_view_height);
        view_inflate.setX(inflate_view_X_old);
        view_inflate.setY(inflate_view_Y_old);

        imageView_delete = new ImageView(this);
        drawable = getResources().getDrawable(R.drawable.delete, getTheme());
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(imageView_delete_width, imageView_delete_height);
        imageView_delete.setLayoutParams(layoutParams1);
        imageView_delete.setBackground(drawable);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(imageView_delete_width, imageView_delete_height);
        imageView_delete.setX(imageView_delete_X_old);
        imageView_delete.setY(imageView_delete_Y_old);
        // Both go in at index 1, so adding the form pushes the icon to index 2 and the icon is
        // drawn above it. Inserting at index 1 needs frameLayout_fu to hold at least one child
        // already.
        frameLayout_fu.addView(imageView_delete, 1, layoutParams2);
        frameLayout_fu.addView(view_inflate, 1, layoutParams);

        imageView_delete.setVisibility(View.INVISIBLE);

        // The five fields and the region text are looked up inside the new form, so the listeners
        // and the 10 ms handler set up after this act on the current copy.
        et_phone = view_inflate.findViewById(R.id.et_inflate_animation_layout_1);
        et_name = view_inflate.findViewById(R.id.et_inflate_animation_layout_3);
        et_email = view_inflate.findViewById(R.id.et_inflate_animation_layout_4);
        et_organization = view_inflate.findViewById(R.id.et_inflate_animation_layout_5);
        et_full_address = view_inflate.findViewById(R.id.et_inflate_animation_layout_6);
        tv_area = view_inflate.findViewById(R.id.tv_inflate_animation_layout_6);
        btn_request = view_inflate.findViewById(R.id.btn_inflate_animation_layout);
        imageView_delete.setOnClickListener(VideoActivity.this);
    }

    /**
     * Slides the form up from the screen height to a quarter of it over 500 ms and fades a
     * full-size dim layer in to 0.7 alpha beneath it. The animator listener is added after start
     * on the same thread and still receives the end callback.
     */
    public void performView() {
        imageView_delete.setVisibility(View.VISIBLE);
        objectTranslateAnimator = ObjectAnimator.ofFloat(view_inflate, "translationY", inflate_view_Y_old, inflate_view_Y_new);
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
        objectTranslateAnimator.addListener(VideoActivity.this);
        view_background = LayoutInflater.from(this).inflate(R.layout.inflate_meeting_list_background_two, null);
        FrameLayout.LayoutParams layoutParams_bg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view_background.setX(0);
        view_background.setY(0);

        // Inserted at index 1, the dim layer sits under the form. After the whole opening sequence
        // the children run, bottom to top: the layout's first child, dim layer, form, picker
        // sheet, delete icon.
        frameLayout_fu.addView(view_background, 1, layoutParams_bg);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.7f);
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

        // Touches on the dim layer are all consumed so the list below cannot be reached; a down
        // touch only puts the picker sheet away.
        view_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (popupView != null) {
                        if (popupView.getY() != getScreenHeight()) {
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
     * Every value is prefixed with "", so a null field is sent as the text "null". The values are
     * the snapshots copied by the 10 ms handler, the address after the picked region (tv_area), and
     * remark is always "1". A network failure and a
     * successful response close the form the same way. A non-successful HTTP status leaves the
     * form open with no message.
     */
    public void sendRequestWithokHttp_post_request_get_gift() {
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_num", "" + et_phone_input);
            jsonObject.put("p_id", "" + pid);
            jsonObject.put("name", "" + et_name_input);
            // The region text is read at send time and joined directly to the typed address with
            // no separator, so region text R and typed text T are sent as RT.
            jsonObject.put("address", "" + tv_area.getText() + et_full_address_input);
            jsonObject.put("o_name", "" + et_organization_input);
            jsonObject.put("email", "" + et_email_input);
            jsonObject.put("remark", "" + "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request = new Request.Builder().url("https://api.exhibition.example:1200/api/gifts").post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the request-failed toast and then closes the form in the
                // same steps as the delete icon.
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
                        alphaAnimation.setDuration(500);
                        view_background.setAnimation(alphaAnimation);
                        alphaAnimation.start();
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view_background.setAlpha(0.0f);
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
                        View decorView = getWindow().peekDecorView();
                        if (visible && decorView != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            keyboardHeight = 0;
                            formMovePending = true;
                            formMovedForKeyboard = false;
                        }
                        if (popupView != null) {
                            if (popupView.getY() != getScreenHeight()) {
                                popupView.setX(0);
                                popupView.setY(getScreenHeight());
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData3 = response.body().string();
                    try {
                        JSONObject jsonObject1 = new JSONObject(responseData3);
                        // If the reply lacks Msg, msg_get_gift keeps the text from an earlier
                        // reply.
                        msg_get_gift = jsonObject1.getString("Msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    // The body is read on the OkHttp thread, and only then are the toast and close
                    // steps posted to the main thread.
                    VideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity.this, msg_get_gift, Toast.LENGTH_SHORT).show();
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
                            alphaAnimation.setDuration(500);
                            view_background.setAnimation(alphaAnimation);
                            alphaAnimation.start();
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    view_background.setAlpha(0.0f);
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
                            View decorView = getWindow().peekDecorView();
                            if (visible && decorView != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                                keyboardHeight = 0;
                                formMovePending = true;
                                formMovedForKeyboard = false;
                            }
                            if (popupView != null) {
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

    public void getDeleteDrawable() {
        // Tinted blue; the same drawable object is set on every field that shows the icon.
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        drawable_delete.setTint(Color.BLUE);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set here.
        // DELETE_PICTURE_HEIGHT is also the size that editTextOnTouchEvent hit-tests.
        drawable_delete.setBounds(0, 0, DELETE_PICTURE_HEIGHT, DELETE_PICTURE_HEIGHT);
    }

    /**
     * Clears the field when a down touch lands on the clear icon's square at the right edge,
     * vertically centred. Example: width 800, right padding 20 and height 100 give x from 745 to
     * 780 and y from 32 to 67, since (100 − 35) / 2 = 32. Returning false lets the EditText handle
     * the touch as usual afterwards.
     */
    public void editTextOnTouchEvent(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int width = editText.getWidth();//获取edittext控件宽度
                    int height = editText.getHeight();
                    //得到控件上的坐标
                    float x1 = motionEvent.getX();
                    float y1 = motionEvent.getY();
                    //得到删除按钮的位置，就是删除按钮的坐标
                    int y2 = (height - DELETE_PICTURE_HEIGHT) / 2;
                    if (x1 >= (width - DELETE_PICTURE_HEIGHT - editText.getPaddingRight()) && x1 <= (width - editText.getPaddingRight())) {
                        if (y1 >= y2 && y1 <= (y2 + DELETE_PICTURE_HEIGHT)) {//判断点击到的坐标是否是删除按钮的坐标范围
                            editText.setText("");
                        }
                    }
                }
                return false;
            }
        });
    }

    private int correct_difference;

    //每10ms刷新输入框的删除图标，软键盘弹出时调整弹窗位置
    public void excuteTimerTask() {
        // Runs every 10 ms on the UI thread through handler. It copies each field's text into the
        // *_input fields that the gift request sends, and shows the clear icon only on a field
        // that is non-empty and focused. It also moves the form once per keyboard appearance, so
        // that the form's bottom sits correct_difference pixels above the keyboard. formMovePending and
        // formMovedForKeyboard gate that single adjustment, and the layout listener re-arms them when the
        // keyboard hides.
        correct_difference = px_to_dip(VideoActivity.this, 280);
        if (timer != null) timer.cancel();//上一次打开表单的计时器不再运行
        timer = new Timer();
        // The handler is created on the UI thread inside onclick, so each message runs there;
        // MyTimerTaskTwo only sends empty messages to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                et_phone_input = et_phone.getText().toString();
                et_name_input = et_name.getText().toString();
                et_email_input = et_email.getText().toString();
                et_organization_input = et_organization.getText().toString();
                et_full_address_input = et_full_address.getText().toString();
                // The three branches cover empty, non-empty and focused, and non-empty and
                // unfocused, so the icon shows on the focused field only and only while it has
                // text.
                if (TextUtils.isEmpty(et_phone_input)) {
                    et_phone.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_phone_input) && et_phone.isFocused()) {
                    et_phone.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(et_phone_input) && !et_phone.isFocused()) {
                    et_phone.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_name_input)) {
                    et_name.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_name_input) && et_name.isFocused()) {
                    et_name.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(et_name_input) && !et_name.isFocused()) {
                    et_name.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_email_input)) {
                    et_email.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_email_input) && et_email.isFocused()) {
                    et_email.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(et_email_input) && !et_email.isFocused()) {
                    et_email.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_organization_input)) {
                    et_organization.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_organization_input) && et_organization.isFocused()) {
                    et_organization.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(et_organization_input) && !et_organization.isFocused()) {
                    et_organization.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_full_address_input)) {
                    et_full_address.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_full_address_input) && et_full_address.isFocused()) {
                    et_full_address.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(et_full_address_input) && !et_full_address.isFocused()) {
                    et_full_address.setCompoundDrawables(null, null, null, null);
                }
                // Example with status bar 72, navigation bar 144, screen 1920 and keyboard 800:
                // keyBoard_Y = 2136 − 144 − 800 = 1192. If the form's top is at 552 on screen and
                // its height 883, its bottom at 1435 lies below the keyboard, so with
                // correct_difference 93 at density 3 it moves up by 1435 − 1192 + 93 = 336 from
                // its resting Y.
                if (formMovePending && keyboardHeight > 0 && view_inflate != null && !formMovedForKeyboard) {
                    keyBoard_Y = getWindowHeight() - getNavigationHeight() - keyboardHeight;
                    int[] location = new int[2];
                    view_inflate.getLocationOnScreen(location);
                    view_inflate_Y = location[1];
                    view_inflate_bottom_Y = view_inflate_Y + inflate_view_height;

                    if (view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y < keyBoard_Y) {
                        // With the bottom above the keyboard, a gap wider than correct_difference
                        // moves the form down by the excess and a narrower gap moves it up by the
                        // shortfall; a gap of exactly correct_difference leaves it in place. Each
                        // shift starts from the resting Y, not the current one.
                        if ((keyBoard_Y - view_inflate_bottom_Y) > correct_difference) {
                            differenceValue = keyBoard_Y - view_inflate_bottom_Y - correct_difference;
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new + differenceValue);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old + differenceValue);

                        } else if ((keyBoard_Y - view_inflate_bottom_Y) < correct_difference) {
                            float differenceValue_two = correct_difference - (keyBoard_Y - view_inflate_bottom_Y);
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new - differenceValue_two);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old - differenceValue_two);
                        }

                    } else if (view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y > keyBoard_Y) {
                        // The bottom is below the keyboard: the form rises by the overlap plus
                        // correct_difference, so that gap remains between its bottom and the
                        // keyboard.
                        float difference = view_inflate_bottom_Y - keyBoard_Y + correct_difference;
                        view_inflate.setX(inflate_view_X_new);
                        view_inflate.setY(inflate_view_Y_new - difference);
                        imageView_delete.setX(imageView_delete_X_old);
                        imageView_delete.setY(imageView_delete_Y_old - difference);
                    }
                    // Set whether or not a branch moved the form, so each keyboard appearance gets
                    // at most one adjustment.
                    formMovePending = false;
                    formMovedForKeyboard = true;
                }
            }
        };
        timer.schedule(new VideoActivity.MyTimerTaskTwo(), 0, 10);
    }

    /**
     * Decides keyboard visibility from the share of the decor still visible. Example: a 1920 px
     * decor with a 1100 px visible frame gives 0.57, under 0.8, so the keyboard counts as up and
     * keyboardHeight becomes 820 on that change.
     */
    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                double visibleRatio = (double) visibleHeight / height;

                if (visibleRatio < 0.8) {
                    visible = true; // 可能软键盘已弹出
                } else {
                    visible = false; // 可能软键盘未弹出
                }

                // When the keyboard goes away after an adjustment, the form and icon return to the
                // resting place and the flags are re-armed for the next appearance.
                if (!visible && imageView_delete != null && view_inflate != null && formMovedForKeyboard && !formMovePending) {
                    Log.i("faming", "走进来");
                    imageView_delete.setX(imageView_delete_X_old);
                    imageView_delete.setY(imageView_delete_Y_old);
                    view_inflate.setX(inflate_view_X_new);
                    view_inflate.setY(inflate_view_Y_new);
                    keyboardHeight = 0;
                    formMovePending = true;
                    formMovedForKeyboard = false;
                }
                if (visible && visible != isVisiableForLast) {// 如果上次是未弹出的状态当前是已弹出的状态则认为是软键盘激活键盘Event
                    keyboardHeight = height - visibleHeight;//键盘将要出现状态时,取得键盘将要出现的高度，它即要调整的高度
                }
                isVisiableForLast = visible;// 实时更新键盘可视状态
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    //获取方案信息和主持人姓名，然后进入评价界面
    public void sendRequestGetInnerInfo() {
        // Requests the same solution endpoint as the state poll and opens EvaluateActivity with
        // the parsed data. Any missing field throws JSONException, which is printed, and nothing
        // opens.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url("https://api2.exhibition.example:1200" + "/api/solutions" + "?p_id=" + pid).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData_two = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData_two);
                        modelUserVoiceData = new ModelUserVoiceData();
                        modelUserVoiceData.setP_id(jsonObject.getString("p_id"));
                        modelUserVoiceData.setName(jsonObject.getString("name"));
                        modelUserVoiceData.setImage_url(jsonObject.getString("image_url"));
                        modelUserVoiceData.setIntro(jsonObject.getString("intro"));
                        modelUserVoiceData.setCompere(jsonObject.getString("compere"));
                        modelUserVoiceData.setCompere_default(jsonObject.getString("compere_default"));

                        // getString does not return null, so the choice is between an empty
                        // compere, which falls back to compere_default, and a non-empty one, which
                        // is used as it is.
                        if (modelUserVoiceData.getCompere() != null && modelUserVoiceData.getCompere().length() == 0) {//服务端没有返回主持人的姓名，使用默认主持人
                            hostName = modelUserVoiceData.getCompere_default();
                        } else if (modelUserVoiceData.getCompere() != null && modelUserVoiceData.getCompere().length() != 0) {//服务端返回了主持人的姓名
                            hostName = jsonObject.getString("compere");
                        }

                        Intent intent = new Intent(VideoActivity.this, EvaluateActivity.class);
                        intent.putExtra("评论人手机号", userPhone);
                        intent.putExtra("解决方案编码", pid);
                        intent.putExtra("主持人姓名", hostName);
                        intent.putExtra("内部model", modelUserVoiceData);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();

                }
            }
        });
    }

    /**
     * Public with one View parameter, the signature an android:onClick attribute needs. Each field
     * case grants focus to that field only and requests the keyboard with SHOW_IMPLICIT.
     */
    public void onclick(View view) {
        // Dispatches the layout's click targets by view id.
        switch (view.getId()) {
            case R.id.btn_inflate_animation_layout:
                sendRequestWithokHttp_post_request_get_gift();

                break;
            case R.id.et_inflate_animation_layout_1:
                // Each field case makes its field focusable again, which onAnimationEnd had turned
                // off, then focuses it and asks for the keyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_phone.setFocusable(true);
                et_phone.setFocusableInTouchMode(true);
                et_phone.requestFocus();
                et_phone.requestFocusFromTouch();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.et_inflate_animation_layout_3:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_name.setFocusable(true);
                et_name.setFocusableInTouchMode(true);
                et_name.requestFocus();
                et_name.requestFocusFromTouch();
                InputMethodManager inputManager_two = (InputMethodManager) getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputManager_two.showSoftInput(et_name, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_4:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_email.setFocusable(true);
                et_email.setFocusableInTouchMode(true);
                et_email.requestFocus();
                et_email.requestFocusFromTouch();
                InputMethodManager inputManager_three = (InputMethodManager) getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputManager_three.showSoftInput(et_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_5:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_organization.setFocusable(true);
                et_organization.setFocusableInTouchMode(true);
                et_organization.requestFocus();
                et_organization.requestFocusFromTouch();
                InputMethodManager inputManager_four = (InputMethodManager) getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputManager_four.showSoftInput(et_organization, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_6:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_full_address.setFocusable(true);
                et_full_address.setFocusableInTouchMode(true);
                et_full_address.requestFocus();
                et_full_address.requestFocusFromTouch();
                InputMethodManager inputManager_five = (InputMethodManager) getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputManager_five.showSoftInput(et_full_address, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.tv_top_two:
                // The order is needed: initInflateAnimationView creates the fields and tv_area
                // that the picker and the touch listeners use, and getDeleteDrawable must run
                // before the first tick sets drawable_delete on a field. The flags below are set
                // before any tick is handled, because the handler's messages run only after this
                // click returns.
                initInflateAnimationView();
                initInflatePopupView();
                getDeleteDrawable();
                editTextOnTouchEvent(et_phone);
                editTextOnTouchEvent(et_name);
                editTextOnTouchEvent(et_email);
                editTextOnTouchEvent(et_organization);
                editTextOnTouchEvent(et_full_address);
                excuteTimerTask();
                formMovePending = true;
                formMovedForKeyboard = false;
                performView();
                // Disabled so the form cannot be opened twice; each close path enables it again.
                tv_request_files.setEnabled(false);
                break;
            case R.id.iv_top:
                // The old modelvideo file is deleted and the model saved again, then the result
                // code tells the caller how this screen was entered: 11 without the scan extra, 44
                // with it.
                if (new File(getFilesDir() + "/modelvideo").exists()) {
                    new File(getFilesDir() + "/modelvideo").delete();
                }
                if (modelLieBiaoRight != null) {
                    saveModel(modelLieBiaoRight);
                }
                if (judgeValue == null) {
                    setResult(11);
                    finish();
                } else {
                    setResult(44);
                    finish();
                }
                break;
            case R.id.tv_myinfo_cancel:
                if (popupView != null) {
                    if (popupView.getY() != getScreenHeight()) {
                        popupView.setX(0);
                        popupView.setY(getScreenHeight());
                    }

                }
                break;
            case R.id.tv_myinfo_sure:
                // Joins the three names with hyphens; with no districts the text ends in a hyphen,
                // as in "P-C-".
                tv_area.setText(mCurrentProvince + "-" + mCurrentCity + "-" + mCurrentDistrict);
                if (popupView != null) {
                    if (popupView.getY() != getScreenHeight()) {
                        popupView.setX(0);
                        popupView.setY(getScreenHeight());
                    }

                }
                break;
            case R.id.rl_bottom:
                // The bottom bar opens the evaluation screen once the solution info arrives.
                sendRequestGetInnerInfo();
                break;
        }
    }

    /**
     * Rounds to the nearest pixel: 250 dp at density 2.0 gives 250 × 2.0 + 0.5 = 500.5, cast to
     * 500.
     */
    public int dip_to_px(Context context, float val) {
        return (int) (val * context.getResources().getDisplayMetrics().density + 0.5f);
    }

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
     * Divides instead of multiplying: 2650 at density 3.0 gives 883.3 + 0.5 = 883.8, cast to 883;
     * this class uses the result as a pixel size.
     */
    public int px_to_dip(Context context, float val) {
        return (int) (val / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * getIdentifier returns 0 when the system has no such dimension, and getDimensionPixelSize
     * then throws Resources.NotFoundException.
     */
    public int getNavigationHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public int getStatusHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Sum of both bars and the display height; the keyboard code subtracts the navigation bar
     * again, leaving status bar plus display height minus keyboard.
     */
    public int getWindowHeight() {
        return getStatusHeight() + getNavigationHeight() + getScreenHeight();
    }

    /**
     * Runs on the Timer's thread and only posts to handler, so the 10 ms work happens on the UI
     * thread.
     */
    public class MyTimerTaskTwo extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * While Util.IS_OR_NOT_FINISH is false, Back does not leave. It restores portrait, removes the
     * adapter's overlay, shows the clicked item's views again, resumes playback on that item's
     * surface (only pauses it when that item is not laid out) and consumes the key. Otherwise the model is saved and the activity finishes with 11
     * or 44, like the iv_top button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (!Util.IS_OR_NOT_FINISH) {
                // Setting the flag first means the next Back press leaves the screen through the
                // else branch.
                Util.IS_OR_NOT_FINISH = true;
                if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Util.IS_OR_NOT_SET_SIZE = true;

                Util.IS_OR_NOT_FINISH = true;
                //取消AdapterVideo的定时器
                if (AdapterVideo.timer_three != null) {
                    AdapterVideo.timer_three.cancel();
                    AdapterVideo.timer_three.purge();
                    AdapterVideo.timer_three = null;
                }
                // Removes the overlay view the adapter put into frameLayout_fu.
                frameLayout_fu.removeView(AdapterVideo.view_inflate);

                // Cleared so that a lookup finding no holder leaves both null and the early return
                // below applies.
                sfv = null;
                iv_btn = null;
                if (rlv != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rlv.getLayoutManager();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (Util.CLICK_EXCHANGE_POSITION >= firstVisibleItem && Util.CLICK_EXCHANGE_POSITION <= lastVisibleItem) {//在屏幕上可以找到mediaPlayer要保存视频播放的视频类元素
                        RecyclerView.ViewHolder viewHolder = rlv.findViewHolderForAdapterPosition(Util.CLICK_EXCHANGE_POSITION);
                        if (viewHolder != null) {
                            //具体数据获取
                            RelativeLayout relativeLayout = viewHolder.itemView.findViewById(R.id.rl_fu_fu);
                            TextView textView_name = viewHolder.itemView.findViewById(R.id.tv_top_name);
                            sfv = viewHolder.itemView.findViewById(R.id.sfv);
                            RelativeLayout rl_fu_temp = viewHolder.itemView.findViewById(R.id.rl_bottom_fu);
                            TextView tv_descrip = viewHolder.itemView.findViewById(R.id.tv_1);
                            TextView tv_device_name = viewHolder.itemView.findViewById(R.id.tv_2);
                            relativeLayout.setVisibility(View.VISIBLE);
                            textView_name.setVisibility(View.VISIBLE);
                            sfv.setVisibility(View.VISIBLE);
                            rl_fu_temp.setVisibility(View.VISIBLE);
                            tv_descrip.setVisibility(View.VISIBLE);
                            tv_device_name.setVisibility(View.VISIBLE);
                            VideoActivity.rl_top.setVisibility(View.VISIBLE);
                            VideoActivity.rl_bottom.setVisibility(View.VISIBLE);
                            iv_btn = viewHolder.itemView.findViewById(R.id.iv_video_pause);
                        }
                    }
                }
                if (sfv == null) {
                    // The item is not laid out (the turn to landscape can push it out of the
                    // list): the page's bars come back and playback stays paused until that item
                    // is played again.
                    VideoActivity.rl_top.setVisibility(View.VISIBLE);
                    VideoActivity.rl_bottom.setVisibility(View.VISIBLE);
                    if (AdapterVideo.mediaPlayer != null && AdapterVideo.mediaPlayer.isPlaying()) {
                        AdapterVideo.mediaPlayer.pause();
                    }
                    return true;
                }

                // Both branches record the position and give the item its idle look; the lines
                // after them start playback again on the item's surface from that position.
                if (AdapterVideo.mediaPlayer != null && AdapterVideo.mediaPlayer.isPlaying()) {
                    AdapterVideo.mediaPlayer.pause();
                    pausePositionThree = AdapterVideo.mediaPlayer.getCurrentPosition();
                    iv_btn.setImageResource(R.drawable.video_pause_btn);
                    iv_btn.setSelected(false);
                    iv_btn.setVisibility(View.VISIBLE);
                    sfv.setVisibility(View.INVISIBLE);

                } else if (AdapterVideo.mediaPlayer != null && !AdapterVideo.mediaPlayer.isPlaying()) {
                    iv_btn.setImageResource(R.drawable.video_pause_btn);
                    iv_btn.setSelected(false);
                    iv_btn.setVisibility(View.VISIBLE);
                    sfv.setVisibility(View.INVISIBLE);
                    pausePositionThree = mediaPlayer.getCurrentPosition();
                }

                sfv.setVisibility(View.VISIBLE);
                // AdapterVideo.setDisplayOnceCreated is handed the now visible surface before
                // seekTo and start, and the play image is then hidden.
                AdapterVideo.setDisplayOnceCreated(sfv);
                AdapterVideo.mediaPlayer.seekTo(pausePositionThree);
                AdapterVideo.mediaPlayer.start();
                iv_btn.setImageResource(R.drawable.video_play_btn);
                iv_btn.setSelected(true);
                iv_btn.setVisibility(View.INVISIBLE);

                // Hands control back to the adapter's timer method after playback restarts.
                adapterVideo.excuteTimerTaskTwo();

                return true;
            } else {
                if (new File(getFilesDir() + "/modelvideo").exists()) {
                    new File(getFilesDir() + "/modelvideo").delete();
                }
                // Same leaving steps as the iv_top button; the super call below still runs for the
                // Back key.
                saveModel(modelLieBiaoRight);
                if (judgeValue == null) {
                    setResult(11);
                    finish();
                } else {
                    setResult(44);
                    finish();
                }
            }
        }
        // Other keys, and Back in the leaving branch, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Catching here keeps the Timer alive: an exception escaping a TimerTask ends the Timer's
     * thread and cancels all its later runs.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                //监听方案状态的方法
                sendRequestWithOkHttp_get_fang_an_inner_info();

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("faming", "监测方案错误信息" + e);
            }
        }
    }

    /**
     * Only posts to handler_blue_tooth, so the Bluetooth and audio calls run on the main thread;
     * excuteJudgeBlueTooth assigns the handler before it schedules this task.
     */
    public class MyTimeTaskBlueTooth extends TimerTask {
        @Override
        public void run() {
            handler_blue_tooth.sendEmptyMessage(0);
        }
    }
}
