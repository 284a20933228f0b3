/*
 * Drives the app's home screen. On creation it checks storage permission and asks the server for
 * its build number; once the window first gains focus it starts location, builds a two-page
 * horizontal layout (a home page with a scan bar, and a page with industries on the left and their
 * solutions in a two-column grid on the right) and fills the side drawer from the cached or
 * freshly fetched user profile. Util.JiLuQieHuan and Util.shouYe gate that build: onPause sets the
 * first, permission and settings results clear it and call onWindowFocusChanged directly, and
 * onDestroy resets both. OkHttp callbacks run off the main thread and pass every view change back
 * through runOnUiThread. Profile, saved speaker code and last-viewed solutions are Java-serialized
 * files in internal storage, while pending view counts are a JSON string in SharedPreferences that
 * onResume uploads and deletes.
 */
package com.example.exhibition;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.example.exhibition.custom_view.CircleImageView;
import com.example.exhibition.location.LocationService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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
 * 首页：侧边栏、方案列表、定位以及版本更新
 */
public class ShouYeActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,View.OnTouchListener{

    /**
     * Request code for both the location-source settings screen and the app-details screen opened
     * after a location denial; onActivityResult starts location listening whenever either returns,
     * whatever the user chose there.
     */
    private static final int PRIVATE_CODE = 1315;// 开启GPS权限
    /**
     * Request code for the combined coarse location, fine location and phone-state request in
     * LOCATIONGPS; a denial opens refuseGpsPermissionsDialog.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//百度定位权限
    /**
     * Request code for the app-details screen opened after storage or camera permission was
     * refused; its result clears Util.JiLuQieHuan and re-runs onWindowFocusChanged so the home
     * screen is built anyway.
     */
    private static final int PRIVATE_CODE_READANDWRITE = 1316;//读写权限
    private View view_tab_indicator,view_visible;//查看盒子内的所有的变量
    private RelativeLayout relativeLayout;

    private RecyclerView recyclerView,recyclerView2//列表右侧的recyslerView
            ,recyclerView_ce_bian;


    private TextView tv_home_tab,tv_fang_an_tab,tv_currentCity,tv_notice;//查看tv1和tv2的横屏状态

    private List<ModelLieBiaoLeft> modelLieBiaoLeftList = new ArrayList<>();//左侧所有的数据
    private List<ModelLieBiaoRight> modelLieBiaoRightList = new ArrayList<>();//右侧所有的数据
    /**
     * One group per left-hand industry, at the same index. Each group holds that industry's
     * solutions plus two placeholder items, and the right-hand list is refilled by copying out the
     * group of the selected industry.
     */
    private List<List> modelRightTempList = new ArrayList<>();
    /**
     * Every solution from the last list response, in server order, before it is grouped by
     * industry name.
     */
    private List<ModelLieBiaoRight> modelLieBiaoRightList_storage = new ArrayList<>();//请求到的全部方案
    private ModelLieBiaoLeft modelLeftTemp;//排序时用于交换
    private AdapterLieBiaoLeftList adapterLieBiaoLeftList;//左侧的适配器
    private AdapterLieBiaoRightList adapterLieBiaoRightList;//右侧的适配器

    private GridLayoutManager gridLayoutManager,//
            gridLayoutManager2,//
            gridLayoutManager_ce_bian;//侧边栏的列表gridLayout

    private View view_curve,view_inflate_one,view_lie_biao_list,view5,view_ce_bian_list;//views

    /**
     * touch_scroll_1 holds the last sampled horizontal offset and touch_scroll_2 the newest.
     * MyTimerTask treats two equal samples one second apart as the scroll having stopped.
     */
    private float touch_scroll_1,touch_scroll_2;//滚动的值

    /**
     * timer polls the horizontal scroll after a finger lifts; timerTwo polls the speaker-code
     * field every 10 ms while that dialog is open.
     */
    private Timer timer,timerTwo;//计时器

    /**
     * handler snaps the pager to a page once scrolling stops; handlerTwo refreshes the delete icon
     * of the speaker-code field. Both are created on the main thread, so their handleMessage runs
     * there even when a TimerTask thread posts the message.
     */
    private Handler handler,handlerTwo;//消息传递

    private MyHoritontalScrollView horizontalScrollView;//自定义横向滚动

    /**
     * Written by getScreenWidth and getScreenHeight on each call and 0 before the first call, so
     * read the methods rather than these fields.
     */
    private int screenWidth,screenHeight;//申明一个屏幕宽和高

    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新

    private DrawerLayout drawerLayout;//左侧定义的drawerlayout

    private NavigationView navigationView;//左侧可滑动的view

    private View viewHeader;//左侧菜单栏中的标题
    private RelativeLayout.LayoutParams lp;//相对布局的传播参数
    private RelativeLayout.LayoutParams lp_item;


    private CircleImageView iv_touXiang;// 头像

    private ModelCeBian modelCeBian1,//我的二维码
            modelCeBian2,//电话会议
            modelCeBian3,//我是主讲人
            modelCeBian4,//切换用户
            modelCeBian5,//联系客服
            modelCeBian6;//设置
    private List<ModelCeBian> modelCeBianList = new ArrayList<>();
    private AdapterCeBianList adapterCeBianList;

    /**
     * Static, so these drawer header views and the values below belong to the class rather than to
     * one instance; each new instance replaces them in judgeIsOrNotRequest or when a profile
     * response arrives.
     */
    public static TextView tv_user_name;//用户名 代表姓名
    public static TextView tv_user_phone_number;//用户手机号
    private Button btn_cancel,//dialog_cancel按钮
            btn_sure;//dialog_sure按钮

    /**
     * Set from the cached or fetched profile and passed to the host screen as 用户uid; null until
     * one of those paths has run.
     */
    public static String uid;
    /**
     * Avatar URL from the latest profile response; the host and voice screens receive it as
     * headImg.
     */
    public static String head_image_url;//头像url

    public static String cityName;//城市名称

    public Vibrator mVibrator;///震动

    private LocationManager locationManager;

    private EditText editText_dialog;//dialog输入方案号
    private String editTextInputContent;//存取编辑框中的输入值

    private Drawable drawable_delete_two;//删除按钮图标

    private Dialog speakerDialog;///考虑到在请求的时候进行网络请求
    private Dialog dialogTest1;
    private Dialog dialogTest2;

    private LocationService locationService;//声明一个location变量

    private Intent intent;
    private String getIntentValueDengLu,
            getIntentValueZhuCe,
            getDengLuPhoneNumber,
            getZhuCePhoneNumber;

    /**
     * Filled from the become-host PUT response. status_put 0 opens HostActivity, and message_put
     * is shown as a toast whatever the status.
     */
    private int status_put;//状态码
    private String message_put ;//返回消息

    //返回码
    private int resultCodeVideo,
            resultCodeFangAn;

    /**
     * bl_start of the solution reopened from the bottom card: 0 opens VideoActivity, 1 opens
     * VoiceInteractActivity, any other value opens nothing.
     */
    private int bl_start;//是否是已发布开始
    /**
     * bl_start from the code-entry lookup: 0 sends the become-host request, 1 lets only the
     * current compere enter again.
     */
    private int bl_startTwo;//是否是：再次进入是主持人或者是普通听众
    private String compere_default;//默认主持人  为手机号
    private String compere;//主讲人
    /**
     * Password returned for the entered solution. It is compared, case-sensitively, with
     * everything the user typed after the first eight characters.
     */
    private String password;//方案号口令 （全部大写）

    //请求对象
    private OkHttpClient client;
    private Request request;

    //下载对话框
    private Dialog mDownloadDialog;

    /* 记录进度条数量 */
    private int progress;

    /* 下载中 */
    private static final int DOWNLOAD = 1;

    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;

    /* 下载保存路径 */
    private String mSavePath;

    /* 是否取消下载 */
    private boolean cancelUpdate = false;

    /**
     * Context used by the update dialogs and the installer; it is this activity.
     */
    Activity mSelfActivity = this;

    private File file;//声明一个文件名

    //弹窗
    private AlertDialog.Builder builder;

    /**
     * Absolute path of the XML file behind the countnew SharedPreferences. Whether this file
     * exists is how onResume and sendRequestInnerInfo tell whether view counts are pending.
     */
    private String site = "/data/data/com.example.exhibition/shared_prefs/countnew.xml";//记录用户行为的文件路径

    private ModelUserInformation modelUserInformation;

    //服务器上的构建号
    private int build_num;

    //声明一个标志 用来检测是否进入首页已经请求方案列表
    private int failed = -1;

    /**
     * Side length in pixels of the delete icon in the speaker-code field. The same value sets the
     * drawable bounds and the icon's touch hit box.
     */
    private final int DELETE_PICTURE_HEIGHT_TWO = 35;

    //bl_compere
    private int bl_compere = -1,
            bl_admin = -1;

    //声明一个标志 是否进入第一次时候记录过
    private int record_two = -1;


    //声明一个ProgressBar用于下载
    private ProgressBar mProgress;

    //getAppVersionName
    private int code = 0;
    private String version_name;

    /**
     * One client reused for every view-count upload, unlike the other requests, which each build a
     * new OkHttpClient.
     */
    private OkHttpClient clientCount = new OkHttpClient();

    /**
     * arrayCount is emptied and refilled on each upload in onResume. objectCount is replaced with
     * a fresh object for each record, so entries in the array never share an instance.
     */
    private JSONArray arrayCount = new JSONArray();
    private JSONObject objectCount = new JSONObject();

    /**
     * View-count records written by sendRequestInnerInfo. The list is cleared before a new first
     * record, so the saved JSON holds exactly one entry; onResume parses into a local of the same
     * name, not into this field.
     */
    private List<ModelCount> modelCountList = new ArrayList<>();
    /**
     * Set in onCreate through getInstance, so it refers to the most recently created home
     * activity.
     */
    public static ShouYeActivity instance;

    private TranslateAnimation translateAnimation;//移动动画

    /**
     * Requested together in one system dialog. Only the first grant result, coarse location,
     * decides in onRequestPermissionsResult whether listening starts.
     */
    static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    private LocationClientOption mLocationClientOption = null;

    private int firstEnter;

    private static final int READ_WRITE_PERMISSION_REQUEST_ID = 22;//读写权限
    private static final int RECORD_PHOTO_PERMISSION_REQUEST_ID = 23;//相机权限
    /**
     * X position of the indicator when the window first gained focus, which is its place under the
     * home tab; 0 means not yet captured.
     */
    private float tab_indicator_X_position;


    private FrameLayout fl_bottom,//点击扫描
            fl_shou_ye_main,
            fl_middle_image;

    private ImageView imageViewBottomButton;

    private float  scroll_X_1,//手动拖动的时候刚抬起
            scroll_X_2,//停止1秒之后
            scroll_X_3,//一直滑动的值
            scroll_X_4;//停止1秒之后

    private FrameLayout frameLayout;//内部黑点

    private ImageView iv;

    private int lastVisibleItem;



    //获取屏幕宽高参数（需要在setContentView()方法后调用
    public int getScreenWidth() {
        // Reads the display metrics on every call, so the value follows rotation; the result is
        // also stored in screenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    //获取屏幕宽高参数（需要在setContentView()方法后调用
    public int getScreenHeight() {
        // Same as getScreenWidth but for the height. trimBitmap scales both image axes to this
        // value.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    //动态获取状态栏的高度
    public int getStatusHeight(){
        final Resources res = getResources();
        // Looks the size up by name among the platform's own dimension resources. If the name is
        // absent the identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int result = res.getDimensionPixelSize(res.getIdentifier(
                "status_bar_height", "dimen", "android"));
        return result;
    }

    //动态获取导航栏的高度
    public int getNavigationHeight() {
        final Resources res = getResources();
        // Same lookup as getStatusHeight, for the navigation bar dimension.
        int result = res.getDimensionPixelSize(res.getIdentifier(
                "navigation_bar_height", "dimen", "android"));
        return result;
    }

    //dip转px
    public int dip_to_px(Context context, float dpValue) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 20 dp at density 2.625 gives
        // 52.5 + 0.5 = 53 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //px转dip
    public int px_to_dip(Context context, float pxValue) {
        // Same rounding in the other direction: 100 px at density 3.0 gives 33.33 + 0.5, which
        // truncates to 33 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //change_recycler2_data数据

    public void change_recycler2_data() {
        // Clears and notifies first, then copies the group at AdapterLieBiaoLeftList.position_new
        // out of modelRightTempList. That index must be below modelRightTempList.size(), or get
        // throws.
        modelLieBiaoRightList.clear();
        adapterLieBiaoRightList.notifyDataSetChanged();
        for (int i = 0; i < modelRightTempList.get(AdapterLieBiaoLeftList.position_new).size(); i++) {
            modelLieBiaoRightList.add((ModelLieBiaoRight) modelRightTempList.get(AdapterLieBiaoLeftList.position_new).get(i));
        }
        adapterLieBiaoRightList.notifyDataSetChanged();
    }

    public void add_Bottom_background() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The version fields must be read before anything can call
        // sendRequestTestVersion, and requestWindowFeature must come before setContentView or the
        // framework throws.
        super.onCreate(savedInstanceState);
        getAppVersionName();
        getInstance();
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shou_ye_ce_bian_lan);
        tv_notice = findViewById(R.id.tv_notice);

        // Only the storage permission and the version check start here. The views are built later
        // in onWindowFocusChanged, where addCurveView can read laid-out heights.
        judgePemission();

        Log.d("LSOpen@shouye", "onCreate");
    }
    @SuppressLint("SetTextI18n")
    public void logMsg(String str) {
        // Location callbacks can arrive before addMainViews has found the city label; while the
        // label is null the text is dropped.
        if (tv_currentCity != null) {
            tv_currentCity.setText(str);
        }
    }

    /****
     *
     * 启动定位
     *
     */
    public void startListenLoc() {
        // -----------location config ------------
        if (locationService == null) {
            // The null check above makes repeated calls, from settings results and permission
            // grants, start the client only once.
            locationService = new LocationService(this.getApplicationContext());
            mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            //注册监听
            locationService.registerListener(mListener);
            mLocationClientOption = new LocationClientOption();
            mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度

            // Address and location description are requested so that onReceiveLocation receives a
            // city name to show.
            mLocationClientOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
            mLocationClientOption.setAddrType("all");
            mLocationClientOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
            locationService.setLocationOption(mLocationClientOption);//需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            // 百度定位sdk定位开始
            locationService.start();

        }
    }

    //开启GPS权限
    public void showGPSContacts() {
        // Three outcomes. GPS on with fine location granted starts listening; GPS on without it
        // asks for LOCATIONGPS; GPS off opens the location settings, and their return starts
        // listening regardless.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 判断GPS是否正常启动
            // Below API 23, permissions are granted at install, so listening starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, LOCATIONGPS, BAIDU_READ_PHONE_STATE);

                } else {
                    startListenLoc();
                }
            } else {
                startListenLoc();
            }
        } else {
            Intent startGPS = new Intent();
            startGPS.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(startGPS, PRIVATE_CODE);// 此为设置完成后的回调
        }
    }
    //改变状态栏的颜色
    public void changeStatusBarBackground() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    //拒绝授权时，弹出对话框，提示用户去系统设置里授权即可完成Gps授权，此处为了加快进程
    private void refuseGpsPermissionsDialog() {
        // The dialog cannot be cancelled: back key-down and search key-up are consumed, so the
        // user must pick Settings or Cancel. Cancel only shows a toast and leaves location off.
        new AlertDialog.Builder(this)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(false)
                .setMessage(getString(R.string.open_gps_permission))
                .setPositiveButton(getString(R.string.setting),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // Returns through PRIVATE_CODE, so onActivityResult tries to start
                                // location whether or not the user granted anything there.
                                startActivityForResult(intent,PRIVATE_CODE);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(ShouYeActivity.this, "GPS定位权限不被允许", Toast.LENGTH_SHORT).show();
                            }
                        }).create().show();
    }

    //跳转相机
    private void goScan(){
        // The scanner opens only once the drawer header exists. Name, phone, uid and city are
        // passed as strings, so a null uid arrives as the text null.
        if(tv_user_name!=null&&tv_user_name.getText()!=null){

            Intent scanIntent = new Intent(this, CaptureActivity.class);
            scanIntent.putExtra("用户名",""+tv_user_name.getText());
            scanIntent.putExtra("手机号",""+tv_user_phone_number.getText());
            scanIntent.putExtra("用户uid",""+uid);
            scanIntent.putExtra("当前位置",""+tv_currentCity.getText());
            startActivity(scanIntent);

        }else if(tv_user_name!=null&&tv_user_name.getText()==null){
            // When the header exists without a name, the scan bar is re-enabled and the user is
            // told the drawer data is missing.
            Util.showText(ShouYeActivity.this,getString(R.string.failed_get_side_information));
            relativeLayout.setEnabled(true);
        }
    }

    //判断读写权限
    public boolean check_SelfPermission(String permission, int requestCode) {
        // Returns true only when the permission is already held. Otherwise it starts the
        // asynchronous request and returns false, and the outcome arrives in
        // onRequestPermissionsResult under requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {//如果是没有权限
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else {//拥有权限的时候
            return true;
        }
    }

    //拒绝读写权限时，弹出的Dialog对话框
    private void refusePermissionsDialog() {
        // Shown after a storage or camera denial. Settings returns through
        // PRIVATE_CODE_READANDWRITE; Cancel clears Util.JiLuQieHuan and re-runs
        // onWindowFocusChanged, so the screen is built without the permission.
        new AlertDialog.Builder(this)
                .setMessage(R.string.open_read_write_permission)
                .setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent,PRIVATE_CODE_READANDWRITE);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(ShouYeActivity.this, "权限不被允许", Toast.LENGTH_SHORT).show();
                                Util.JiLuQieHuan = false;
                                onWindowFocusChanged(true);
                            }
                        }).create().show();
    }

    //修改主持人名字后应该返回的情况
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is copied into both fields for every request code, before the switch.
        super.onActivityResult(requestCode, resultCode, data);

        resultCodeVideo = resultCode;
        resultCodeFangAn = resultCode;//
        switch (requestCode) {
            case PRIVATE_CODE:
                startListenLoc();
                break;
            case PRIVATE_CODE_READANDWRITE:
                Util.JiLuQieHuan = false;
                onWindowFocusChanged(true);
                break;
            // Request code 1: result 1 switches user by finishing this activity and opening the
            // login screen, while 2 and 3 show the edited name and reload name and avatar from the
            // server. For these results data must carry the 修改的用户名 extra, since getStringExtra is
            // called on it directly.
            case 1:
                if(resultCode==1){
                    //切换用户
                    tv_user_name.setText(data.getStringExtra("修改的用户名"));
                    // finish only marks this activity as finishing, so the login activity started
                    // on the next lines still opens.
                    Util.isReturn=false;
                    finish();
                    Intent intent = new Intent(ShouYeActivity.this,DengLuActivity.class);
                    startActivity(intent);
                }else if(resultCode==2){
                    ///修改用户名
                    tv_user_name.setText(data.getStringExtra("修改的用户名"));

                    sendRequestGetUserName();

                }else if(resultCode==3){
                    //修改用户名
                    tv_user_name.setText(data.getStringExtra("修改的用户名"));
                    sendRequestGetUserName();
                }
                break;

        }
    }

    //设置底部背景圆角
    public void setImageYuanJiaoType(Bitmap bitmap){
        // A 1500 px radius with HalfType.ALL rounds all four corners. The result becomes
        // fl_bottom's background only when both the view and the bitmap exist.
        Bitmap tempBitmap = getRoundCornerImage(bitmap, 1500, HalfType.ALL);
        Drawable drawable =new BitmapDrawable(getResources(),tempBitmap);
        if(fl_bottom!=null&&tempBitmap!=null){
            fl_bottom.setBackground(drawable);
        }

    }

    /**
     * 获取圆角图片
     * @param bitmap 原图
     * @param px 圆角半径
     * @param type 得到圆角图的形状
     * @return 圆角图
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int px, HalfType type) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //设置想要的大小
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);// 得到画布
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        // The rounded rectangle is drawn first as a mask for the image.
        canvas.drawRoundRect(rectF, px, px, paint); // 先画了一个圆角矩形
        // SRC_IN keeps source pixels only where the canvas is already painted, so the bitmap drawn
        // next is clipped to the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置相交模式
        canvas.drawBitmap(bitmap, null, rect, paint);// 把图片画上去
        // The half shapes crop px pixels off one side, keeping only the two rounded corners on the
        // other side. LEFT on a 400×200 image with px 20 keeps x 0–379. px must be smaller than
        // the cropped side, or createBitmap throws for a non-positive size.
        switch (type) {
            case LEFT : // 显示左侧两个圆角
                return Bitmap.createBitmap(output, 0, 0, width - px, height);
            case RIGHT : // 显示右侧两个圆角
                return Bitmap.createBitmap(output, px, 0, width - px, height);
            case TOP : // 显示上面两个圆角
                return Bitmap.createBitmap(output, 0, 0, width, height - px);
            case BOTTOM : // 显示下面两个圆角
                return Bitmap.createBitmap(output, 0, px, width, height - px);
            case ALL : //全部圆角
                return output;
        }
        return output;
    }

    /**
     * 圆角图的类型
     */
    private enum HalfType {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        ALL
    }

    //getImage
    public void getImage( String url){
        // A null URL leaves the background unchanged. A load error or null bitmap falls back to
        // the bundled image_background, trimmed and rounded the same way.
        if(url == null){
            return;
        }

        // 20 s limits for connecting, reading and writing. Tagging the request with this activity
        // lets OkHttpUtils cancel it by that tag.
        OkHttpUtils.get()//
                .url(url)
                .tag(this)
                .build()//
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The fallback builds a bitmap and sets a view background, so it is posted
                        // to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShouYeActivity.this,R.string.failed_get_image,Toast.LENGTH_SHORT).show();
                                Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.image_background);
                                if(trimBitmap(bitmap)!=null){
                                    setImageYuanJiaoType(trimBitmap(bitmap));
                                }
                            }
                        });

                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {

                        try{
                            if(bitmap == null){
                                Bitmap bitmapTwo = BitmapFactory.decodeResource(getResources(),R.drawable.image_background);
                                if(trimBitmap(bitmapTwo)!=null){
                                    setImageYuanJiaoType(trimBitmap(bitmapTwo));
                                }
                            }else{
                                if(trimBitmap(bitmap)!=null){
                                    setImageYuanJiaoType(trimBitmap(bitmap));
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Bitmap bitmapTwo = BitmapFactory.decodeResource(getResources(),R.drawable.image_background);
                            if(trimBitmap(bitmapTwo)!=null){
                                setImageYuanJiaoType(trimBitmap(bitmapTwo));
                            }
                        }
                    }


                });

    }

    /**
     * 裁剪
     *
     * @param bitmap 原图
     * @return 裁剪后的图像
     */
    public Bitmap trimBitmap(Bitmap bitmap) {

        // Both axes are scaled to the screen height, so the output is square. A 1080×720 source on
        // a 1920 px tall screen gets scales 1.78 and 2.67 and comes out 1920×1920.
        int srcWidth = bitmap.getWidth();//原图宽度
        int srcHeight = bitmap.getHeight();//原图的高度

        float scaleWidth = ((float) getScreenHeight()/ srcWidth);//缩放宽度
        float scaleHeight = ((float) getScreenHeight()/ srcHeight);//缩放高度
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);//缩放
        Bitmap nbmp = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, m, true);
        return nbmp;
    }

    //getUserName
    public void sendRequestGetUserName(){
        // Looks the user up by the phone number currently shown in the drawer header, so that text
        // must already be set. Only the on-screen name and avatar are refreshed; the cached
        // profile file is not rewritten.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get()
                .url("https://api.exhibition.example:1200/api/users?p_num="+tv_user_phone_number.getText().toString())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShouYeActivity.this,R.string.failed_get_user_name_anew,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){

                    String responseText=response.body().string();


                    try{
                        // Parsed on the OkHttp thread and read on the main thread. A missing name
                        // key throws inside run, is printed, and skips the avatar update as well.
                        final JSONObject object = new JSONObject(responseText);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try{
                                    if(tv_user_name!=null){
                                        tv_user_name.setText(object.getString("name"));
                                    }
                                    Log.d("LSO@Shouye"," 111  tv_user_name == "+tv_user_name.getText());

                                    head_image_url = object.getString("head_image_url");
                                    // head_image_url is static, so the new value is also what
                                    // later screens receive as headImg.
                                    if(head_image_url != null && !TextUtils.isEmpty(head_image_url)){
                                        Glide.with(ShouYeActivity.this)
                                                .load(head_image_url)
                                                .into(iv_touXiang);
                                    }


                                }catch (JSONException e){e.printStackTrace();}
                            }
                        });

                    }catch (JSONException e){
                        e.printStackTrace();

                    }

                    // body().string() above has already read and closed the body; the response is
                    // closed only on this success path.
                    response.close();
                }
            }
        });

    }

    //离开页面时记录切换
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the gate so that regaining focus after another activity does not rerun the
        // first-focus work in onWindowFocusChanged.
        Util.JiLuQieHuan = true;
    }

    public void getInstance(){
        instance = this;
    }

    //判断是否是主讲人
    @SuppressLint("SetTextI18n")
    public void judgeIsOrNotVisibility() {
        // Every branch applies the same three settings, so the outcome does not depend on the flag
        // values. It uses tv_home_tab, so it must run after addMainViews.
        if(bl_compere==0&&bl_admin==0){
            tv_home_tab.setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.rl_rl)).setGravity(Gravity.CENTER);
            if(horizontalScrollView!=null){
                horizontalScrollView.setEnabled(false);
            }
        }else{
            tv_home_tab.setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.rl_rl)).setGravity(Gravity.CENTER);
            if(horizontalScrollView!=null){
                horizontalScrollView.setEnabled(false);
            }
        }

        if(bl_compere==1||bl_admin==1){
            tv_home_tab.setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.rl_rl)).setGravity(Gravity.CENTER);
            if(horizontalScrollView!=null){
                horizontalScrollView.setEnabled(false);
            }
        }
    }

    //点击底部图片，重新进入上一次查看的方案
    @Override
    public void onClick(View v) {
        // record_two 0 reopens the solution saved as modelvideo and 1 the one saved as
        // modelfangan; -1 does nothing. The card stays disabled until the lookup fails or onResume
        // re-enables it, which blocks repeat taps while the request is pending.
        if (record_two == 0) {
            fl_bottom.setEnabled(false);
            sendRequestInnerInfo((ModelLieBiaoRight) readFileFromLocal("modelvideo"));
        } else if (record_two == 1) {
            fl_bottom.setEnabled(false);
            sendRequestInnerInfo((ModelLieBiaoRight) readFileFromLocal("modelfangan"));
        }
    }

    //点击监听
    public void onclick(View view) {

        // Separate from onClick(View), which serves only fl_bottom; this method dispatches on the
        // view id.
        switch (view.getId()) {

            case R.id.rl_bottom://用于点击扫描二维码

                //6.0
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            RECORD_PHOTO_PERMISSION_REQUEST_ID);
                } else {
                    goScan();
                }



                break;
            case R.id.tv1:
                // Moves the indicator back to the captured home position and scrolls to page 0;
                // both are skipped when the indicator is already there.
                if (tab_indicator_X_position != view_tab_indicator.getX()) {

                    view_tab_indicator.setX(tab_indicator_X_position);

                    horizontalScrollView.smoothScrollTo(0, 0);
                }
                break;
            case R.id.tv2:
                // setX(x) sets translationX to x minus left, so after the branch below getX equals
                // left plus tab width plus 20 dp. The check compares against that value on the
                // basis that the captured home X is the indicator's left with no translation.
                if(view_tab_indicator.getX()!=tab_indicator_X_position+tv_home_tab.getWidth()+dip_to_px(ShouYeActivity.this,20)){

                    view_tab_indicator.setTranslationX(tv_home_tab.getWidth()+dip_to_px(ShouYeActivity.this,20));

                    horizontalScrollView.smoothScrollTo(getScreenWidth(), 0);
                }

                // failed is 0 only after the solution list request failed. The notice is shown on
                // the first such tab tap and the flag is reset to -1.
                if(tv_notice!=null&&failed == 0){
                    failed = -1;
                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setEnabled(true);
                }
                break;
            case R.id.iv_tou_xiang:

                // Locking open forces the drawer open, and unlocking right after keeps it open but
                // lets the user swipe it closed again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                break;
        }
    }

    //xianshi
    @SuppressLint("SetTextI18n")
    public void judgeIsOrNotRequest(){
        // Drawer row icons in display order; each index matches the row position used below.
        Integer []imageIdArr = new Integer[]{
                R.drawable.erweima,//sao描二维码
                R.drawable.phone_meeting,//电话会议
                R.drawable.is_speaker,//我是主讲人
                R.drawable.transfer_account,//切换用户
                R.drawable.icon_phone,
                R.drawable.icon_setting//设置页面
        };

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The header is 100 dp tall and sits just below the status bar; the row list starts 10 dp
        // below the header.
        viewHeader = LayoutInflater.from(this).inflate(R.layout.shou_ye_ce_bian_lan_header,null);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip_to_px(this,100));
        viewHeader.setX(0);
        viewHeader.setY(getStatusHeight());
        navigationView.addView(viewHeader,lp);

        tv_user_name = viewHeader.findViewById(R.id.tv_shou_ye_ce_bian_lan_header_one);
        tv_user_phone_number = viewHeader.findViewById(R.id.tv_shou_ye_ce_bian_lan_header_two);
        iv_touXiang = viewHeader.findViewById(R.id.iv_shou_ye_ce_bian_lan_header);

        // The header fields only display data and take no input.
        tv_user_name.setEnabled(false);
        tv_user_phone_number.setEnabled(false);
        iv_touXiang.setEnabled(false);

        //判断modelUserInformation是否存在
        /*如果存在直接显示在textview上，不存在将发起一个请求*/

        //用于设置recyclerview
        view_ce_bian_list = LayoutInflater.from(this).inflate(R.layout.ce_bian_list,null);
        lp_item = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view_ce_bian_list.setX(0);
        // Example: a 72 px status bar at density 3 plus the 300 px header plus a 30 px gap puts
        // the list at y = 402.
        view_ce_bian_list.setY(getStatusHeight()+dip_to_px(this,100)+dip_to_px(this,10));//记得这个设置10的间距

        recyclerView_ce_bian = view_ce_bian_list.findViewById(R.id.rv_ce_bian_list);
        gridLayoutManager_ce_bian = new GridLayoutManager(this,1);

        modelCeBian1 = new ModelCeBian();

        modelCeBian1.setImageId(imageIdArr[0]);
        modelCeBian1.setName(getString(R.string.my_qr_code));

        modelCeBian2 = new ModelCeBian();
        modelCeBian2.setImageId(imageIdArr[1]);
        modelCeBian2.setName(getString(R.string.tel_conference));

        modelCeBian3 = new ModelCeBian();
        modelCeBian3.setImageId(imageIdArr[2]);
        modelCeBian3.setName(getString(R.string.become_speaker));

        modelCeBian4 = new ModelCeBian();
        modelCeBian4.setImageId(imageIdArr[3]);
        modelCeBian4.setName(getString(R.string.switch_user));

        modelCeBian5 = new ModelCeBian();
        modelCeBian5.setImageId(imageIdArr[4]);
        modelCeBian5.setName(getString(R.string.customer_service));

        modelCeBian6 = new ModelCeBian();
        modelCeBian6.setImageId(imageIdArr[5]);
        modelCeBian6.setName(getString(R.string.setting));



        // Positions 0–5 are fixed here. For users whose bl_compere is 0, the role checks later
        // remove position 2 (become speaker), and the last three rows move up.
        modelCeBianList.add(0,modelCeBian1);
        modelCeBianList.add(1,modelCeBian2);
        modelCeBianList.add(2,modelCeBian3);
        modelCeBianList.add(3,modelCeBian4);
        modelCeBianList.add(4,modelCeBian5);
        modelCeBianList.add(5,modelCeBian6);

        adapterCeBianList = new AdapterCeBianList(modelCeBianList,this);
        recyclerView_ce_bian.setLayoutManager(gridLayoutManager_ce_bian);
        recyclerView_ce_bian.setAdapter(adapterCeBianList);

        navigationView.addView(view_ce_bian_list,lp_item);//添加布局

        //获取需要的控件

        view_phone_meeting =  recyclerView_ce_bian.getLayoutManager().getChildAt(1);
        // getChildAt counts only child views already laid out, and the list was attached just
        // above, so these lookups can return null here.
        view_is_host = recyclerView_ce_bian.getLayoutManager().getChildAt(2);
        view_change_account = recyclerView_ce_bian.getLayoutManager().getChildAt(3);



        //读文件（用读取文件中的用户信息）
        file = new File(getFilesDir() + "/" + "modeluser");
        // A cached profile is shown at once and refreshed by sendRequestGetUserName. Without one,
        // requestUserData fetches it using the phone number passed with the login or registration
        // intent.
        if (file.exists()) {
            modelUserInformation = (ModelUserInformation)readFileFromLocal("modeluser");
            tv_user_phone_number.setText(modelUserInformation.getP_num());
            sendRequestGetUserName();

            uid = modelUserInformation.getUid();

            bl_compere = modelUserInformation.getBl_compere();
            bl_admin = modelUserInformation.getBl_admin();

            // An expired account shows a blocking dialog that finishes the activity, and the
            // role-based drawer trimming is skipped.
            if(modelUserInformation.getBl_overTime()==1){//账号已过期
                initAlertDialogTestThree();
            }else{
                // Only bl_compere decides the drawer here: 0 removes row 2 whatever bl_admin is, 1
                // keeps it. The empty branches change nothing.
                if(modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==0){
                    /*隐藏第3个元素*/
                    modelCeBianList.remove(2);
                    adapterCeBianList.notifyItemRangeRemoved(2,1);


                } else if( modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==0){



                }else if(modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==1){

                    /*隐藏第3个元素*/


                    modelCeBianList.remove(2);
                    adapterCeBianList.notifyItemRangeRemoved(2,1);

                }else if(modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==1){


                }
                // Applied once the roles are known, for any role combination that was not expired.
                judgeIsOrNotVisibility();
            }
        } else if (!file.exists()) {
            Log.i("faming","走文件不存在");
            requestUserData();

        }

    }

    /**
     * Exactly one of the 登录 and 注册 extras must be set. With both or neither, no request is made
     * and the drawer keeps all six rows with empty header fields.
     */
    public void requestUserData(){

            intent = getIntent();
            getIntentValueDengLu = intent.getStringExtra("登录");
            getIntentValueZhuCe = intent.getStringExtra("注册");

            if(getIntentValueZhuCe!=null&&getIntentValueDengLu==null){

                //注册
                getZhuCePhoneNumber = getIntent().getStringExtra("注册手机号");

                modelUserInformation = new ModelUserInformation();

                // Registration branch, with the phone number from 注册手机号. The login branch below
                // runs the same code with 登录手机号.
                OkHttpClient strGetRequestWithOkhttpGetUserInformation = new OkHttpClient();
                Request requestGetUserInformation = new Request.Builder().get().
                        url("https://api.exhibition.example:1200/api/users?p_num="+getZhuCePhoneNumber).
                        build();

                strGetRequestWithOkhttpGetUserInformation.newCall(requestGetUserInformation).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShouYeActivity.this,R.string.failed_get_user_info_anew,Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            Log.i("faming","走注册");
                            String responseTextGetUserInformation = response.body().string();
                            //解析json数据
                            try{
                                // Every listed key must be present. getString and getInt throw
                                // JSONException at the first missing key, leaving the later fields
                                // unset.
                                JSONObject jsonObject = new JSONObject(responseTextGetUserInformation);

                                modelUserInformation.setP_num(jsonObject.getString("p_num"));//phoneNumber
                                modelUserInformation.setName(jsonObject.getString("name"));

                                modelUserInformation.setEmail(jsonObject.getString("email"));
                                modelUserInformation.setO_name(jsonObject.getString("o_name"));
                                modelUserInformation.setAddress(jsonObject.getString("address"));
                                modelUserInformation.setDepartment(jsonObject.getString("department"));
                                modelUserInformation.setBl_compere(jsonObject.getInt("bl_compere"));
                                modelUserInformation.setBl_admin(jsonObject.getInt("bl_admin"));
                                modelUserInformation.setUid(jsonObject.getString("uid"));

                                // The server key is bl_overtime; 1 marks an expired account.
                                modelUserInformation.setBl_overTime(jsonObject.getInt("bl_overtime"));

                                modelUserInformation.setHead_image_url(jsonObject.getString("head_image_url"));

                                head_image_url = jsonObject.getString("head_image_url");

                                bl_compere = modelUserInformation.getBl_compere();
                                bl_admin = modelUserInformation.getBl_admin();


                                // Visibility and the expiry dialog run on the main thread as soon
                                // as parsing succeeds, before the profile is saved.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        judgeIsOrNotVisibility();
                                        if(modelUserInformation.getBl_overTime()==1){
                                            initAlertDialogTestThree();
                                        }
                                    }
                                });

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            //将modelUserInformation保存在本地
                            saveModel(modelUserInformation);
                            // The profile was written to modeluser just above, so the next launch
                            // takes the cached path in judgeIsOrNotRequest.
                            response.close();

                            // modelUserInformation was assigned before the request, so this check
                            // passes. The header update reads the model again on the main thread.
                            if(modelUserInformation!=null){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_user_name.setText(modelUserInformation.getName());
                                        Log.d("LSO@Shouye"," 222  tv_user_name == "+tv_user_name.getText());
                                        tv_user_phone_number.setText(modelUserInformation.getP_num());

                                        if(modelUserInformation.getHead_image_url() != null && !TextUtils.isEmpty(modelUserInformation.getHead_image_url())) {
                                            Glide.with(ShouYeActivity.this)
                                                    .load(modelUserInformation.getHead_image_url())
                                                    .into(iv_touXiang);
                                        }
                                    }
                                });

                                uid = modelUserInformation.getUid();
                            }

                            // Same role rule as the cached path: bl_compere 0 removes drawer row 2
                            // on the main thread. The runnables posted for bl_compere 1 are empty.
                            if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==0){

                                Log.i("faming","不是主持人,隐藏两个");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /*隐藏第3个元素*/
                                        modelCeBianList.remove(2);
                                        adapterCeBianList.notifyItemRangeRemoved(2,1);


                                    }
                                });

                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==1){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        /*隐藏第3个元素*/

                                        modelCeBianList.remove(2);
                                        adapterCeBianList.notifyItemRangeRemoved(2,1);


                                    }
                                });

                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==1){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {



                                    }
                                });

                            }
                        }

                    }
                });

            }else if(getIntentValueZhuCe==null&&getIntentValueDengLu!=null){

                //登录
                getDengLuPhoneNumber = getIntent().getStringExtra("登录手机号");

                modelUserInformation = new ModelUserInformation();

                // Login branch: same request, parsing, saving and drawer trimming as the
                // registration branch, keyed by 登录手机号.
                OkHttpClient strGetRequestWithokhttpGetUserInformationDengLu = new OkHttpClient();
                Request requestGetUserInformationDengLu = new Request.Builder().get().
                        url("https://api.exhibition.example:1200/api/users?p_num="+getDengLuPhoneNumber).
                        build();

                strGetRequestWithokhttpGetUserInformationDengLu.newCall(requestGetUserInformationDengLu).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShouYeActivity.this,R.string.failed_get_user_info_anew,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            Log.i("faming","走登录");
                            String responseTextGetUserInformationDengLu = response.body().string();
                            try{
                                // Same key set and same rule as the registration parser: a missing
                                // key stops parsing at that point.
                                JSONObject jsonObject = new JSONObject(responseTextGetUserInformationDengLu);

                                modelUserInformation.setP_num(jsonObject.getString("p_num"));//phoneNumber
                                modelUserInformation.setName(jsonObject.getString("name"));

                                modelUserInformation.setEmail(jsonObject.getString("email"));
                                modelUserInformation.setO_name(jsonObject.getString("o_name"));
                                modelUserInformation.setAddress(jsonObject.getString("address"));
                                modelUserInformation.setDepartment(jsonObject.getString("department"));
                                modelUserInformation.setBl_compere(jsonObject.getInt("bl_compere"));
                                modelUserInformation.setBl_admin(jsonObject.getInt("bl_admin"));
                                modelUserInformation.setUid(jsonObject.getString("uid"));
                                modelUserInformation.setBl_overTime(jsonObject.getInt("bl_overtime"));
                                modelUserInformation.setHead_image_url(jsonObject.getString("head_image_url"));
                                head_image_url = jsonObject.getString("head_image_url");

                                bl_compere = modelUserInformation.getBl_compere();
                                bl_admin = modelUserInformation.getBl_admin();

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        judgeIsOrNotVisibility();
                                        if(modelUserInformation.getBl_overTime()==1){
                                            initAlertDialogTestThree();
                                        }
                                    }
                                });

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            //保存modelUserInformation
                            saveModel(modelUserInformation);
                            response.close();

                            if(modelUserInformation!=null){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_user_name.setText(modelUserInformation.getName());
                                        Log.d("LSO@Shouye"," 333  tv_user_name == "+tv_user_name.getText());
                                        tv_user_phone_number.setText(modelUserInformation.getP_num());
                                        if(modelUserInformation.getHead_image_url() != null && !TextUtils.isEmpty(modelUserInformation.getHead_image_url())) {
                                            Glide.with(ShouYeActivity.this)
                                                    .load(modelUserInformation.getHead_image_url())
                                                    .into(iv_touXiang);
                                        }

                                    }
                                });

                                uid = modelUserInformation.getUid();
                            }

                            // Same role handling as the registration branch: only bl_compere 0
                            // removes row 2.
                            if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==0){

                                Log.i("faming","不是主持人,隐藏两个");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /*隐藏第3个元素*/
                                        modelCeBianList.remove(2);
                                        adapterCeBianList.notifyItemRangeRemoved(2,1);


                                    }
                                });

                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==0&&modelUserInformation.getBl_admin()==1){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        /*隐藏第3个元素*/

                                        modelCeBianList.remove(2);
                                        adapterCeBianList.notifyItemRangeRemoved(2,1);


                                    }
                                });

                            }else if(modelUserInformation!=null&&modelUserInformation.getBl_compere()==1&&modelUserInformation.getBl_admin()==1){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {



                                    }
                                });

                            }
                        }

                    }
                });
            }



    }

    //初始化界面
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, but the body is gated by Util.JiLuQieHuan. onPause sets that
        // flag, and the permission and settings paths clear it before calling this method directly
        // with true.
        super.onWindowFocusChanged(hasFocus);

        if(!Util.JiLuQieHuan){//之前没有发生过记录切换
            showGPSContacts();//开始定位
            Util.JiLuQieHuan = true;
            // Util.shouYe is true for a fresh activity (onDestroy resets it), so the views and
            // drawer are built only once. Later passes through the gate only re-check GPS and
            // location.
            if (Util.shouYe) {
                getViewResource();
                judgeIsOrNotRequest();//普通复杂页
                Util.shouYe = false;
            }
            //坐标等于0并且view不为空
            if (tab_indicator_X_position == 0 && view_tab_indicator != null) {
                tab_indicator_X_position = view_tab_indicator.getX();
            }

            // A stored value of 0 opens AcceptActivity and stores 1 right away, so later passes
            // skip it.
            firstEnter = SPUtil.getIntegerByKey(ShouYeActivity.this, "firstEnter");
            //判断是否是第一次进入
            if (firstEnter == 0) {
                Intent intent = new Intent(ShouYeActivity.this, AcceptActivity.class);
                intent.putExtra("ShouYe", "ShouYe");
                startActivity(intent);
                SPUtil.putIntegerContent(ShouYeActivity.this, "firstEnter", 1);
            }
        }
    }

    //账号过期提示弹窗
    public void initAlertDialogTestThree(){
        //初始化builder
        dialogTest3 = new AlertDialog.Builder(this).create();//传入当前的activity
        // Not cancellable: back key-down and search key-up are consumed, so the button, which
        // finishes the activity, is the only way out.
        dialogTest3.setCancelable(false);
        dialogTest3.setCanceledOnTouchOutside(false);
        dialogTest3.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        // The dialog is shown only while Util.isLiving returns true for this activity.
        if(!Util.isLiving(ShouYeActivity.this)){
            return;
        }
        dialogTest3.show();

        // The custom layout replaces the alert's content after show(), because AlertDialog
        // installs its own layout when it is first shown.
        View view = LayoutInflater.from(this).inflate(R.layout.version_dialog_layout_three,null);
        dialogTest3.getWindow().setContentView(view);

        //两个代表宽和高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip_to_px(this,220),dip_to_px(this,90));//传入具体的值
        // 220×90 dp, which is 660×270 px at density 3.
        dialogTest3.getWindow().setLayout(lp.width,lp.height);//长度和宽度
        dialogTest3.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_two);
        dialogTest3.getWindow().setGravity(Gravity.CENTER);//设置对话框显示在中央
        // The button dismisses and nulls the dialog only while the activity is usable, but
        // finishes the activity whenever the dialog was showing.
        Button btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                if (Util.isShowing(dialogTest3)) {
                    if (Util.isLiving(ShouYeActivity.this)) {
                        dialogTest3.dismiss();
                        dialogTest3 = null;
                    }
                    finish();
                }
            }
        });

    }
    private Dialog dialogTest3;
    //initSwipeViewAndsetting

    public void initSwipeViewAndsetting() {

        // Called once, from the first list response. The refresh listener reloads the solution
        // list, and the touch listener never consumes events.
        swipeRefreshLayout = findViewById(R.id.srl);
        /*自定义setColFor*/
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.colorPrimaryDark);

        swipeRefreshLayout.setOnRefreshListener(this);//刷新监听
        swipeRefreshLayout.setOnTouchListener(this);//触摸监听
    }

    @Override
    public void onRefresh() {
        // The flag makes the parser refill and notify the existing adapters instead of creating
        // new ones; it is cleared once the response is applied.
        Util.isRefresh = true;//刷新分支会重新填充当前行业的方案列表
        modelLieBiaoRightList.clear();
        adapterLieBiaoRightList.notifyDataSetChanged();
        sendRequestWithOkHttp_get_fang_an_lie_biao();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so the SwipeRefreshLayout still handles the gesture itself.
        return false;
    }

    public void getViewResource(){

        // Order matters: the curve view must exist before addMainViews raises it, and the recycler
        // views from getMainViews must exist before the list response builds adapters on them.
        getMainViews();
        addCurveView();//添加view_curve---->曲线
        addMainViews();//添加背景及其余View
        sendRequestWithOkHttp_get_fang_an_lie_biao();//请求方案列表
    }

    public void getMainViews(){

        view_inflate_one = LayoutInflater.from(this).inflate(R.layout.inflate_one,null);
        /*5、RecyclerView的样式、（背景为透明样式）*/

        view_lie_biao_list = LayoutInflater.from(this).inflate(R.layout.lie_biao_recycleview_list,null);
        ((ViewGroup) view_inflate_one.findViewById(R.id.srl)).addView(view_lie_biao_list);//第二页：行业与方案列表

        //见证 碎片化
        recyclerView = view_lie_biao_list.findViewById(R.id.rlv_list_one);
        // recyclerView shows industries in one column and recyclerView2 the selected industry's
        // solutions in two columns, as set in setLayoutManager.
        recyclerView2 = view_lie_biao_list.findViewById(R.id.rlv_list_two);

        /*6、索引简略图*/
        frameLayout = view_inflate_one.findViewById(R.id.fl_activity_main);


    }

    public void addCurveView(){

        fl_shou_ye_main = findViewById(R.id.fl_shou_ye_main);
        view_curve = new DrawView(this);
        view_curve.setX(0);
        view_visible = findViewById(R.id.shou_ye_include);
        // Placed at half the height of the included page and sized to 40% of it: a 1000 px include
        // gives y = 500 and a height of 400. The height is already measured here because this runs
        // after the window has focus.
        view_curve.setY(view_visible.getHeight()*5/10);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getScreenWidth(), view_visible.getHeight()*4/10);
        view_curve.setLayoutParams(layoutParams);

        fl_shou_ye_main.addView(view_curve);//2、曲线绘图所在布局
    }

    public void addMainViews(){

        fl_bottom = findViewById(R.id.fl_bottom);
        imageViewBottomButton = findViewById(R.id.iv_bottom_image);

        // Hidden until onResume sees Util.record set to 0 or 1.
        fl_bottom.setVisibility(View.INVISIBLE);
        imageViewBottomButton.setVisibility(View.INVISIBLE);

        fl_bottom.setOnClickListener(this);//点击进入上一次查看的方案

        iv = new ImageView(this);//


        iv.setImageResource(R.drawable.home_page_bg4);

        iv.setX(0);
        iv.setY(0);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(layoutParams);

        // Copies the MATCH_PARENT size into margin params so that a 350 px bottom margin can be
        // added before converting to RelativeLayout params.
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
        mp.bottomMargin = 350;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mp);
        iv.setLayoutParams(layoutParams1);

        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Adding order sets the z-order: background image first, then the page content, and then
        // the curve and the scan bar are raised above both.
        fl_shou_ye_main.addView(iv);//添加背景

        view_inflate_one.setX(0);//3、inflate_one布局
        view_inflate_one.setY(0);

        fl_shou_ye_main.addView(view_inflate_one);

        view_curve.bringToFront();

        relativeLayout = findViewById(R.id.rl_bottom);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.bringToFront();

        tv_home_tab = findViewById(R.id.tv1);
        tv_fang_an_tab = findViewById(R.id.tv2);
        tv_currentCity = findViewById(R.id.tv_currentCity);

        view_tab_indicator = findViewById(R.id.view);

        horizontalScrollView = findViewById(R.id.hsv);

        // The pager always starts on the home page.
        horizontalScrollView.smoothScrollTo(0,0);

    }


    //init和绑定变量（适配器）

    public void initVariable(){
        // modelRightTempList needs at least one group; the parser always adds one for the trailing
        // empty industry, so get(0) succeeds.
        adapterLieBiaoLeftList = new AdapterLieBiaoLeftList(modelLieBiaoLeftList, this,recyclerView);

        // The right list starts with the first industry's solutions, matching the first row on the
        // left.
        for (int i = 0; i < modelRightTempList.get(0).size(); i++) {
            modelLieBiaoRightList.add((ModelLieBiaoRight) modelRightTempList.get(0).get(i));
        }

        adapterLieBiaoRightList = new AdapterLieBiaoRightList(modelLieBiaoRightList, this,recyclerView2);


    }

    public void setLayoutManager() {
        // One column for industries, two for solutions.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager2 = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView2.setLayoutManager(gridLayoutManager2);
    }

    public void bindData() {
        recyclerView.setAdapter(adapterLieBiaoLeftList);
        recyclerView2.setAdapter(adapterLieBiaoRightList);

    }

    //滑动事件的触发
    public void scroll_touch_event() {
        // Only lifting a finger starts stop detection. Returning false lets the scroll view keep
        // handling the touch itself.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        touch_scroll_1 = horizontalScrollView.getScrollX();
                        horizontalScrollView_Timer_Listener();//监听ScrollView停下的时间
                        break;
                }
                return false;
            }
        });
    }

    //拖动ScrollBar的时候对横向滑动的设置
    public void horizontalScrollView_Timer_Listener() {
        // A new Timer is made on each lift. The first check runs at once, then every second until
        // two samples match.
        timer = new Timer();
        timer.schedule(new MyTimerTask(), 0, 1000);
    }

    //handler接受消息的方式
    public void handler_receive_message() {
        // Created from the list response's main-thread runnable, so handleMessage runs on the main
        // thread even though MyTimerTask posts from the timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                //调用安卓官方得到宽度和高度信息的方法
                if (horizontalScrollView.getScrollX() > getScreenWidth()/2&&
                            horizontalScrollView.getScrollX() < getScreenWidth()) {
                        Log.i("faming","偏移量为半宽-宽位置");
                        view_tab_indicator.setTranslationX((tv_home_tab.getWidth() + dip_to_px(ShouYeActivity.this, 20)));
                        horizontalScrollView.smoothScrollTo(getScreenWidth(), 0);
                }
                if (horizontalScrollView.getScrollX() == 0) {
                    Log.i("faming","偏移量为0位置");
                    horizontalScrollView.smoothScrollTo(0, 0);//移动到零点
                    view_tab_indicator.setX(tab_indicator_X_position);
                }
                if(horizontalScrollView.getScrollX()==getScreenWidth()/2){
                    Log.i("faming","偏移量为0.5宽位置");
                    horizontalScrollView.smoothScrollTo(getScreenWidth(), 0);
                    view_tab_indicator.setTranslationX((tv_home_tab.getWidth() + dip_to_px(ShouYeActivity.this, 20)));
                }

                if ((horizontalScrollView.getScrollX() > 0&&
                        horizontalScrollView.getScrollX() < getScreenWidth()/2)) {
                    Log.i("faming","偏移量为0-半宽位置");
                    view_tab_indicator.setX(tab_indicator_X_position);
                    horizontalScrollView.smoothScrollTo(0, 0);
                }
            }
        };
    }

    /**
     * Runs on the Timer's background thread. It only samples the offset and posts to handler,
     * leaving every view change to the main thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Compares the new offset with the one saved at the lift or at the previous tick.
            // Equal values mean the scroll has settled, so the snap message is sent and the timer
            // stops.
            touch_scroll_2 = horizontalScrollView.getScrollX();
            if (Math.abs(touch_scroll_1 - touch_scroll_2) == 0) {
                handler.sendEmptyMessage(0);
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            } else {
                touch_scroll_1 = touch_scroll_2;
            }
        }
    }

    //初始化AlertDialog

    @SuppressLint("NewApi")
    public void initAlertDialog(){

        // Builds and shows the speaker-code dialog. The typed text reaches editTextInputContent
        // through the 10 ms timer rather than at click time, so the buttons see text at most one
        // tick old.
        View view = LayoutInflater.from(this).inflate(R.layout.defined_dialog_layout,null);
        editText_dialog = view.findViewById(R.id.et1);

        //取出password

        if(new File(getFilesDir() + "/" + "password"+tv_user_phone_number.getText()).exists()){
            ModelPassword modelPassword = (ModelPassword) readFileFromLocal("password"+tv_user_phone_number.getText());
            // substring(0, length) is the whole saved string, so the field is prefilled with the
            // last code saved for this phone number and the cursor moves to its end.
            editText_dialog.setText(modelPassword.getPassword().substring(0,modelPassword.getPassword().length()));
            editText_dialog.setSelection(editText_dialog.getText().length());
        }
        // A new dialog is created on each call; the buttons and the dismiss listener release it by
        // setting the field to null.
        speakerDialog = new AlertDialog.Builder(this).create();
        speakerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clearing these flags lets the dialog window take focus and show the keyboard;
                // toggleSoftInput then opens it.
                speakerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                speakerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Runs for every way the dialog closes, including the back key.
        speakerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
                // Cancelled on every dismissal. initTimerTwo creates a new Timer the next time the
                // dialog opens, because a cancelled Timer cannot be scheduled again.
                timerTwo.cancel();//停止检测删除键
                // Re-enables the drawer row at AdapterCeBianList.model_position when the dialog
                // closes.
                recyclerView_ce_bian.getLayoutManager().getChildAt(AdapterCeBianList.model_position).setEnabled(true);//返回键关闭时侧边栏条目也恢复使用
            }
        });
        speakerDialog.setCanceledOnTouchOutside(false);

        if(!Util.isLiving(ShouYeActivity.this)){
            return;
        }
        speakerDialog.show();
        //输入框加入删除键监听
        editTextOnTouchEvent(editText_dialog);
        // The delete icon and the timer that toggles it are set up only after show(), so they
        // never run for a dialog that was not shown.
        getDeleteDrawable();
        initTimerTwo();//用于检测是否需要显示删除键
        sendTimerTaskTwo();

        speakerDialog.getWindow().setContentView(view);

        // 250×120 dp, which is 750×360 px at density 3.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(this,250),
                dip_to_px(this,120));
        speakerDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
        speakerDialog.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background);
        speakerDialog.getWindow().setGravity(Gravity.CENTER);

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure = view.findViewById(R.id.btn_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel still saves whatever was typed as the code for this phone number,
                // replacing any earlier file.
                if(Util.isShowing(speakerDialog)){
                    if(Util.isLiving(ShouYeActivity.this)){
                        speakerDialog.dismiss();
                        speakerDialog = null;
                    }
                }

                //删除之前的password文件
                if(new File(getFilesDir()+"/"+"password"+tv_user_phone_number.getText()).exists()){
                    new File(getFilesDir()+"/"+"password"+tv_user_phone_number.getText()).delete();
                }

                //保存方案号读入password中
                ModelPassword modelPassword = new ModelPassword();
                modelPassword.setPassword(editTextInputContent);
                saveModelPassword(modelPassword,tv_user_phone_number.getText()+"");

                recyclerView_ce_bian.getLayoutManager().getChildAt(AdapterCeBianList.model_position).setEnabled(true);

            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input rule: fewer than 8 characters is rejected; 8 or more splits into an
                // 8-character solution id and a password made of the rest. Example: 12345678ABCD
                // gives id 12345678 and password ABCD, and exactly 8 characters means an empty
                // password.
                if(TextUtils.isEmpty(editTextInputContent)){
                    Toast.makeText(ShouYeActivity.this, R.string.input_soliution_no, Toast.LENGTH_SHORT).show();
                }else if(!TextUtils.isEmpty(editTextInputContent)&&editTextInputContent.length()<=7) {

                    Toast.makeText(ShouYeActivity.this, R.string.soliution_no_invalid, Toast.LENGTH_SHORT).show();

                }else if(!TextUtils.isEmpty(editTextInputContent)&&editTextInputContent.length()>=8){

                    // Only an input of valid length closes the dialog; the two error cases leave
                    // it open for correction.
                    if(Util.isShowing(speakerDialog)){
                        if(Util.isLiving(ShouYeActivity.this)){
                            speakerDialog.dismiss();
                            speakerDialog = null;
                        }
                    }

                    //删除之前的password文件
                    if(new File(getFilesDir()+"/"+"password"+tv_user_phone_number.getText()).exists()){
                        new File(getFilesDir()+"/"+"password"+tv_user_phone_number.getText()).delete();
                    }
                    ModelPassword modelPassword = new ModelPassword();
                    modelPassword.setPassword(editTextInputContent);
                    saveModelPassword(modelPassword,tv_user_phone_number.getText()+"");

                    // The code was saved before the lookup, so it is prefilled next time even if
                    // the lookup fails.
                    sendRequest_get_fang_an_inner_info();

                    // Re-enables every drawer row currently laid out; getChildAt returns null for
                    // rows that are not.
                    if(adapterCeBianList!=null&&
                            recyclerView_ce_bian!=null&&
                            recyclerView_ce_bian.getLayoutManager()!=null){
                        for(int i = 0; i < adapterCeBianList.getItemCount(); i++) {
                            if(recyclerView_ce_bian.getLayoutManager().getChildAt(i)!=null){
                                recyclerView_ce_bian.getLayoutManager().getChildAt(i).setEnabled(true);
                            }
                        }
                    }
                }
            }
        });
    }

    //initTimerTwo
    public void initTimerTwo(){

        timerTwo = new Timer();
        handlerTwo = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //根据输入内容决定是否显示删除键
                editTextInputContent = editText_dialog.getText().toString();
                if (TextUtils.isEmpty(editTextInputContent)) {
                    editText_dialog.setCompoundDrawables(null, null, null, null);
                } else {
                    editText_dialog.setCompoundDrawables(null, null, drawable_delete_two, null);
                }
            }
        };
    }

    //sendTimerOne
    public void sendTimerTaskTwo(){
        // Every 10 ms with no initial delay. Each tick only posts a message; the work happens in
        // handlerTwo on the main thread.
        timerTwo.schedule(new MyTimerTaskTwo(), 0, 10);
    }

    //mytraktwo
    public class MyTimerTaskTwo extends TimerTask{
        @Override
        public void run() {
            handlerTwo.sendEmptyMessage(0);
        }
    }

    //getDeleteDrawable

    public void getDeleteDrawable(){

        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws the drawable at its current bounds.
        drawable_delete_two = getResources().getDrawable(R.drawable.denglu_cha_two, this.getTheme());
        drawable_delete_two.setTint(Color.GRAY);
        /*建议设置范围，否则图片不显示*/
        drawable_delete_two.setBounds(0, 0, DELETE_PICTURE_HEIGHT_TWO, DELETE_PICTURE_HEIGHT_TWO);
    }
    //删除键点击监听
    public void editTextOnTouchEvent(final EditText editText) {//输入框的触摸事件监听
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*横坐标“editText.getWidth() - editText.getPaddingRight() -  DELETE_PICTURE_HEIGHT” 竖坐标："editText.getHeight()-DELETE_PICTURE_HEIGHT" 点击时“event.getX()” “event.getY()”；横向点击时的距离右侧的长度为：总长度-点击位置的长度  竖直点击时：总长度-点击位置的高度*/
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//down-按下，move-移动，up-放开。 道理相同
                    // The hit box is the icon's 35 px square at the right padding edge, centred
                    // vertically. A 600×120 field with right padding 20 accepts x 545–580 and y
                    // 42–77, since (120 − 35) / 2 = 42 in integer division.
                    int currentRi = editText.getWidth();
                    int currentHi = editText.getHeight();
                    final float eventX = event.getX();
                    final float eventY = event.getY();
                    int imageHeight = (currentHi-DELETE_PICTURE_HEIGHT_TWO)/2;

                    if (eventX >= (currentRi-DELETE_PICTURE_HEIGHT_TWO -  editText.getPaddingRight())
                            && eventX <= (currentRi - editText.getPaddingRight())
                            && eventY >= imageHeight
                            && eventY <= (imageHeight+DELETE_PICTURE_HEIGHT_TWO)
                            ){
                        // Clearing the text makes the next timer tick remove the icon, because the
                        // field is then empty.
                        editText.setText("");
                    }
                }
                // Returns false so the field still moves the cursor and opens the keyboard on the
                // same touch.
                return false;
            }
        });
    }

    //onResume
    @Override
    protected void onResume() {
        super.onResume();
        //记录操作
        if(tv_user_phone_number!=null
                &&tv_user_phone_number.getText()!=null
                &&tv_user_phone_number.getText().length()>0){
            // Logged on every resume once a phone number is shown; the request's result is not
            // used.
            sendRqRecordOperateTime(tv_user_phone_number.getText()+"");
        }

        // Util.record is reset to -1 so that each value is handled once. 0 and 1 reveal the bottom
        // card with the rounded background and choose which saved solution a tap reopens:
        // record_two 0 means modelvideo, 1 means modelfangan.
        if (Util.record == 0) {
            Util.record = -1;
            if(fl_bottom!=null){
                fl_bottom.setVisibility(View.VISIBLE);
                fl_bottom.setEnabled(true);
                imageViewBottomButton.setVisibility(View.VISIBLE);
            }

            try {
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.image_background);
                if(trimBitmap(bitmap)!=null){
                    setImageYuanJiaoType(trimBitmap(bitmap));
                }

            }catch (Exception e){
                e.printStackTrace();
                // A decode or scaling failure returns from onResume early, skipping the record_two
                // update, the row re-enabling and the count upload below.
                return;
            }

            record_two = 0;
        }else if(Util.record == 1){//接收焦点的时候进行监听
            Util.record = -1;
            fl_bottom.setVisibility(View.VISIBLE);
            fl_bottom.setEnabled(true);
            imageViewBottomButton.setVisibility(View.VISIBLE);

            try {
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.image_background);
                if(trimBitmap(bitmap)!=null){
                    setImageYuanJiaoType(trimBitmap(bitmap));
                }

            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            record_two = 1;
        }

        // Re-enables every drawer row and solution tile currently laid out, and the scan bar
        // below.
        if(adapterCeBianList!=null&&
                recyclerView_ce_bian!=null&&
                recyclerView_ce_bian.getLayoutManager()!=null){
            for(int i = 0; i < adapterCeBianList.getItemCount(); i++) {
                if(recyclerView_ce_bian.getLayoutManager().getChildAt(i)!=null){
                    recyclerView_ce_bian.getLayoutManager().getChildAt(i).setEnabled(true);
                }

            }
        }

        if(adapterLieBiaoRightList!=null&&
                recyclerView2!=null&&
                recyclerView2.getLayoutManager()!=null){
            for(int i = 0; i < adapterLieBiaoRightList.getItemCount(); i++) {
                if(recyclerView2.getLayoutManager().getChildAt(i)!=null){
                    recyclerView2.getLayoutManager().getChildAt(i).setEnabled(true);
                }
            }
        }

        if(relativeLayout!=null){
            relativeLayout.setEnabled(true);
        }


        // Pending view counts exist only while the countnew XML file is present;
        // sendRequestInnerInfo writes it.
        if(new File(site).exists()){

            //读取SharedPreferences
            SharedPreferences countPrefs = getSharedPreferences("countnew", MODE_PRIVATE);
            // A missing or empty string ends here without deleting the file. Otherwise the JSON is
            // parsed into a local list that shadows the field, the file is deleted and the records
            // are posted.
            String json = countPrefs.getString("count", "");

            if(json==null){
                return;
            }else if(json!=null&&json.isEmpty()){
                return;
            }
            Gson gson;
            try{
                gson = new Gson();
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            List<ModelCount> modelCountList;
            //  将json转换成原始类型
            //2.定义一个类型
            Type listType;
            try{
                listType= new TypeToken<List<ModelCount>>() {}.getType();
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            try {
                modelCountList = gson.fromJson(json, listType);//convert json数据给list
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                return;
            }


            //将List列表传入JSONArray数据中，JSON数据提供网络请求
            if(new File(site).exists()){

                // The file is removed before the upload is sent, so the same counts are not sent
                // again on the next resume even if the upload fails.
                new File(site).delete();
            }

            // Empties the array left from the previous upload by removing index 0 until its length
            // is 0.
            while(arrayCount!=null&&arrayCount.length()>0){//清空上次上传的记录
                arrayCount.remove(0);
            }
            if(modelCountList!=null&&modelCountList.size()>0){
                for (int i = 0; i < modelCountList.size(); i++) {

                    try {
                        if(objectCount!=null){
                            // Each record becomes an object with p_id and count, with count sent
                            // as a string; a record with count 3 gives "count":"3".
                            objectCount = new JSONObject();//每个方案一条记录
                            objectCount.put("p_id", modelCountList.get(i).getPid());
                            objectCount.put("count", modelCountList.get(i).getCount()+"");
                            arrayCount.put(objectCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            if(tv_user_phone_number!=null&&arrayCount!=null){

                try{
                    // The body is p_num plus a result array; two pending records send a result
                    // array of two objects.
                    sendRequestCount(clientCount,tv_user_phone_number.getText()+"",arrayCount);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }

            }
        }

    }

    //sendRequestCount
    public void sendRequestCount(OkHttpClient client,String p_num,JSONArray p_id_and_count){

        // p_num goes as a string, and result as the JSON array itself, not its string form.
        JSONObject object = new JSONObject();
        try {
            object.put("p_num",""+p_num);
            object.put("result",p_id_and_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted as application/json through the shared clientCount.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),object.toString());

        client.newCall(new Request.Builder()
                .url("https://api.exhibition.example:1200/api/logs")
                .post(requestBody)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response is closed here; the outcome is otherwise not used.
                if(response.isSuccessful()){
                    if(response!=null){
                        try{
                            response.close();
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                    }


                }
            }
        });

    }

    /**
     * Writes the object with Java serialization to the private file modeluser, replacing its
     * contents. p must be Serializable; otherwise the NotSerializableException, an IOException, is
     * only printed.
     */
    public void saveModel(Object p) {

        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = openFileOutput("modeluser", Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(p);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOut != null) {
                    objectOut.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
    /**
     * Same as saveModel, but the file name is password followed by enhance, here the phone number,
     * so each number keeps its own saved code.
     */
    public void saveModelPassword(Object p,String enhance) {

        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = openFileOutput("password"+enhance, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(p);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOut != null) {
                    objectOut.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
    /**
     * Returns null when the file is missing, cannot be read, or names a class that cannot be
     * loaded. Callers cast the result, so the stored type must match what they expect.
     */
    public  Object readFileFromLocal(String fileName) {

        if (!new File(getFilesDir()  + "/" + fileName).exists()) {
            return null;
        }

        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        Object object = null;
        try {
            // openFileInput reads from the same private directory that getFilesDir checks above.
            fileIn = openFileInput(fileName);
            in = new ObjectInputStream(fileIn);
            object = in.readObject();
        } catch ( IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return object;
    }

    /*第四部分  获取版本号 弹窗提示用户进行更新*/

    //getAppVersionName
    public void getAppVersionName(){
        // Fills code (versionCode) and version_name before sendRequestTestVersion reads them.
        PackageManager pm = getApplicationContext().getPackageManager();//context为当前Activity上下文
        PackageInfo pi;
        try{
            pi = pm.getPackageInfo(getApplicationContext().getPackageName(),0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            pi = null;
        }
        //拿到versionName
        code = pi.versionCode;
        version_name = pi.versionName;
    }

    //OnDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters mListener and stops the location client started in startListenLoc.
        if(locationService!=null){
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        if (modelUserInformation != null) {
            modelUserInformation = null;
        }
        // Stops scroll polling so no snap message is posted after destruction.
        if (timer != null) {
            timer.cancel();//杀死计时器
            timer.purge();
            timer = null;
        }
        if (timerTwo != null) {
            timerTwo.cancel();
        }
        // Resets the shared Util flags to their starting values, so the next home activity
        // rebuilds its views, starts from the first industry and reruns the first-focus pass.
        Util.shouYe = true;
        Util.isRefresh = false;
        Util.JiLuQieHuan = false;
        Util.record = -1;
        Util.position = 0;
        Util.addTuCen = true;
        Util.addTuCenTwo = true;

    }

    private int lastX;
    private int lastY;

    /**
     * 百度定位
     */

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Server-error results are dropped. For the others a descriptive text is assembled,
            // and the city is shown in the city label.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// *****对应的定位类型说明*****
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");// 地址信息
                sb.append(location.getAddrStr());
                sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
                sb.append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());// 方向
                sb.append("\nlocationdescribe: ");
                sb.append(location.getLocationDescribe());// 位置语义化信息
                sb.append("\nPoi: ");// POI信息
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = (Poi) location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                    }
                }
                // GPS results add speed, satellites, altitude and accuracy status; network results
                // add the operator.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 速度 单位：km/h
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 卫星数目
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 海拔高度 单位：米
                    sb.append("\ngps status : ");
                    sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    if (location.hasAltitude()) {// *****如果有海拔高度*****
                        sb.append("\nheight : ");
                        sb.append(location.getAltitude());// 单位：米
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                // The city is appended to an empty string, so a null city shows as the text null.
                logMsg(location.getCity()+"");
                Log.d("LS@Shouye", "   LocType == "+location.getLocType());
            }
        }
    };

    public void judgePemission() {
        // The version check runs only when write storage is already granted. Otherwise
        // onRequestPermissionsResult runs it after a grant, and a denial leads to
        // refusePermissionsDialog.
        if (check_SelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, READ_WRITE_PERMISSION_REQUEST_ID)) {
            sendRequestTestVersion();
        }
    }


    //OnRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_WRITE_PERMISSION_REQUEST_ID: {
                // A grant also clears the gate and calls onWindowFocusChanged(true), so the home
                // screen is built right after the version request starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendRequestTestVersion();
                    Util.JiLuQieHuan = false;
                    onWindowFocusChanged(true);
                } else {
                    refusePermissionsDialog();
                }
                break;
            }
            case RECORD_PHOTO_PERMISSION_REQUEST_ID: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted camera opens the scanner at once; a denial shows the same settings
                    // dialog as the storage case.
                    goScan();
                } else {
                    refusePermissionsDialog();
                }
                break;
            }

            case BAIDU_READ_PHONE_STATE:
                //百度定位
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // grantResults[0] is the coarse-location result, the first entry of
                    // LOCATIONGPS.
                    startListenLoc();
                } else {
                    refuseGpsPermissionsDialog();
                }
                break;

            default:
                break;
        }
    }



    /*第五部分 获得全部行业的列表*/
    //方案请求getRequest

    public void sendRequestInnerInfo(final ModelLieBiaoRight modelLieBiaoRight_temp){

        // Looks a solution up by p_id and opens the screen matching its bl_start. The model passed
        // in is forwarded as 数据列表 together with its id, user uid, name and phone.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().
                url("https://api.exhibition.example:1200/api/solutions?p_id="+modelLieBiaoRight_temp.getP_id()).
                build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //发送请求失败
                //Toast写在子线程中

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShouYeActivity.this,R.string.failed_require,Toast.LENGTH_SHORT).show();
                        // Re-enables the bottom card disabled in onClick; the non-success branch
                        // below routes here as well.
                        fl_bottom.setEnabled(true);
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功
                //得到服务器返回的具体内容
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    try{
                        JSONObject jsonObject = new JSONObject(responseText);
                        bl_start = jsonObject.getInt("bl_start");
                    }catch (JSONException e){
                        e.printStackTrace();
                        return;
                    }

                    if(response!=null){
                        response.close();
                    }

                    // The screen choice needs startActivity and preference writes, so it runs on
                    // the main thread after the body is parsed and closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // bl_start 0 opens VideoActivity and 1 opens VoiceInteractActivity.
                            // Each also logs the visit with Util.scanMaPid and the city text, and
                            // may save a first view count.
                            if(bl_start == 0){//未发布

                                //0是视频页面，记录跳转行为
                                if(tv_user_phone_number!=null&&tv_currentCity!=null){
                                    sendRqRecordLog(tv_user_phone_number.getText()+"",Util.scanMaPid+"",tv_currentCity.getText()+"","0");
                                }

                                Intent intent = new Intent(ShouYeActivity.this, VideoActivity.class);
                                intent.putExtra("数据列表",modelLieBiaoRight_temp);
                                intent.putExtra("方案号",modelLieBiaoRight_temp.getP_id());
                                intent.putExtra("用户uid",modelLieBiaoRight_temp.getUserUid());
                                intent.putExtra("用户名",modelLieBiaoRight_temp.getUserName());
                                intent.putExtra("用户手机号",modelLieBiaoRight_temp.getUserPhone());
                                startActivity(intent);

                                if(modelCountList!=null&&modelCountList.size()>0){
                                    modelCountList.clear();
                                }
                                // A single record for this solution with count 1 is saved only
                                // when the countnew file is absent, so pending counts are left as
                                // they are. commit() writes it synchronously, which creates the
                                // file that onResume checks by path.
                                if(!new File(site).exists()){
                                    //初始化modelCount
                                    ModelCount modelCount = new ModelCount();
                                    modelCount.setPid(modelLieBiaoRight_temp.getP_id());//方案号
                                    modelCount.setCount(1);//初始化为查看1次
                                    modelCountList.add(modelCount);

                                    Gson gson;
                                    try{
                                        gson = new Gson();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }

                                    String json;
                                    try {
                                        json = gson.toJson(modelCountList);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }

                                    //创建SP对象
                                    SharedPreferences countPrefs = getSharedPreferences("countnew", MODE_PRIVATE);
                                    //创建编辑器
                                    SharedPreferences.Editor editor = countPrefs.edit();
                                    //保存json格式的字符串
                                    editor.putString("count", json);
                                    //提交事务
                                    editor.commit();
                                }

                            }else if(bl_start == 1){//已发布
                                //1在是语音页面了
                                if(tv_user_phone_number!=null&&tv_currentCity!=null){
                                    sendRqRecordLog(tv_user_phone_number.getText()+"",Util.scanMaPid+"",tv_currentCity.getText()+"","1");
                                }

                                Intent intent = new Intent(ShouYeActivity.this, VoiceInteractActivity.class);
                                intent.putExtra("数据列表", modelLieBiaoRight_temp);
                                intent.putExtra("用户uid", modelLieBiaoRight_temp.getUserUid());
                                intent.putExtra("用户pid", modelLieBiaoRight_temp.getP_id());
                                intent.putExtra("用户名", tv_user_name.getText().toString());
                                intent.putExtra("用户手机号", modelLieBiaoRight_temp.getUserPhone());
                                // The voice screen receives the current user's name and avatar,
                                // while the video screen receives the name stored in the model.
                                intent.putExtra("headImg",head_image_url);

                                Log.d("LSO@Shouye"," modelLieBiaoRight.getHead_image_url() ==  "+modelLieBiaoRight_temp.getHead_image_url());
                                startActivity(intent);

                                if(modelCountList!=null&&modelCountList.size()>0){
                                    modelCountList.clear();
                                }

                                if(!new File(site).exists()){
                                    //初始化modelCount
                                    ModelCount modelCount = new ModelCount();
                                    modelCount.setPid(modelLieBiaoRight_temp.getP_id());//方案号
                                    modelCount.setCount(1);//初始化为查看1次
                                    modelCountList.add(modelCount);

                                    Gson gson;
                                    try{
                                        gson = new Gson();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }

                                    String json;
                                    try {
                                        json = gson.toJson(modelCountList);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }

                                    //创建SP对象
                                    SharedPreferences countPrefs = getSharedPreferences("countnew", MODE_PRIVATE);
                                    //创建编辑器
                                    SharedPreferences.Editor editor = countPrefs.edit();
                                    //保存json格式的字符串
                                    editor.putString("count", json);
                                    //提交事务
                                    editor.commit();
                                }

                            }
                        }
                    });
                }else{
                    //查询失败--底部图片恢复使用
                    response.close();
                    // Non-2xx responses are closed and passed to onFailure directly, so the toast
                    // and the card re-enabling also cover HTTP errors.
                    onFailure(call,new IOException("HTTP "+response.code()));
                }
            }
        });

    }

    //根据输入的方案号和口令获取方案信息
    public void sendRequest_get_fang_an_inner_info(){
        // editTextInputContent has at least 8 characters here, as checked by btn_sure; the first 8
        // are the solution id.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().
                url("https://api.exhibition.example:1200/api/solutions?p_id="+editTextInputContent.substring(0,8)).
                build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShouYeActivity.this,R.string.failed_require_anew,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    try{
                        JSONObject jsonObject = new JSONObject(responseText);
                        // A missing key is printed and parsing stops at that key.
                        bl_startTwo = jsonObject.getInt("bl_start");
                        compere_default = jsonObject.getString("compere_default");
                        compere = jsonObject.getString("compere");
                        password = jsonObject.getString("password");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    response.close();

                    //方案号之后的部分为口令
                    if(!editTextInputContent.substring(8,editTextInputContent.length()).equals(password)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShouYeActivity.this,"该方案不存在",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else if(editTextInputContent.substring(8,editTextInputContent.length()).equals(password)){
                        // bl_start 0 means not yet started, so the user asks to become host; 1
                        // means started, and only a compere equal to the current display name may
                        // enter again. Other values do nothing.
                        if(bl_startTwo == 0){
                            //未开始，申请成为主持人
                            sendRequestWithokHttp_put();
                        }else if(bl_startTwo == 1){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty display name asks the user to set one before
                                    // entering.
                                    if(tv_user_name!=null&&(""+tv_user_name.getText().toString()).length()==0){
                                        Toast.makeText(ShouYeActivity.this,R.string.user_name_empty_anew,Toast.LENGTH_SHORT).show();
                                    }else if(tv_user_name!=null&&(""+tv_user_name.getText().toString()).length()>0){
                                        if(compere!=null&&!compere.equals(tv_user_name.getText().toString())){
                                            Toast.makeText(ShouYeActivity.this,R.string.solution_speaker_existed,Toast.LENGTH_SHORT).show();
                                        }else if(compere!=null&&compere.equals(""+tv_user_name.getText().toString())){
                                            //主持人再次进入
                                            Intent intent = new Intent(ShouYeActivity.this,HostActivity.class);
                                            intent.putExtra("用户uid",uid);
                                            intent.putExtra("方案号",editTextInputContent.substring(0,8));
                                            intent.putExtra("主持人名字",tv_user_name.getText().toString());
                                            intent.putExtra("headImg",head_image_url);
                                            // The 又是主持人 extra marks a returning host for
                                            // HostActivity.
                                            intent.putExtra("又是主持人","又进来");
                                            startActivity(intent);
                                        }
                                    }

                                    // Once a started solution was found, the dialog is closed and
                                    // the keyboard hidden whatever the name check decided.
                                    if(Util.isShowing(speakerDialog)&&Util.isLiving(ShouYeActivity.this)){
                                        speakerDialog.dismiss();
                                        speakerDialog = null;
                                    }

                                    //隐藏键盘
                                    View view = getWindow().peekDecorView();
                                    if(view!=null){
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                                    }
                                }
                            });
                        }
                    }
                }else{
                    response.close();
                    onFailure(call,new IOException("HTTP "+response.code()));
                }
            }
        });
    }

    //申请成为方案的主持人
    public void sendRequestWithokHttp_put(){
        OkHttpClient okHttpClient = new OkHttpClient();

        // The body carries the current phone number and the 8-character solution id; the server
        // answers with status and Msg.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_num",""+tv_user_phone_number.getText().toString());
            jsonObject.put("p_id",editTextInputContent.substring(0,8));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        okHttpClient.newCall(new Request.Builder().
                url("https://api.exhibition.example:1200/api/solutions").
                put(requestBody).
                build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShouYeActivity.this,R.string.failed_require_anew,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    try{
                        JSONObject jsonObject = new JSONObject(responseText);
                        status_put = jsonObject.getInt("status");
                        message_put = jsonObject.getString("Msg");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Msg is shown as sent, for success too. Status 0 opens HostActivity;
                            // any other status only closes the dialog and hides the keyboard.
                            Toast.makeText(ShouYeActivity.this,message_put,Toast.LENGTH_SHORT).show();
                            if(status_put == 0){
                                if(Util.isShowing(speakerDialog)&&Util.isLiving(ShouYeActivity.this)){
                                    speakerDialog.dismiss();
                                    speakerDialog = null;
                                }

                                Intent intent = new Intent(ShouYeActivity.this,HostActivity.class);
                                intent.putExtra("用户uid",uid);
                                intent.putExtra("方案号",editTextInputContent.substring(0,8));
                                intent.putExtra("主持人名字",tv_user_name.getText().toString());
                                intent.putExtra("headImg",head_image_url);
                                startActivity(intent);

                                View view = getWindow().peekDecorView();
                                if(view!=null){
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                                }
                            }else{
                                if(Util.isShowing(speakerDialog)&&Util.isLiving(ShouYeActivity.this)){
                                    speakerDialog.dismiss();
                                    speakerDialog = null;
                                }

                                View view = getWindow().peekDecorView();
                                if(view!=null){
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                                }
                            }
                        }
                    });
                }else{
                    response.close();
                    onFailure(call,new IOException("HTTP "+response.code()));
                }
            }
        });
    }

    //请求方案列表
    public void sendRequestWithOkHttp_get_fang_an_lie_biao(){
        // Stored in the client and request fields. Called on the first build and on each
        // pull-to-refresh.
        client = new OkHttpClient();
        request = new Request.Builder().get().
                url("https://api.exhibition.example:1200/api/solutions").
                build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShouYeActivity.this,R.string.failed_get_list,Toast.LENGTH_SHORT).show();
                        // Marks the failure, so a later tap on the solutions tab shows tv_notice.
                        failed = 0;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String responseText = response.body().string();
                    // Parsing runs on the OkHttp thread; only the adapter work moves to the main
                    // thread at the end of the parser.
                    parseJSONWithJSONObject_fang_an_lie_biao(responseText);
                    response.close();
                }else{
                    response.close();
                    onFailure(call,new IOException("HTTP "+response.code()));
                }
            }
        });
    }

    //解析方案列表，左侧为行业，右侧为各行业下的方案
    public void parseJSONWithJSONObject_fang_an_lie_biao(String responseText){
        try{
            // Each array element is one solution carrying its industry g_name. A body that is not
            // a JSON array throws before anything is cleared; otherwise both lists are cleared
            // first, so a refresh does not duplicate entries.
            JSONArray jsonArray = new JSONArray(responseText);
            modelLieBiaoLeftList.clear();
            modelLieBiaoRightList_storage.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ModelLieBiaoLeft modelLieBiaoLeft = new ModelLieBiaoLeft();
                modelLieBiaoLeft.setG_name(jsonObject.getString("g_name"));
                modelLieBiaoLeft.setPid(jsonObject.getString("p_id"));

                ModelLieBiaoRight modelLieBiaoRight = new ModelLieBiaoRight();
                modelLieBiaoRight.setG_name(jsonObject.getString("g_name"));
                modelLieBiaoRight.setP_id(jsonObject.getString("p_id"));
                modelLieBiaoRight.setName(jsonObject.getString("name"));
                modelLieBiaoRight.setCompere_default(jsonObject.getString("compere_default"));
                modelLieBiaoRight.setCompere(jsonObject.getString("compere"));
                modelLieBiaoRight.setBl_start(jsonObject.getInt("bl_start"));
                modelLieBiaoRight.setBl_mute(jsonObject.getInt("bl_mute"));
                modelLieBiaoRight.setImage_url(jsonObject.getString("image_url"));
                modelLieBiaoRight.setIntro(jsonObject.getString("intro"));
                modelLieBiaoRight.setAudio_url(jsonObject.getString("audio_url"));

                modelLieBiaoLeftList.add(modelLieBiaoLeft);
                modelLieBiaoRightList_storage.add(modelLieBiaoRight);
            }

            //去除重复的行业
            for (int i = 0; i < modelLieBiaoLeftList.size(); i++) {
                for (int j = i + 1; j < modelLieBiaoLeftList.size(); j++) {
                    if (modelLieBiaoLeftList.get(i).getG_name().equals(modelLieBiaoLeftList.get(j).getG_name())) {
                        modelLieBiaoLeftList.remove(j);
                        j--;
                    }
                }
            }

            //按方案号前三位排序
            for (int i = 0; i < modelLieBiaoLeftList.size() - 1; i++) {
                for (int j = i + 1; j < modelLieBiaoLeftList.size(); j++) {
                    if (modelLieBiaoLeftList.get(i).getPid() != null
                            && modelLieBiaoLeftList.get(i).getPid().length() >= 3
                            && modelLieBiaoLeftList.get(j).getPid() != null
                            && modelLieBiaoLeftList.get(j).getPid().length() >= 3
                            && Integer.parseInt(("" + modelLieBiaoLeftList.get(i).getPid()).substring(0, 3))
                            > Integer.parseInt(("" + modelLieBiaoLeftList.get(j).getPid()).substring(0, 3))) {
                        modelLeftTemp = modelLieBiaoLeftList.get(i);
                        modelLieBiaoLeftList.set(i, modelLieBiaoLeftList.get(j));
                        modelLieBiaoLeftList.set(j, modelLeftTemp);
                    }
                }
            }

            //末尾添加一个空的行业
            ModelLieBiaoLeft modelLieBiaoLeftEmpty = new ModelLieBiaoLeft();
            // An extra industry with an empty name always ends the left list, so even an empty
            // response gives one row and one right-hand group; that group gathers any solution
            // whose g_name is empty.
            modelLieBiaoLeftEmpty.setG_name("");
            modelLieBiaoLeftList.add(modelLieBiaoLeftEmpty);

            modelRightTempList.clear();
            // One group per left row, in left-list order, so modelRightTempList.get(i) matches
            // left row i; solutions keep server order inside a group.
            for (int i = 0; i < modelLieBiaoLeftList.size(); i++) {
                List<ModelLieBiaoRight> list = new ArrayList<>();
                for (int j = 0; j < modelLieBiaoRightList_storage.size(); j++) {
                    if (modelLieBiaoLeftList.get(i).getG_name().equals(modelLieBiaoRightList_storage.get(j).getG_name())) {
                        list.add(modelLieBiaoRightList_storage.get(j));
                    }
                }

                //每个行业末尾补两个占位方案
                ModelLieBiaoRight modelLieBiaoRightPlaceholder = new ModelLieBiaoRight();
                // Two fixed placeholder items end every group, the empty one included, so each
                // group has at least two entries.
                modelLieBiaoRightPlaceholder.setImage_url("http://download.exhibition.example/img/S910.png");
                modelLieBiaoRightPlaceholder.setCompere("11");
                modelLieBiaoRightPlaceholder.setCompere_default("11");
                modelLieBiaoRightPlaceholder.setName("ee");

                ModelLieBiaoRight modelLieBiaoRightPlaceholderTwo = new ModelLieBiaoRight();
                modelLieBiaoRightPlaceholderTwo.setImage_url("http://download.exhibition.example/img/S910.png");
                modelLieBiaoRightPlaceholderTwo.setCompere("11");
                modelLieBiaoRightPlaceholderTwo.setCompere_default("11");
                modelLieBiaoRightPlaceholderTwo.setName("ee");

                list.add(modelLieBiaoRightPlaceholder);
                list.add(modelLieBiaoRightPlaceholderTwo);
                modelRightTempList.add(list);
            }

            // Views and adapters are touched only here, on the main thread, after all lists are
            // rebuilt.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tv_notice!=null){
                        tv_notice.setVisibility(View.INVISIBLE);
                    }
                    // The first load creates the swipe view, adapters, layout managers and scroll
                    // handling. A refresh only notifies and refills the right list from
                    // Util.position, with -1 meaning the first industry, then stops the spinner
                    // and clears the flag.
                    if(!Util.isRefresh){
                        initSwipeViewAndsetting();
                        initVariable();
                        setLayoutManager();
                        bindData();
                        scroll_touch_event();
                        handler_receive_message();
                    }else{
                        adapterLieBiaoLeftList.notifyDataSetChanged();
                        if(Util.position == -1){
                            for (int i = 0; i < modelRightTempList.get(0).size(); i++) {
                                modelLieBiaoRightList.add((ModelLieBiaoRight) modelRightTempList.get(0).get(i));
                            }
                            adapterLieBiaoRightList.notifyDataSetChanged();
                        }else{
                            for (int i = 0; i < modelRightTempList.get(Util.position).size(); i++) {
                                modelLieBiaoRightList.add((ModelLieBiaoRight) modelRightTempList.get(Util.position).get(i));
                            }
                            adapterLieBiaoRightList.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        Util.isRefresh = false;
                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private int lastVisibleItemTwo;
    private int lastVisibleItemThree;

    /**
     * Message code for the update prompt in mHandler.
     */
    private static final int GETXML = 3;

    /*第6部分  软件升级检测*/

    //统计功能模块
    public void sendRqRecordOperateTime(String p_num){
        // GET recording activity for the phone number; success and failure are both left
        // unhandled.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().
                url("https://api.exhibition.example:1200/api/logs/record?p_num="+p_num).
                build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });

    }

    /**
     * Posts one visit record with all four values as strings; bl_start is 0 for the video screen
     * and 1 for the voice screen.
     */
    public void sendRqRecordLog(String p_num,String p_id,String location,String bl_start){
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_num",p_num+"");
            jsonObject.put("p_id",p_id+"");
            jsonObject.put("location",location+"");
            jsonObject.put("bl_start",bl_start+"");
        } catch (JSONException e) {
            e.printStackTrace();
            return;//JSON出错后程序直接停止调用
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        okHttpClient.newCall(new Request.Builder().
                url("https://api.exhibition.example:1200/api/logs/logrecord").
                post(requestBody).
                build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //超时会出错请不出来，但不影响整个软件。
            }
        });
    }

    private View view_change_account,//切换用户
            view_is_host,//我是主讲人
            view_phone_meeting;//电话会议

    /**
     * Created with the activity on the main thread, so the download thread posts here to move the
     * progress bar and to start installation.
     */
    private Handler mHandler = new Handler(){//处理下载进度和安装消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // DOWNLOAD moves the bar to the percentage last stored in progress, DOWNLOAD_FINISH
            // starts installation and GETXML shows the update prompt.
            switch (msg.what){
                case DOWNLOAD:
                    //设置进度条位置
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    //安装文件
                    installApk();
                    break;
                case GETXML:
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    //下载apk的线程
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            //判断SD卡是否存在，并且是否具有读写权限
            try {
                // Requires mounted external storage; otherwise nothing is downloaded and only the
                // dialog is dismissed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    //获取SDCard的路径
                    String sdPath = Environment.getExternalStorageDirectory() + "/";
                    // Saved as openhouse/openhouse.apk under the external storage root; mkdir
                    // creates the folder when it is absent.
                    mSavePath = sdPath +"openhouse";
                    URL url = new URL("http://download.exhibition.example/app.apk");
                    //创建连接
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    //获取文件大小
                    int length = conn.getContentLength();
                    //创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    //判断文件名是否存在
                    if (!file.exists()){
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath,"openhouse.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // count adds up the bytes read, and progress is count / length × 100,
                    // truncated: 512,000 of 2,048,000 bytes gives 25. Every 1 KB read posts a
                    // DOWNLOAD message.
                    int count = 0;
                    //缓存
                    byte buf[] = new byte[1024];
                    //写入到文件中
                    do{
                        int numRead = is.read(buf);
                        count += numRead;
                        //计算进度条的位置
                        progress = (int) (((float) count /length)*100);
                        //更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of 0 or less ends the loop and sends DOWNLOAD_FINISH.
                        // cancelUpdate, set by the dialog's cancel button, is checked after each
                        // written chunk, and a cancelled download sends no finish message.
                        if (numRead <= 0){
                            //下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;

                        }
                        //写入文件
                        fos.write(buf, 0 ,numRead);
                    }while (!cancelUpdate);//点击取消就停止下载
                    // Streams are closed only after the loop ends normally; an IOException skips
                    // to the catch blocks.
                    fos.close();
                    is.close();

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    //安装apk文件
    private void installApk(){
        // Only a file that exists and passes hasSameSigner is installed; a file that fails the
        // check is deleted.
        File apkFile = new File(mSavePath,"openhouse.apk");
        if (!apkFile.exists()){
            return;
        }
        //安装包必须是本应用且签名一致
        if (!hasSameSigner(apkFile)){
            apkFile.delete();
            return;
        }
        //通过Intent进行安装
        Intent i = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file URI cannot be handed to another app, so the APK is shared through the
        // FileProvider authority with a read grant. setFlags replaces any earlier flags, leaving
        // only that grant.
        if (Build.VERSION.SDK_INT>=24){
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(mSelfActivity, "com.example.exhibition.fileProvider", apkFile);
            i.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        }else {
            // Older releases take a plain file URI, with NEW_TASK set.
            i.setDataAndType(Uri.fromFile(new File(mSavePath, "openhouse.apk")), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mSelfActivity.startActivity(i);
    }

    //比较安装包与当前应用的包名和签名
    private boolean hasSameSigner(File apkFile){
        PackageManager pm = getPackageManager();
        // The archive must parse, carry signatures and have this app's package name. After that,
        // the installed and archive signature arrays must be equal element by element, in the same
        // order.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)){
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }
    }

    // 创建一个弹窗对话框
    private void showNoticeDialog(){
        // 创建一个弹窗提示更新
        AlertDialog alertDialog = new AlertDialog.Builder(mSelfActivity)
                .setTitle(R.string.soft_update_title)
                .setMessage(R.string.soft_update_info)
                .setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //显示下载对话框
                        showDownloadDialog();
                    }
                }).create();
        // Only the update button closes it: outside taps are off, back key-down and search key-up
        // are consumed, and there is no negative button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the progress dialog, then starts downloadApkThread. mProgress is assigned before the
     * thread starts, so the first DOWNLOAD message finds the bar.
     */
    private void showDownloadDialog(){
        //构造软件下载对话框
        View v = LayoutInflater.from(mSelfActivity).inflate(R.layout.softupdate_progress,null);
        // 初始化ProgressBar
        mProgress = v.findViewById(R.id.update_progress);
        mDownloadDialog = new AlertDialog.Builder(mSelfActivity)
                .setTitle(R.string.soft_update_title)
                .setView(v)
                .setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelUpdate = true;
                    }
                }).create();

        mDownloadDialog.setCanceledOnTouchOutside(false);

        // Shown before the key listener is set; cancel is the way to stop the download early.
        mDownloadDialog.show();
        //禁止用户点击返回键和搜索键
        mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        //下载文件
        downloadApkThread downloadThread = new downloadApkThread();
        downloadThread.start();
    }

    //发送请求
    public void sendRequestTestVersion(){

        OkHttpClient okHttpClient = new OkHttpClient();

        // Sends os, versionCode and the last two characters of versionName as build_num:
        // versionName 1.0.12 sends 12. versionName needs at least two characters, or substring
        // throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os","android");
            jsonObject.put("version_code",code);
            jsonObject.put("build_num",version_name.substring(version_name.length()-2,version_name.length()));
        } catch (JSONException e) {
            e.printStackTrace();
            return;//JSON出错后程序直接停止调用
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        okHttpClient.newCall(new Request.Builder().
                url("https://api.exhibition.example:1200/api/versions").
                post(requestBody).
                build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the blocking dialog whose button finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAlertDialogTestTwo();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the success check; a non-success response gets no
                // prompt.
                final String responseText = response.body().string();
                if(response.isSuccessful()){
                    try{
                        JSONObject jsonObject = new JSONObject(responseText);

                        build_num = jsonObject.getInt("build_num");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's build_num is compared with the local versionCode: code
                            // 11 and build_num 12 show the prompt, and an equal or higher code
                            // shows nothing. A failed parse leaves build_num at its earlier value,
                            // 0 at first, so no prompt.
                            if(code < build_num){
                                showNoticeDialog();//弹窗提示更新
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Blocking dialog with the version_dialog_layout content; its button dismisses it and finishes
     * the activity. It is built the same way as initAlertDialogTestTwo and
     * initAlertDialogTestThree, differing only in layout and field.
     */
    public void initAlertDialogTest(){
        //初始化builder
        dialogTest1 = new AlertDialog.Builder(this).create();//传入当前的activity
        dialogTest1.setCancelable(false);
        dialogTest1.setCanceledOnTouchOutside(false);
        dialogTest1.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        if(!Util.isLiving(ShouYeActivity.this)){
            return;
        }
        dialogTest1.show();

        View view = LayoutInflater.from(this).inflate(R.layout.version_dialog_layout,null);
        dialogTest1.getWindow().setContentView(view);

        //两个代表宽和高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip_to_px(this,220),dip_to_px(this,90));//传入具体的值
        dialogTest1.getWindow().setLayout(lp.width,lp.height);//长度和宽度
        dialogTest1.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_two);
        dialogTest1.getWindow().setGravity(Gravity.CENTER);//设置对话框显示在中央
        Button btn = view.findViewById(R.id.btn);
        // Nulling the field after dismissal lets the next call build a fresh dialog.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                if (Util.isShowing(dialogTest1)) {
                    if (Util.isLiving(ShouYeActivity.this)) {
                        dialogTest1.dismiss();
                        dialogTest1 = null;
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Shown when the version request fails. It blocks the same way and uses
     * version_dialog_layout_two.
     */
    public void initAlertDialogTestTwo(){
        //初始化builder
        dialogTest2 = new AlertDialog.Builder(this).create();//传入当前的activity
        dialogTest2.setCancelable(false);
        dialogTest2.setCanceledOnTouchOutside(false);
        dialogTest2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //假如说，keyCode = 4
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        if(!Util.isLiving(ShouYeActivity.this)){
            return;
        }
        dialogTest2.show();

        View view = LayoutInflater.from(this).inflate(R.layout.version_dialog_layout_two,null);
        dialogTest2.getWindow().setContentView(view);

        //两个代表宽和高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip_to_px(this,220),dip_to_px(this,90));//传入具体的值
        dialogTest2.getWindow().setLayout(lp.width,lp.height);//长度和宽度
        dialogTest2.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background_two);
        dialogTest2.getWindow().setGravity(Gravity.CENTER);//设置对话框显示在中央
        Button btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                if (Util.isShowing(dialogTest2)) {
                    if (Util.isLiving(ShouYeActivity.this)) {
                        dialogTest2.dismiss();
                        dialogTest2 = null;
                    }
                    finish();
                }
            }
        });
    }

}
