/*
 * Shows the meetings from an HTTP GET as a two-column grid. A JSON array is parsed into
 * ModelMeetting objects in modelMeettingList, the list object the adapter is built around.
 * Pull-to-refresh, and onResume when Util.isOrNotSwipe is set, empty that list, fetch again and
 * notify the adapter. A lookup by phone number decides whether the add icon appears, and the icon
 * opens CreateMeetingActivity. An in-page overlay (sliding form, dim mask, close icon, date/time
 * picker panel) posts a new meeting, and a 10 ms timer drives a UI Handler that shows clear icons,
 * caches inputs and shifts the form once per keyboard appearance, which a global layout listener
 * detects. Every view or list change made from a network callback runs inside runOnUiThread.
 */
package com.example.exhibition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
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
 * Acts as its own click listener (for the close icon), slide-animation listener (for the form) and
 * refresh listener (for the swipe layout), so those callbacks below serve those widgets only.
 */
public class MeetingActivity extends Activity implements View.OnClickListener,Animator.AnimatorListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so the value read from the launching Intent is shared by every instance of this
     * activity. It is sent as the creator of new meetings, used as the p_num query of the admin
     * lookup and forwarded to CreateMeetingActivity.
     */
    public static String phoneNumberIntentValue;
    /**
     * Filled from the launching Intent together with the phone number.
     */
    public static String userNameIntentValue;
    /**
     * The add icon. It is made visible only when the user lookup returns bl_admin 1, disabled
     * while CreateMeetingActivity is being launched, and re-enabled in onResume and whenever the
     * overlay is dismissed.
     */
    private ImageView iv_add;
    /**
     * The grid receives its layout manager and adapter only after the first successful list load,
     * so before that it stays empty.
     */
    private RecyclerView recyclerView_meetting;
    /**
     * Recreated by initVariable on every successful initial load, always with two columns.
     */
    private GridLayoutManager gridLayoutManager;
    //由RecyclerList拆分的MeetingList实体类
    private List<ModelMeetting> modelMeettingList = new ArrayList<>();
    //会议列表适配器
    private AdapterMeetingList adapterMeetingList;
    //覆盖上去的View
    private View view_inflate;
    //平移动画的对象
    private ObjectAnimator objectTranslateAnimator;
    //view的尺寸变量
    //弹出布局View的长/宽
    private int inflate_view_width,inflate_view_height;
    //弹出布局View的开始位置
    private float inflate_view_X_old,inflate_view_Y_old;
    //弹出布局View的结束位置
    private float inflate_view_X_new,inflate_view_Y_new;
    //删除掉图片大小
    private int imageView_delete_width,imageView_delete_height;
    //删除掉图片的开始位置
    private float imageView_delete_X_old,imageView_delete_Y_old;
    //删除叉的大小
    final private int DELETE_PICTURE_HEIGHT = 35;
    /**
     * Close icon created by initInflateAnimationView at the form's top-right corner. Its click
     * goes to onClick, which dismisses the whole overlay.
     */
    private ImageView imageView_delete;
    /**
     * Background image of the close icon, loaded with the activity theme.
     */
    private Drawable drawable;
    //背景弹出遮罩
    private View view_background;
    //清空输入框的drawable
    private Drawable drawable_delete;
    //三个输入的名称
    private EditText et_meeting_theme;
    /**
     * With et_meeting_theme and et_host, these fields are only assigned once
     * initInflateAnimationView has inflated the form, and the timer handler reads all three on
     * every tick.
     */
    private EditText et_password;
    private EditText et_host;
    //三个输入框的内容
    private String et_meeting_theme_input;
    /**
     * Copied from the EditTexts on every timer tick. The create request reads these cached copies,
     * so they can trail the typed text by up to one 10 ms tick.
     */
    private String et_password_input;
    private String et_host_input;
    //开始时间和结束时间
    private TextView tv_start_time;
    /**
     * Its text is sent unchanged as e_date. Only the picker's confirm button writes it.
     */
    private TextView tv_end_time;
    //添加按钮
    private Button btn_create;
    //全布局
    private FrameLayout fl_fu;
    //时间/日期pickerView
    private DatePicker datePicker;
    /**
     * Switched to 24-hour mode so the confirmed hour is 0–23.
     */
    private TimePicker timePicker;
    /**
     * Picker panel. It counts as hidden exactly when its Y equals the screen height, and every
     * show/hide check below compares against that value.
     */
    private View view_inflate_picker;
    /**
     * Cancel and confirm buttons (ids cancel and is_true). Their clicks are handled by id in
     * onclick.
     */
    private Button btn_false;
    private Button btn_true;
    //定时器
    private Timer timer;
    //输入界面上移距离
    private float differenceValue;
    //键盘显示和隐藏的高度
    private int keyboardHeight = 0;
    //handler消息处理机制
    private Handler handler;
    //刷新组件
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Msg text from the last successful create response. If that response fails to parse, the
     * earlier value is kept and shown instead.
     */
    private String msg_create_meeting;
    //判断键盘是否显示
    private boolean visible;
    /**
     * Visibility seen on the previous layout pass, so the keyboard height is recorded only on a
     * hidden-to-shown change.
     */
    private boolean isVisiableForLast = false;
    /**
     * Screen Y of the keyboard's top edge, recomputed by the handler before each shift.
     */
    private float keyBoard_Y;
    /**
     * Kept in a field so the same listener instance stays referenced after registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    /**
     * Screen Y of the form's top, and below it the form's bottom (top plus inflate_view_height).
     */
    private int view_inflate_Y;
    private int view_inflate_bottom_Y;
    /**
     * Gap in pixels the handler tries to leave between the form's bottom and the keyboard's top.
     */
    private int correct_difference;
    /**
     * Together with formMovedForKeyboard this forms a two-state switch: pending/not-moved means
     * waiting for a keyboard; the handler flips it to done/moved after one adjustment, and hiding
     * the keyboard, tapping a time field or dismissing the overlay flips it back.
     */
    private Boolean formMovePending = true;
    private Boolean formMovedForKeyboard = false;
    /**
     * Pair telling the picker's confirm button which field to fill. Start tap gives start
     * false/end true, end tap gives start true/end false, and the initial true/true fills neither.
     */
    private Boolean startTime = true;
    private Boolean endTime = true;
    /**
     * Written on an OkHttp thread, then read on the UI thread. It stays 0 if the lookup fails or
     * its JSON has no integer bl_admin.
     */
    private int bl_admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, which Android enforces. The
        // Intent values are read before sendRequestQueryUserInfo because its URL embeds the phone
        // number.
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        changeStatusBarBackground();
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局
        setContentView(R.layout.meeting_list);
        //获取intent传递过来的参数
        getIntentValue();
        //初始化View
        initView();
        // Runs in parallel with the list request; the two callbacks may finish in either order.
        sendRequestQueryUserInfo();
        //initSwipeViewAndsetting
        initSwipeViewAndsetting();
        // swipeRefreshLayout is assigned just above because both outcomes of this request call
        // setRefreshing on it.
        sendRequestWithOkHttpGetMeetingList();
    }

    //方法:改变状态栏颜色
    public void changeStatusBarBackground(){
        // Paints the status bar black before the layout is set.
        getWindow().setStatusBarColor(Color.BLACK);
    }

    //方法:获取intent传递过来的参数
    public void getIntentValue(){
        // getStringExtra yields null when the launching Intent lacks that extra.
        phoneNumberIntentValue = getIntent().getStringExtra("手机号");
        userNameIntentValue = getIntent().getStringExtra("用户名");
    }

    //方法:发起Http请求获取会议列表
    public void sendRequestWithOkHttpGetMeetingList(){
        // A new client per call. enqueue runs the request on OkHttp's threads, so neither callback
        // below may touch views directly.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://conference-api.example:1200/api/meetings")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调在子线程，切回UI线程提示错误信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeetingActivity.this,R.string.failed_get_conference_list,Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a 2xx status. The body is read fully into a String before the
                // response is closed, since it cannot be read after closing.
                if(response.isSuccessful())
                {
                    final String modelMeettingListJsonString = response.body().string();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //解析JSon字符串
                            modelMeettingList.clear();
                            // The list is emptied first so a reload replaces the meetings instead
                            // of appending duplicates.
                            parseJSONWithJSONObject(modelMeettingListJsonString);
                            //处理控件操作
                            initVariable();
                            setGridLayoutManager();
                            bindData();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    response.close();
                    // A non-2xx status is turned into a synthetic IOException and routed through
                    // onFailure, so the user gets the same toast and the spinner stops either way.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    //方法:解析后台传过来的JSON字符串
    public void parseJSONWithJSONObject(String modelMeettingListJSON){
        // Converts the JSON array text into ModelMeetting objects appended to modelMeettingList.
        // Callers clear the list first.
        String mId;
        String creater;
        String m_Name;
        String compere;
        String password;
        String bl_visible;
        String c_date;
        try {
            // The body must be a top-level array whose elements are objects carrying m_id,
            // creater, m_name, compere, password, bl_visible, c_date and e_date.
            JSONArray jsonArray = new JSONArray(modelMeettingListJSON);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ModelMeetting modelMeetting = new ModelMeetting();
                mId = jsonObject.getString("m_id");
                creater = jsonObject.getString("creater");
                m_Name = jsonObject.getString("m_name");
                compere = jsonObject.getString("compere");
                password = jsonObject.getString("password");
                bl_visible = jsonObject.getString("bl_visible");
                // Assumes c_date and e_date look like yyyy-MM-dd?HH:mm…. Characters 0–9 give the
                // date, characters 11–15 give HH:mm, and m_time becomes "HH:mm-HH:mm" from start
                // and end.
                c_date = jsonObject.getString("c_date").substring(0,10);
                String c_time = jsonObject.getString("c_date").substring(11,16);
                String e_time = jsonObject.getString("e_date").substring(11,16);
                modelMeetting.setM_id(mId);
                modelMeetting.setCreater(creater);
                modelMeetting.setM_name(m_Name);
                modelMeetting.setCompere(compere);
                modelMeetting.setPassword(password);
                modelMeetting.setBl_visible(bl_visible);
                modelMeetting.setM_date(c_date);
                modelMeetting.setM_time(c_time+"-"+e_time);
                modelMeettingList.add(modelMeetting);
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    //方法:发起Http请求刷新获取会议列表
    public void sendRequestWithOkHttpGetMeetingList_refresh(){
        // Same request and failure path as the initial load. On success it only refills the
        // existing list and notifies adapterMeetingList, so it requires the adapter to exist,
        // which onRefresh checks before calling.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://conference-api.example:1200/api/meetings")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调在子线程，切回UI线程提示错误信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeetingActivity.this,R.string.failed_get_conference_list,Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful())
                {
                    final String modelMeettingListJsonString = response.body().string();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //解析JSon字符串
                            modelMeettingList.clear();
                            parseJSONWithJSONObject(modelMeettingListJsonString);
                            //处理控件操作
                            adapterMeetingList.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    //方法:解析后台传过来的JSON字符串
    public void parseJSONWithJSONObject_refresh(String modelMeettingListJSON){
        String mId;
        String creater;
        String m_Name;
        String compere;
        String password;
        String bl_visible;
        try {
            JSONArray jsonArray = new JSONArray(modelMeettingListJSON);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ModelMeetting modelMeetting = new ModelMeetting();
                mId = jsonObject.getString("m_id");
                creater = jsonObject.getString("creater");
                m_Name = jsonObject.getString("m_name");
                compere = jsonObject.getString("compere");
                password = jsonObject.getString("password");
                bl_visible = jsonObject.getString("bl_visible");
                String c_date = jsonObject.getString("c_date").substring(0,10);
                String c_time = jsonObject.getString("c_date").substring(11,16);
                String e_time = jsonObject.getString("e_date").substring(11,16);
                modelMeetting.setM_id(mId);
                modelMeetting.setCreater(creater);
                modelMeetting.setM_name(m_Name);
                modelMeetting.setCompere(compere);
                modelMeetting.setPassword(password);
                modelMeetting.setBl_visible(bl_visible);
                modelMeetting.setM_date(c_date);
                modelMeetting.setM_time(c_time + "-" + e_time);
                modelMeettingList.add(modelMeetting);
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    //方法:用OkHttp框架发起post请求创建会议
    public void sendRequestWithokHttp_post_create_meeting(){
        // Posts the cached form inputs as a JSON object and, on either outcome, dismisses the
        // overlay the same way onClick does.
        OkHttpClient okHttpClient = new OkHttpClient();
        //用于封装POST上传的数据
        MediaType mediaType = MediaType.parse("application/json");
        // Keys m_name, compere, c_date, e_date, password and creater. The two dates are the
        // TextViews' displayed text, in the format the picker's confirm button writes.
        JSONObject meetingJson=new JSONObject();
        try {
            meetingJson.put("m_name",et_meeting_theme_input);
            meetingJson.put("compere",et_host_input);
            meetingJson.put("c_date",tv_start_time.getText());
            meetingJson.put("e_date",tv_end_time.getText());
            meetingJson.put("password",et_password_input);
            // The creator is the phone number from the launching Intent, so it is null if that
            // extra was missing.
            meetingJson.put("creater",phoneNumberIntentValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the serialised JSON string with media type application/json.
        RequestBody requestBody = RequestBody.create(mediaType,meetingJson.toString());
        Request request = new Request.Builder()
                .url("https://conference-api.example:1200/api/meetings")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //注意:这里我们是利用runOnUiThread解决子线程不能操作UI线程来提示错误信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same dismissal as onClick follows: fade the mask, remove mask, form
                        // and close icon, re-enable the add icon, hide the keyboard and park the
                        // picker.
                        Toast.makeText(MeetingActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                        AlphaAnimation animation = new AlphaAnimation(0.7f,0f);
                        animation.setDuration(500);
                        view_background.setAnimation(animation);
                        animation.start();
                        animation.setAnimationListener(new Animation.AnimationListener() {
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
                        //移掉方框和背景
                        fl_fu.removeView(view_background);
                        fl_fu.removeView(view_inflate);
                        fl_fu.removeView(imageView_delete);
                        //iv_add按钮重新恢复可点击状态
                        iv_add.setEnabled(true);
                        // peekDecorView returns null if the window has no decor yet. The keyboard
                        // is hidden only when the layout listener last saw it open, and the flags
                        // are reset so a later keyboard triggers a new shift.
                        View view = getWindow().peekDecorView();
                        if (view != null && MeetingActivity.this.visible) {
                            InputMethodManager inputmethodmanager = (InputMethodManager) MeetingActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            keyboardHeight = 0;
                            formMovePending = true;
                            formMovedForKeyboard = false;
                        }
                        // The picker is parked below the screen rather than removed, so the next
                        // time-field tap can slide it back in.
                        if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
                            view_inflate_picker.setX(0);
                            view_inflate_picker.setY(getScreenHeight());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response dismisses the overlay; any other status leaves the
                // form open with nothing shown.
                if(response.isSuccessful()){
                    String msg = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // Msg is parsed on the OkHttp thread into a field that the UI-thread
                        // Runnable then toasts.
                        msg_create_meeting = jsonObject.getString("Msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //注意:这里我们是利用runOnUiThread解决子线程不能操作UI线程来提示信息
                    Log.i("MeetingActivity","[]"+msg);
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MeetingActivity.this, msg_create_meeting, Toast.LENGTH_SHORT).show();
                            AlphaAnimation animation = new AlphaAnimation(0.7f,0f);
                            animation.setDuration(500);
                            view_background.setAnimation(animation);
                            animation.start();
                            animation.setAnimationListener(new Animation.AnimationListener() {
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
                            //移掉方框和背景
                            fl_fu.removeView(view_background);
                            fl_fu.removeView(view_inflate);
                            fl_fu.removeView(imageView_delete);
                            //iv_add按钮重新恢复可点击状态
                            iv_add.setEnabled(true);
                            View view = getWindow().peekDecorView();
                            if (view != null && MeetingActivity.this.visible) {
                                InputMethodManager inputmethodmanager = (InputMethodManager) MeetingActivity.this
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                keyboardHeight = 0;
                                formMovePending = true;
                                formMovedForKeyboard = false;
                            }
                            if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
                                view_inflate_picker.setX(0);
                                view_inflate_picker.setY(getScreenHeight());
                            }
                        }
                    });
                }
            }
        });
    }

    //方法:获取删除详情View的图片
    public void getDeleteDrawable(){
        // Gray 35×35 pixel clear icon. setCompoundDrawables draws a drawable at its own bounds, so
        // setBounds is required or the icon would have zero size.
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two,getTheme());
        drawable_delete.setTint(Color.GRAY);
        drawable_delete.setBounds(0,0,DELETE_PICTURE_HEIGHT,DELETE_PICTURE_HEIGHT);
    }

    //方法:清空Edittext上的文字
    public void editTextOnTouchEvent(final EditText editText){
        // Returns false so the EditText still handles every touch (focus, cursor) after a possible
        // clear.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    //获取控件的宽高
                    int width = editText.getWidth();
                    int height = editText.getHeight();
                    //点击的x,y坐标
                    float x = event.getX();
                    float y = event.getY();
                    //true 清空输入框/false 不清除
                    boolean isNeed_clear = false;
                    //点击的x坐标在 ( 控件的宽-图标的宽度-右边距 <= x <= 控件的宽-右边距 )之间
                    int leftEdge = width -DELETE_PICTURE_HEIGHT-editText.getPaddingRight();
                    int rightEdge = width-editText.getPaddingRight();
                    if (x>=leftEdge && x<=rightEdge ){
                        isNeed_clear = true;
                    }
                    if ((isNeed_clear) && ( y >= (height -DELETE_PICTURE_HEIGHT) / 2 && y <= ((height -DELETE_PICTURE_HEIGHT) / 2 + DELETE_PICTURE_HEIGHT))) {
                        editText.setText("");
                    }
                }
                return false;
            }
        });
    }

    //方法:执行定时任务
    public void excuteTimerTask(){
        //定义输入框与键盘之间的差异值
        correct_difference = px_to_dip(this,280);
        timer = new Timer();
        // A Handler built without a Looper binds to the calling thread, so this must run on the UI
        // thread. The timer thread then only posts messages, and all view work happens here.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Needs initInflateAnimationView and getDeleteDrawable to have run first: the
                // three EditTexts and drawable_delete are read on every tick.
                et_meeting_theme_input = et_meeting_theme.getText().toString();
                et_password_input = et_password.getText().toString();
                et_host_input = et_host.getText().toString();
                // Each field shows the clear icon only while it is non-empty and focused. Empty or
                // unfocused fields show no compound drawable.
                if (TextUtils.isEmpty(et_meeting_theme_input)) {
                    et_meeting_theme.setCompoundDrawables(null, null, null, null);
                }else if(!TextUtils.isEmpty(et_meeting_theme_input) && et_meeting_theme.isFocused()){
                    et_meeting_theme.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_meeting_theme_input) && !et_meeting_theme.isFocused()) {
                    et_meeting_theme.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_password_input)) {
                    et_password.setCompoundDrawables(null, null, null, null);
                }else if(!TextUtils.isEmpty(et_password_input) && et_password.isFocused()){
                    et_password.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_password_input) && !et_password.isFocused()) {
                    et_password.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_host_input)) {
                    et_host.setCompoundDrawables(null, null, null, null);
                }else if(!TextUtils.isEmpty(et_host_input) && et_host.isFocused()){
                    et_host.setCompoundDrawables(null,null,drawable_delete,null);
                }else if(!TextUtils.isEmpty(et_host_input) && !et_host.isFocused()) {
                    et_host.setCompoundDrawables(null, null, null, null);
                }
                // Runs once per keyboard appearance: it needs a recorded keyboard height, an
                // inflated form and the pending/not-moved state.
                if(formMovePending && keyboardHeight > 0 && view_inflate != null && formMovedForKeyboard == false){
                    // getWindowHeight adds status and navigation bar heights, so this equals
                    // status bar height plus screen height minus keyboard height, the keyboard's
                    // top edge.
                    keyBoard_Y = getWindowHeight() - getNavigationHeight() - keyboardHeight;
                    int[] locationInflate = new int[2];
                    view_inflate.getLocationOnScreen(locationInflate);
                    view_inflate_Y = locationInflate[1];
                    view_inflate_bottom_Y = view_inflate_Y + inflate_view_height;
                    // Form fully above the keyboard. For keyboard top 1400, form bottom 1000 and
                    // gap target 140: a gap of 400 exceeds 140, so the form moves down by 260 from
                    // its resting Y.
                    if(view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y < keyBoard_Y){
                        if(keyBoard_Y - view_inflate_bottom_Y > correct_difference){
                            differenceValue = keyBoard_Y -view_inflate_bottom_Y - correct_difference;
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new + differenceValue);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old + differenceValue);
                        }else if(keyBoard_Y - view_inflate_bottom_Y < correct_difference){
                            float differenceValue_two = correct_difference - (keyBoard_Y - view_inflate_bottom_Y);
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new - differenceValue_two);
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old - differenceValue_two);
                        }
                    }else if (view_inflate_bottom_Y > 0 && keyBoard_Y > 0 && view_inflate_bottom_Y > keyBoard_Y){
                        float differenceValue_three = view_inflate_bottom_Y - keyBoard_Y + correct_difference;
                        view_inflate.setX(inflate_view_X_new);
                        view_inflate.setY(inflate_view_Y_new - differenceValue_three);
                        imageView_delete.setX(imageView_delete_X_old);
                        imageView_delete.setY(imageView_delete_Y_old - differenceValue_three);
                    }
                    // The flags flip even when no branch moved the form, so each keyboard
                    // appearance gets exactly one attempt.
                    formMovePending = false;
                    formMovedForKeyboard = true;
                }
            }
        };
        // No delay and a 10 ms period, about 100 messages a second, until onDestroy cancels the
        // timer.
        timer.schedule(new MyTimerTask(),0,10);
    }

    //方法:iv_add按钮重新恢复可点击状态，需要时刷新列表
    @Override
    protected void onResume() {
        // Re-enables the add icon disabled when CreateMeetingActivity was started.
        super.onResume();
        if(iv_add != null){
            iv_add.setEnabled(true);
        }
        // Util.isOrNotSwipe is a static flag cleared in onDestroy. post defers the spinner until
        // the layout can draw it, then reloads through onRefresh.
        if(swipeRefreshLayout != null && Util.isOrNotSwipe == true){
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }

    //定时任务类
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Posts message 0 only. handler is assigned in excuteTimerTask before the timer is
            // scheduled, so it is set by the first tick.
            handler.sendEmptyMessage(0);
        }
    }

    //方法:添加键盘的显示监听
    public void addOnSoftKeyBoardVisibleListener(){
        // Infers keyboard state from the decor view's visible frame on every layout pass, feeding
        // visible and keyboardHeight to the timer handler.
        final View decorView = getWindow().getDecorView();
        onGlobalLayoutListener =new

                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //应用可以显示的区域
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        //可见区域高度
                        int visibleHeight = r.bottom - r.top;
                        //应用区域加上底部导航栏区域高度
                        int decorViewHeight = decorView.getHeight();
                        //如果(应用可以显示的区域高度 / 窗口高度) < 0.8 就说明键盘是打开的
                        visible = ((double) visibleHeight / decorViewHeight) < 0.8;
                        //如果键盘不可见，悬浮框的view不为空，而且输入界面已上移过，就恢复原位置
                        if(!visible && imageView_delete != null && view_inflate != null && formMovedForKeyboard == true && formMovePending == false) {
                            Log.i("MeetingActivity","走进来");
                            imageView_delete.setX(imageView_delete_X_old);
                            imageView_delete.setY(imageView_delete_Y_old);
                            view_inflate.setX(inflate_view_X_new);
                            view_inflate.setY(inflate_view_Y_new);
                            keyboardHeight = 0;
                            formMovePending = true;
                            formMovedForKeyboard = false;
                        }
                        //键盘刚弹出时记录键盘高度
                        if (visible && visible != isVisiableForLast) {
                            // Recorded only on the hidden-to-shown change: 2000 − 1200 gives 800.
                            // While the keyboard stays up the value is not rewritten.
                            keyboardHeight = decorViewHeight - visibleHeight;
                        }
                        // 当次的键盘状态保存到标志变量
                        isVisiableForLast = visible;
                    }
                };
        decorView.getViewTreeObserver().

                addOnGlobalLayoutListener(onGlobalLayoutListener);

    }

    //刷新过程绑定的方法
    @Override
    public void onRefresh() {
        // Before the first successful load there is no adapter. A swipe then retries the full
        // first load, which builds the adapter; otherwise the swipe just returns.
        if(swipeRefreshLayout == null || adapterMeetingList== null || recyclerView_meetting == null || modelMeettingList == null){
            //首次加载失败时重新加载列表
            if(swipeRefreshLayout != null && adapterMeetingList == null){
                sendRequestWithOkHttpGetMeetingList();
            }
            return;
        }
        // Empties the grid at once so stale meetings are not shown while the refresh request is in
        // flight.
        modelMeettingList.clear();
        adapterMeetingList.notifyDataSetChanged();
        sendRequestWithOkHttpGetMeetingList_refresh();

    }

    //方法:刷新组件设置和监听器设置
    public void initSwipeViewAndsetting(){
        // Must run before any list callback, since both of them call setRefreshing on this field.
        swipeRefreshLayout = findViewById(R.id.srl);
        //刷新背景
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //刷新图标
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        //绑定
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    //方法:发起Http请求根据手机号查会议列表权限
    public void sendRequestQueryUserInfo(){
        // Fetches the user record for the phone number to decide whether the add icon is shown.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://conference-api.example:1200/api/users?p_num="+phoneNumberIntentValue)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeetingActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String userInfo= response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(userInfo);
                        // getInt accepts a number or a numeric string. A JSONException leaves
                        // bl_admin at its previous value.
                        bl_admin = jsonObject.getInt("bl_admin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only 1 makes the icon visible; any other value leaves its visibility
                            // as it was.
                            if(bl_admin == 1){
                                iv_add.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    //方法:初始化View
    public void initView(){
        // Only the add icon and grid live in the base layout; the form views are looked up later
        // inside the inflated overlay.
        iv_add = findViewById(R.id.iv_meeting_list_top_three);
        recyclerView_meetting = findViewById(R.id.rv_meeting_list_interact);
    }

    //方法:初始化数据
    public void initVariable(){
        //第二个参数是SpanCount，每排显示的数量
        gridLayoutManager = new GridLayoutManager(this,2);
        //new适配器
        adapterMeetingList = new AdapterMeetingList(modelMeettingList,this);
    }

    //方法:绑定GridLayoutManager
    public void setGridLayoutManager(){
        recyclerView_meetting.setLayoutManager(gridLayoutManager);
    }

    //方法:绑定数据
    public void bindData(){
        recyclerView_meetting.setAdapter(adapterMeetingList);
    }

    //方法:控件的点击事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        //背景遮罩淡出
        AlphaAnimation animation = new AlphaAnimation(0.7f,0f);
        animation.setDuration(500);
        view_background.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        //移掉方框和背景
        fl_fu.removeView(view_background);
        fl_fu.removeView(view_inflate);
        fl_fu.removeView(imageView_delete);
        //iv_add按钮重新恢复可点击状态
        iv_add.setEnabled(true);
        View view = getWindow().peekDecorView();
        if (view != null && MeetingActivity.this.visible) {
            InputMethodManager inputmethodmanager = (InputMethodManager) MeetingActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            keyboardHeight = 0;
            formMovePending = true;
            formMovedForKeyboard = false;
        }
        if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
            view_inflate_picker.setX(0);
            view_inflate_picker.setY(getScreenHeight());
        }
    }

    //事件:控件平移动画的监听
    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the form has slid in, its three fields become clickable but not focusable, so a tap
        // cannot pop the keyboard until onclick grants focus to the tapped field.
        et_meeting_theme.setClickable(true);
        et_password.setClickable(true);
        et_host.setClickable(true);
        et_meeting_theme.setFocusableInTouchMode(false);
        et_meeting_theme.setFocusable(false);
        et_password.setFocusableInTouchMode(false);
        et_password.setFocusable(false);
        et_host.setFocusableInTouchMode(false);
        et_host.setFocusable(false);
    }

    //方法:初始化弹出布局组件
    public void initInflateAnimationView(){
        // Removes views from a previous call so repeated calls do not stack forms and pickers in
        // fl_fu.
        if(view_inflate != null && imageView_delete != null){
            fl_fu.removeView(view_inflate);
            fl_fu.removeView(imageView_delete);
        }
        if(view_inflate_picker != null){
            fl_fu.removeView(view_inflate_picker);
        }
        // Form is 7/8 of the screen width, horizontally centred. On a 1080-pixel screen: width 945
        // and X (1080 − 945) / 2 = 67 with integer division.
        inflate_view_width = getScreenWidth()*7/8;
        // px_to_dip divides by density: 2650 gives 1325 pixels at density 2.0.
        inflate_view_height = px_to_dip(this,2650);
        //控件平移动画开始位置
        inflate_view_X_old = (getScreenWidth()-inflate_view_width)/2;
        // The form starts one screen height down, fully off-screen, and slides up to a quarter of
        // the screen height.
        inflate_view_Y_old = getScreenHeight();
        //控件平移动画结束位置
        inflate_view_X_new = (getScreenWidth()-inflate_view_width)/2;
        inflate_view_Y_new = getScreenHeight()/4.0f;
        imageView_delete_width = getScreenWidth()/15;
        imageView_delete_height = getScreenWidth()/15;
        // Close icon is width/15 square, aligned to the form's right edge: 1080 − 67 − 72 = 941.
        // Height/4.9 puts it just above the form's top (height/4).
        imageView_delete_X_old = getScreenWidth()-((getScreenWidth()-inflate_view_width)/2)-imageView_delete_width;
        imageView_delete_Y_old = getScreenHeight()/4.9f;
        view_inflate = LayoutInflater.from(MeetingActivity.this).inflate(R.layout.inflate_animation_layout_two,null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(inflate_view_width,inflate_view_height);
        view_inflate.setX(inflate_view_X_old);
        view_inflate.setY(inflate_view_Y_old);
        imageView_delete = new ImageView(MeetingActivity.this);
        drawable = getResources().getDrawable(R.drawable.delete,getTheme());
        ViewGroup.LayoutParams layoutParams_icon = new ViewGroup.LayoutParams(getScreenWidth()/15,getScreenWidth()/15);
        imageView_delete.setLayoutParams(layoutParams_icon);
        imageView_delete.setBackground(drawable);
        FrameLayout.LayoutParams layoutParams_delete = new FrameLayout.LayoutParams(imageView_delete_width,imageView_delete_height);
        imageView_delete.setX(imageView_delete_X_old);
        imageView_delete.setY(imageView_delete_Y_old);
        // Both are inserted at index 1. The form's insert pushes the icon to index 2, so the icon
        // draws above the form, and the picker inserted at index 2 next sits between them.
        fl_fu.addView(imageView_delete,1,layoutParams_delete);
        fl_fu.addView(view_inflate,1,layoutParams);
        // Kept invisible until performView slides the form in.
        imageView_delete.setVisibility(View.INVISIBLE);
        et_meeting_theme = view_inflate.findViewById(R.id.et_inflate_animation_layout_1_two);
        et_password = view_inflate.findViewById(R.id.et_inflate_animation_layout_3_two);
        et_host = view_inflate.findViewById(R.id.et_inflate_animation_layout_4_two);
        tv_start_time = view_inflate.findViewById(R.id.tv_inflate_animation_layout_5_two_two);
        tv_end_time = view_inflate.findViewById(R.id.tv_inflate_animation_layout_6_two_two);
        // Tapping the start field marks it as the picker's target, hides the keyboard, puts the
        // form back at rest and slides the picker in only if it is parked.
        tv_start_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    et_meeting_theme.setFocusable(false);
                    et_password.setFocusable(false);
                    et_host.setFocusable(false);
                    endTime = true;
                    startTime = false;
                    View view = getWindow().peekDecorView();
                    if (view != null && MeetingActivity.this.visible) {
                        InputMethodManager inputmethodmanager = (InputMethodManager) MeetingActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        keyboardHeight = 0;
                        formMovePending = true;
                        formMovedForKeyboard = false;
                    }
                    imageView_delete.setX(imageView_delete_X_old);
                    imageView_delete.setY(imageView_delete_Y_old);
                    view_inflate.setX(inflate_view_X_new);
                    view_inflate.setY(inflate_view_Y_new);
                    if(view_inflate_picker.getY() == getScreenHeight()){
                        MeetingActivity.this.performPicker();
                    }
                }
                // Returning true consumes the touch, so the TextView never takes focus or fires
                // its own click.
                return true;
            }
        });
        // Mirror of the start handler: the confirm button will write the end field.
        tv_end_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    et_meeting_theme.setFocusable(false);
                    et_password.setFocusable(false);
                    et_host.setFocusable(false);
                    startTime = true;
                    endTime = false;
                    View view = getWindow().peekDecorView();
                    if (view != null && MeetingActivity.this.visible) {
                        InputMethodManager inputmethodmanager = (InputMethodManager) MeetingActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        keyboardHeight = 0;
                        formMovePending = true;
                        formMovedForKeyboard = false;
                    }
                    imageView_delete.setX(imageView_delete_X_old);
                    imageView_delete.setY(imageView_delete_Y_old);
                    view_inflate.setX(inflate_view_X_new);
                    view_inflate.setY(inflate_view_Y_new);
                    if(view_inflate_picker.getY() == getScreenHeight()){
                        MeetingActivity.this.performPicker();
                    }
                }
                return true;
            }
        });
        // btn_create gets no listener here; its click reaches onclick by its id.
        btn_create = view_inflate.findViewById(R.id.btn_inflate_animation_layout_two);
        imageView_delete.setOnClickListener(MeetingActivity.this);
        view_inflate_picker = LayoutInflater.from(this).inflate(R.layout.inflate_animation_layout_three,null);
        // The picker spans the full width, and its height is px_to_dip(1800), e.g. 900 pixels at
        // density 2.0.
        FrameLayout.LayoutParams layoutParams_picker = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,px_to_dip(MeetingActivity.this,1800));
        view_inflate_picker.setX(0);
        view_inflate_picker.setY(getScreenHeight());
        fl_fu.addView(view_inflate_picker,2,layoutParams_picker);
        datePicker = view_inflate_picker.findViewById(R.id.date_picker);
        timePicker = view_inflate_picker.findViewById(R.id.time_picker);
        // Narrows the inner spinners so the date and time pickers fit in one row.
        resizePikcer(datePicker);
        resizePikcer(timePicker);
        timePicker.setIs24HourView(true);
        btn_false = view_inflate_picker.findViewById(R.id.cancel);
        btn_true = view_inflate_picker.findViewById(R.id.is_true);
        //修改分隔线颜色
        excuteNumberPickerDivider();

    }

    //方法:调整PickerView中各个numberPicker的大小
    private void resizePikcer(FrameLayout tp) {
        // Applies the fixed width and margins to each NumberPicker that findNumberPicker returns.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    //方法:得到viewGroup里面的numberPicker组件
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        // Collects NumberPickers among direct children. The first nested LinearLayout that yields
        // any pickers returns its list at once, so pickers at this level are kept only while no
        // such layout has been found.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if(null != viewGroup){
            for(int i = 0;i<viewGroup.getChildCount();i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size()>0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    //方法:调整numberPicker大小
    private void resizeNumberPicker(NumberPicker np){
        // Raw pixel values: width 120 and side margins 35 regardless of density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(35, 0, 35, 0);
        np.setLayoutParams(params);
    }

    //方法:修改分隔线的颜色
    public void excuteNumberPickerDivider(){

        // Looks up the platform's internal ids hour, minute, month, day and year by name in the
        // android package to reach the spinners inside the two pickers.
        Resources systemResources = Resources.getSystem();

        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");

        NumberPicker hourNumberPicker = timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = timePicker.findViewById(minuteNumberPickerId);

        int monthNumberPickerId = systemResources.getIdentifier("month", "id", "android");
        int dayNumberPickerId = systemResources.getIdentifier("day", "id", "android");
        int yearNumberPickerId = systemResources.getIdentifier("year", "id", "android");

        NumberPicker monthNumberPicker = datePicker.findViewById(monthNumberPickerId);
        NumberPicker dayNumberPicker = datePicker.findViewById(dayNumberPickerId);
        NumberPicker yearNumberPicker = datePicker.findViewById(yearNumberPickerId);

        setNumberPickerDivider(hourNumberPicker);
        setNumberPickerDivider(minuteNumberPicker);
        setNumberPickerDivider(monthNumberPicker);
        setNumberPickerDivider(dayNumberPicker);
        setNumberPickerDivider(yearNumberPicker);

    }

    /**
     * Replaces the NumberPicker's private mSelectionDivider through reflection with a gray
     * ColorDrawable and redraws it. Reflection failures are logged and leave the default divider.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker) {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i< count; i++){
            try{
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                dividerField.set(numberPicker,new ColorDrawable(Color.GRAY));
                numberPicker.invalidate();
            }catch(NoSuchFieldException |IllegalAccessException |IllegalArgumentException e){
                Log.w("setNumberPickerTxtClr", e);
            }
        }
    }

    //方法:控件弹框平移动画
    public void performView(){
        // Needs initInflateAnimationView first, because it animates view_inflate and shows
        // imageView_delete.
        imageView_delete.setVisibility(View.VISIBLE);
        // Animates translationY from off-screen to a quarter of the screen height over 500 ms.
        // This activity's onAnimationEnd then locks the fields' focus.
        objectTranslateAnimator = ObjectAnimator.ofFloat(view_inflate,"translationY",inflate_view_Y_old,inflate_view_Y_new);
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
        //给控件添加动画监听
        objectTranslateAnimator.addListener(this);
        view_background = LayoutInflater.from(MeetingActivity.this).inflate(R.layout.inflate_meeting_list_background,null);
        FrameLayout.LayoutParams layoutParams_background = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        view_background.setX(0);
        view_background.setY(0);
        // Inserted at index 1, so the mask draws above the list but below the form, picker and
        // close icon.
        fl_fu.addView(view_background,1,layoutParams_background);
        AlphaAnimation animation = new AlphaAnimation(0.0f,0.7f);
        animation.setDuration(500);
        view_background.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds the mask at 0.7 after the fade-in, since an AlphaAnimation does not keep
                // its final alpha on the view.
                view_background.setAlpha(0.7f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Consumes every touch so the list underneath cannot be scrolled or tapped. A tap on the
        // mask also parks the picker.
        view_background.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
                        view_inflate_picker.setX(0);
                        view_inflate_picker.setY(getScreenHeight());
                    }
                }
                return true;
            }
        });

    }

    //方法:时间选择器ObjectAnimator
    public void performPicker(){
        // Slides the picker from the screen bottom to just below the form: form top, plus form
        // height, plus px_to_dip(100). At density 2.0 and screen height 1920 that is 480 + 1325 +
        // 50 = 1855.
        objectTranslateAnimator = ObjectAnimator.ofFloat(view_inflate_picker,"translationY",getScreenHeight()*1.0f,inflate_view_Y_new + inflate_view_height + px_to_dip(MeetingActivity.this,100));
        objectTranslateAnimator.setDuration(500);
        objectTranslateAnimator.start();
    }

    //方法:布局中控件的点击事件
    public void onclick(View v){
        switch (v.getId()){
            case R.id.iv_meeting_list_top_three:
                //iv_add按钮变成不可点击
                iv_add.setEnabled(false);
                // Forwards only the phone number, under the same key it was read from.
                Intent intent = new Intent(MeetingActivity.this,CreateMeetingActivity.class);
                intent.putExtra("手机号",phoneNumberIntentValue);
                startActivity(intent);
                break;
            // Undoes the focus lock set after the slide-in, then requests focus and asks for the
            // soft keyboard. The keyboard then triggers the layout listener and the one-time
            // shift.
            case R.id.et_inflate_animation_layout_1_two:
                //可以获取焦点
                et_meeting_theme.setFocusable(true);
                //并设置是否可以在触摸模式获得焦点
                et_meeting_theme.setFocusableInTouchMode(true);
                //请求焦点
                et_meeting_theme.requestFocus();
                et_meeting_theme.requestFocusFromTouch();
                InputMethodManager imm =(InputMethodManager) MeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_meeting_theme,InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_3_two:
                et_password.setFocusable(true);
                //并设置是否可以在触摸模式获得焦点
                et_password.setFocusableInTouchMode(true);
                //请求焦点
                et_password.requestFocus();
                et_password.requestFocusFromTouch();
                InputMethodManager imm_two =(InputMethodManager) MeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm_two.showSoftInput(et_password,InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_4_two:
                et_host.setFocusable(true);
                //并设置是否可以在触摸模式获得焦点
                et_host.setFocusableInTouchMode(true);
                //请求焦点
                et_host.requestFocus();
                et_host.requestFocusFromTouch();
                InputMethodManager imm_three =(InputMethodManager) MeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm_three.showSoftInput(et_host,InputMethodManager.SHOW_IMPLICIT);
                break;
            // Sends the values cached by the timer handler, not a fresh read of the EditTexts.
            case R.id.btn_inflate_animation_layout_two:
                sendRequestWithokHttp_post_create_meeting();
                break;
            case R.id.cancel:
                if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
                    view_inflate_picker.setX(0);
                    view_inflate_picker.setY(getScreenHeight());
                }
                break;
            case R.id.is_true:
                // Writes year, month and day with localized suffixes, then hour:minute. The month
                // is 0-based, hence +1, and the minute is not zero-padded, so 9 hours 5 minutes
                // reads 9:5.
                if(startTime == false && endTime == true){
                    tv_start_time.setText(datePicker.getYear()+MeetingActivity.this.getString(R.string.year)+(datePicker.getMonth()+1) +MeetingActivity.this.getString(R.string.month)+datePicker.getDayOfMonth()+MeetingActivity.this.getString(R.string.day)+timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute());
                }else if(startTime == true && endTime == false){
                    tv_end_time.setText(datePicker.getYear()+MeetingActivity.this.getString(R.string.year)+(datePicker.getMonth()+1) +MeetingActivity.this.getString(R.string.month)+datePicker.getDayOfMonth()+MeetingActivity.this.getString(R.string.day)+timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute());
                }
                // After confirming, the picker is parked off-screen so the next time-field tap can
                // reopen it.
                if(view_inflate_picker != null && view_inflate_picker.getY() != getScreenHeight()){
                    view_inflate_picker.setX(0);
                    view_inflate_picker.setY(getScreenHeight());
                }
                break;

            case R.id.rl_return:
                // Closes the activity; onDestroy then stops both timers.
                MeetingActivity.this.finish();
                break;
        }
    }

    //方法:屏幕宽度
    public int getScreenWidth(){
        // Reads the default display's metrics on every call; callers compute their positions from
        // this.
        DisplayMetrics metrics = new DisplayMetrics();
        //getWindowManager
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    //方法:屏幕高度
    public int getScreenHeight(){
        // Also serves as the parked-picker marker, so every comparison uses this value.
        DisplayMetrics metrics = new DisplayMetrics();
        //getWindowManager
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    //方法:状态栏高度
    public int getStatusHeight(){
        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //方法:底下导航栏高度
    public int getNavigationHeight(){
        Resources resources = getResources();
        // Same name lookup for navigation_bar_height; the keyboard-top formula uses this value.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //方法:px转成dp
    public int px_to_dip(Context context,float px){
        // Divides by density and rounds: 280 at density 2.0 gives 140.5, truncated to 140.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    //方法:dip转换px
    public int dip_to_px(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by density and rounds: 10 at density 3.0 gives 30.5, truncated to 30.
        return (int) ( dp * scale + 0.5f );
    }

    //方法:获取窗口高度
    public int getWindowHeight(){
        // Sum of status bar, navigation bar and screen height. The handler subtracts the
        // navigation bar again when locating the keyboard.
        return getStatusHeight() + getNavigationHeight() + getScreenHeight();
    }

    //方法:销毁Activity时，停止定时器
    @Override
    protected void onDestroy() {
        // Cancels this activity's tick timer and the adapter's static timerTwo, then nulls both so
        // a later instance starts clean.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(AdapterMeetingList.timerTwo != null){
            AdapterMeetingList.timerTwo.cancel();
            AdapterMeetingList.timerTwo.purge();
            AdapterMeetingList.timerTwo = null;
        }
        // Cleared so a new instance does not auto-refresh in onResume until the flag is set again.
        Util.isOrNotSwipe = false;
    }

    //方法:控件移动动画的取消
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    //方法:控件移动动画的重复
    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    //方法:控件移动动画的开始
    @Override
    public void onAnimationStart(Animator animation) {

    }

}
