/*
 * Collects a meeting's subject, password, host and start and end times, then posts them as JSON to
 * a meetings endpoint with OkHttp. onCreate wires the views, starts a 10 ms timer whose handler
 * copies the three text fields into the *_input strings and toggles each field's clear icon, and
 * adds a layout listener that sets `visible` while the soft keyboard is up. Tapping a time label
 * opens one shared date/time selector, and the startTime/endTime flags record which label its
 * confirm button fills. The create button checks the five values, disables itself and sends the
 * request. The callback shows the server's message and closes the screen when status is 0.
 */
package com.example.exhibition;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMeetingActivity extends Activity {

    /**
     * Container holding the date picker, time picker and their buttons. Time-label touches show
     * it; cancel, confirm, field taps and both request outcomes hide it.
     */
    private RelativeLayout rl_selector;
    /**
     * Read from the launching intent and sent as "creater". If the extra is absent this stays
     * null, and "" + null puts the text "null" in the request.
     */
    private String phoneNumber;
    private EditText et_meeting_theme, et_password, et_host;
    private TextView tv_start_time, tv_end_time;
    private Button btn_create;
    private ProgressBar progressBar;
    private Timer timer;
    private Handler handler;
    /**
     * Written by the global layout listener and read before each attempt to hide the keyboard, so
     * hiding is skipped unless the keyboard was measured as open.
     */
    private boolean visible;
    /**
     * Snapshots refreshed on every timer tick. Validation and the request body read these rather
     * than the EditTexts, so they can trail the typed text by up to one 10 ms tick.
     */
    private String et_meeting_theme_input, et_password_input, et_host_input;
    /**
     * msg_create_meeting is written on the OkHttp callback thread and read inside the runnable
     * posted to the UI thread.
     */
    private String msg_get_gift, msg_create_meeting;
    private Drawable drawable_delete;
    /**
     * Pixel size of the clear icon's bounds, also used as the side of its square touch area in
     * editTextOnTouchEvent.
     */
    private final int DELETE_PICTURE_HEIGHT = 35;
    /**
     * Set to the height difference when the keyboard opens, and reset to 0 wherever this code
     * hides the keyboard.
     */
    private int keyboardHeight = 0;
    private float keyBoard_Y;
    /**
     * Previous value of visible, so keyboardHeight is captured only on the change from hidden to
     * shown.
     */
    private boolean isVisiableForLast = false;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    private final int TEXTSIZE = 17;
    private View view_inflate_picker;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button btn_false, btn_true;
    /**
     * Inverted flags: touching the start label sets startTime false and endTime true, and touching
     * the end label does the opposite. Confirm writes to the label whose flag is false. Both start
     * true, so confirming before any label touch writes neither.
     */
    private Boolean startTime = true, endTime = true;
    //当请求成功以后status的值会发生改变
    private int status = -1;

    /**
     * Called in onCreate before setContentView. setStatusBarColor needs API 21 or later.
     */
    public void changeStatusBarBackground() {
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
    }


    /**
     * Sends six string fields. Each value is prefixed with "" so a null field is sent as "null".
     * The times are the label texts exactly as the confirm case formatted them. A new client is
     * built for each call, and the result is handled asynchronously.
     */
    public void sendRequestWithokHttp_post_create_meeting() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建requestBody对象，用于封装传递的参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m_name", "" + et_meeting_theme_input);
            jsonObject.put("compere", "" + et_host_input);
            jsonObject.put("c_date", "" + tv_start_time.getText());
            jsonObject.put("e_date", "" + tv_end_time.getText());
            jsonObject.put("password", "" + et_password_input);
            jsonObject.put("creater", "" + phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no charset in the media type, OkHttp encodes the string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Request.Builder builder = new Request.Builder();
        builder = builder.url("https://meetings.example:1200/api/meetings");
        Request request = builder.post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // Callbacks arrive on an OkHttp worker thread, so every view change below goes through
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure restores the form: the button is re-enabled, the spinner, keyboard and
                // selector are hidden, and the activity stays open so the user can retry.
                CreateMeetingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateMeetingActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                        btn_create.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        //隐藏软件盘
                        View view = getWindow().peekDecorView();
                        if (visible && view != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) CreateMeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            keyboardHeight = 0;
                        }
                        //隐藏日期选择器或者时间选择器
                        if (rl_selector != null) {
                            rl_selector.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // onResponse runs off the UI thread, so the body is read here and all view
                    // work is posted through runOnUiThread. Other HTTP codes take the failure
                    // path below.
                    String response_str = response.body().string();
                    try {
                        JSONObject jsonObject_get_response = new JSONObject(response_str);
                        // getString throws if "Msg" is absent. If "Msg" is present but "status" is
                        // missing, the server message read here is replaced by failed_require in
                        // the catch.
                        msg_create_meeting = jsonObject_get_response.getString("Msg");
                        // status stays -1 until a response carries it. If the JSON fails to parse,
                        // status keeps its previous value and the failure message is shown.
                        status = jsonObject_get_response.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg_create_meeting = getString(R.string.failed_require);
                    }
                    // Releases the response once the body string has been read, before switching
                    // threads.
                    response.close();
                    CreateMeetingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's Msg is shown whatever the status is.
                            Toast.makeText(CreateMeetingActivity.this, msg_create_meeting, Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            //隐藏软件盘
                            View view = getWindow().peekDecorView();
                            if (visible && view != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) CreateMeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                keyboardHeight = 0;
                            }
                            //隐藏日期选择器或者时间选择器
                            if (rl_selector != null) {
                                rl_selector.setVisibility(View.INVISIBLE);
                            }

                            // Status 0 counts as success: the screen closes and the shared
                            // Util.isOrNotSwipe flag is set.
                            if (status == 0) {
                                finish();
                                Util.isOrNotSwipe = true;
                            } else {
                                // Any other status re-enables the button so the user can edit and
                                // resubmit.
                                btn_create.setEnabled(true);
                            }
                        }
                    });
                } else {
                    response.close();
                    // Non-2xx replies reuse the failure branch. The synthetic exception, for
                    // example "HTTP 500", is not displayed, and only the generic failed_require
                    // toast appears.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }


    //调整选择器中各NumberPicker的尺寸
    private void resizePikcer(FrameLayout tp) {
        // Gives every NumberPicker that findNumberPicker returns for this picker the same fixed
        // layout params.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * 遍历控件
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Searches depth first. NumberPicker children at this level are collected. At the first
        // LinearLayout child whose subtree yields any picker, that subtree's list is returned
        // alone and pickers gathered at this level are dropped. Other ViewGroup types are not
        // descended, and a null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void resizeNumberPicker(NumberPicker np) {
        // LayoutParams take pixels, so each picker gets 120 px of width plus 35 px margins on both
        // sides, 190 px in all. These params replace whatever the picker had.
        int dimensionPixelSize = 120;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimensionPixelSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(35, 0, 35, 0);
        np.setLayoutParams(params);
    }

    //设置分割线的颜色值
    public void excuteNumberPickerDivider() {
        // The inner hour, minute, month, day and year pickers are not exposed by the TimePicker
        // and DatePicker APIs, so they are found by framework id name. timePicker and datePicker
        // must already be assigned, which is why initView calls this last.
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");

        NumberPicker hourNumberPicker = timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = timePicker.findViewById(minuteNumberPickerId);

        int monthNumberPickerId = system.getIdentifier("month", "id", "android");
        int dayNumberPickerId = system.getIdentifier("day", "id", "android");
        int yearNumberPickerId = system.getIdentifier("year", "id", "android");

        NumberPicker monthNumberPicker = datePicker.findViewById(monthNumberPickerId);
        NumberPicker dayNumberPicker = datePicker.findViewById(dayNumberPickerId);
        NumberPicker yearNumberPicker = datePicker.findViewById(yearNumberPickerId);

        setNumberPickerDivider(hourNumberPicker);
        setNumberPickerDivider(minuteNumberPicker);

        setNumberPickerDivider(monthNumberPicker);
        setNumberPickerDivider(dayNumberPicker);
        setNumberPickerDivider(yearNumberPicker);

    }

    //通过反射修改NumberPicker的分割线的颜色
    private void setNumberPickerDivider(NumberPicker numberPicker) {
        // Reflection replaces NumberPicker's private mSelectionDivider with a gray ColorDrawable,
        // and invalidate redraws it. If the field is missing or inaccessible, the exception is
        // only logged and the default divider stays.
        int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field mSelectionDividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                mSelectionDividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
                mSelectionDividerField.set(numberPicker, colorDrawable);
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalAccessException e) {
                Log.w("setNumberPickerTxtClr", e);
            } catch (IllegalArgumentException e) {
                Log.w("setNumberPickerTxtClr", e);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: requestWindowFeature must come before setContentView, and initView must
        // run before excuteTimerTask because the timer handler reads the EditTexts and
        // drawable_delete.
        super.onCreate(savedInstanceState);
        //变化状态栏背景颜色
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_meeting_layout);
        getIntentValue();
        getDeleteDrawable();
        initView();

        editTextOnTouchEvent(et_meeting_theme);
        editTextOnTouchEvent(et_password);
        editTextOnTouchEvent(et_host);

        excuteTimerTask();

        addOnSoftKeyBoardVisibleListener();
    }

    public void getIntentValue() {
        Intent intent = getIntent();
        // The value is held for the request body. A missing extra leaves phoneNumber null.
        phoneNumber = intent.getStringExtra("手机号");
    }


    //初始化视图
    public void initView() {
        rl_selector = findViewById(R.id.rl_selector);
        et_meeting_theme = findViewById(R.id.et_inflate_animation_layout_1_two);
        et_password = findViewById(R.id.et_inflate_animation_layout_3_two);
        et_host = findViewById(R.id.et_inflate_animation_layout_4_two);
        tv_start_time = findViewById(R.id.tv_inflate_animation_layout_5_two_two);
        tv_end_time = findViewById(R.id.tv_inflate_animation_layout_6_two_two);
        btn_create = findViewById(R.id.btn_inflate_animation_layout);
        progressBar = findViewById(R.id.progressbar_circle);

        datePicker = findViewById(R.id.date_picker);
        timePicker = findViewById(R.id.time_picker);
        // Sizes are set before the dividers are recoloured. Both steps work on the pickers inside
        // these two widgets.
        resizePikcer(datePicker);
        resizePikcer(timePicker);
        // 24-hour mode makes getCurrentHour return 0 to 23, which goes straight into the label
        // text.
        timePicker.setIs24HourView(true);
        btn_false = findViewById(R.id.cancel);
        btn_true = findViewById(R.id.is_true);

        excuteNumberPickerDivider();

        // Returning true consumes every touch on the label. The three EditTexts are made
        // unfocusable so none of them keeps focus while the selector is open, and the field cases
        // in onclick restore focusability.
        tv_start_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rl_selector.setVisibility(View.VISIBLE);
                    Log.i("CreateMeeting", "显示");
                    et_meeting_theme.setFocusable(false);
                    et_password.setFocusable(false);
                    et_host.setFocusable(false);
                    endTime = true;
                    startTime = false;
                    //隐藏软件盘
                    View view = getWindow().peekDecorView();
                    if (visible && view != null) {
                        // Switches to ADJUST_NOTHING before hiding the keyboard. The field cases
                        // in onclick switch back to ADJUST_PAN.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        InputMethodManager inputMethodManager = (InputMethodManager) CreateMeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        keyboardHeight = 0;
                    }
                }
                return true;
            }
        });
        // Mirrors the start label but flips the flags, so confirm fills the end label.
        tv_end_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rl_selector.setVisibility(View.VISIBLE);
                    et_meeting_theme.setFocusable(false);
                    et_password.setFocusable(false);
                    et_host.setFocusable(false);
                    startTime = true;
                    endTime = false;
                    //隐藏软件盘
                    View view = getWindow().peekDecorView();
                    if (visible && view != null) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        InputMethodManager inputMethodManager = (InputMethodManager) CreateMeetingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        keyboardHeight = 0;
                    }
                }
                return true;
            }
        });

    }

    public void getDeleteDrawable() {
        // setCompoundDrawables draws with the drawable's current bounds, and a freshly loaded
        // drawable has empty bounds. setBounds gives this one a 35 by 35 px box. The instance is
        // shared by all three fields.
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        drawable_delete.setTint(Color.GRAY);
        drawable_delete.setBounds(0, 0, DELETE_PICTURE_HEIGHT, DELETE_PICTURE_HEIGHT);
    }

    public void editTextOnTouchEvent(EditText editText) {
        //获取删除按钮的点击事件
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hit test for the clear icon: a DELETE_PICTURE_HEIGHT square inside the right
                    // padding, centred vertically. With width 600, paddingRight 20 and height 100,
                    // rect_top is (100 - 35) / 2 = 32, so x must fall in 545 to 580 and y in 32 to
                    // 67.
                    int editText_width = editText.getWidth();
                    int editText_height = editText.getHeight();
                    float event_x = event.getX();
                    float event_y = event.getY();
                    int rect_top = (editText_height - DELETE_PICTURE_HEIGHT) / 2;
                    if (event_x >= editText_width - DELETE_PICTURE_HEIGHT - editText.getPaddingRight() && event_x <= (editText_width - editText.getPaddingRight()) && (event_y >= rect_top && event_y <= (rect_top + DELETE_PICTURE_HEIGHT))) {
                        editText.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch for focus, cursor and
                // click.
                return false;
            }
        });
    }

    public void excuteTimerTask() {
        // The Timer runs on its own thread and only posts messages. The Handler, created without a
        // Looper argument in onCreate, is bound to the main looper, so handleMessage can touch
        // views.
        timer = new Timer();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // These reads refresh the snapshots that validation and the request use.
                et_meeting_theme_input = et_meeting_theme.getText().toString();
                et_password_input = et_password.getText().toString();
                et_host_input = et_host.getText().toString();
                //删除按钮逻辑显示
                if (TextUtils.isEmpty(et_meeting_theme_input)) {
                    et_meeting_theme.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_meeting_theme_input) && et_meeting_theme.isFocused()) {
                    et_meeting_theme.setCompoundDrawables(null, null, drawable_delete, null);
                } else if ((!TextUtils.isEmpty(et_meeting_theme_input)) && (!et_meeting_theme.isFocused())) {
                    et_meeting_theme.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_password_input)) {
                    et_password.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_password_input) && et_password.isFocused()) {
                    et_password.setCompoundDrawables(null, null, drawable_delete, null);
                } else if ((!TextUtils.isEmpty(et_password_input)) && (!et_password.isFocused())) {
                    et_password.setCompoundDrawables(null, null, null, null);
                }
                if (TextUtils.isEmpty(et_host_input)) {
                    et_host.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(et_host_input) && et_host.isFocused()) {
                    et_host.setCompoundDrawables(null, null, drawable_delete, null);
                } else if ((!TextUtils.isEmpty(et_host_input)) && (!et_host.isFocused())) {
                    et_host.setCompoundDrawables(null, null, null, null);
                }
            }
        };
        // The first run has no delay, then runs repeat every 10 ms until onDestroy cancels the
        // timer.
        timer.schedule(new MyTimerTaskTwo(), 0, 10);
    }

    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats the keyboard as open when the visible frame is under 80% of the decor
                // height. With a decor of 2000 and a visible height of 1400, the ratio is 0.7,
                // visible becomes true, and on that transition keyboardHeight becomes 600.
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                int decorViewHeight = decorView.getHeight();

                int diff = decorViewHeight - visibleHeight;
                //通过比值判断软键盘是否打开
                visible = ((double) visibleHeight / decorViewHeight) < 0.8;
                //软键盘打开
                if (visible && (visible != isVisiableForLast)) {
                    //软键盘高度
                    keyboardHeight = diff;
                }
                isVisiableForLast = visible;
            }
        };
        // The listener runs on every global layout pass of the window, so visible tracks the
        // keyboard continuously.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    //单击事件
    public void onclick(View view) {
        // Dispatches taps by view id. The three field cases hide the selector, restore the
        // focusability that the time labels removed, focus the field and ask for the keyboard.
        switch (view.getId()) {
            case R.id.et_inflate_animation_layout_1_two:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                // setSoftInputMode replaces the whole mode, so the second call below keeps the
                // pan as well.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // setFocusable(false) also clears focusable-in-touch-mode, so both flags must be
                // set again before requestFocus can succeed in touch mode.
                et_meeting_theme.setFocusable(true);
                et_meeting_theme.setFocusableInTouchMode(true);
                et_meeting_theme.requestFocus();
                et_meeting_theme.requestFocusFromTouch();
                InputMethodManager inputManager_subject = (InputMethodManager) CreateMeetingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline.
                inputManager_subject.showSoftInput(et_meeting_theme, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_3_two:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                //获取焦点
                et_password.setFocusable(true);
                et_password.setFocusableInTouchMode(true);
                et_password.requestFocus();
                et_password.requestFocusFromTouch();
                InputMethodManager inputManager_password = (InputMethodManager) CreateMeetingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager_password.showSoftInput(et_password, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_4_two:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                //获取焦点
                et_host.setFocusable(true);
                et_host.setFocusableInTouchMode(true);
                et_host.requestFocus();
                et_host.requestFocusFromTouch();
                InputMethodManager inputManager_host = (InputMethodManager) CreateMeetingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager_host.showSoftInput(et_host, InputMethodManager.SHOW_IMPLICIT);
                break;
            // Cancel hides the selector without touching the labels or the flags.
            case R.id.cancel:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.is_true:
                if (!startTime && endTime) {
                    // The text is year, year label, month + 1 (DatePicker months count from 0),
                    // month label, day, day label, then hour:minute. The minute is not
                    // zero-padded, so 9:05 reads "9:5". This text is sent as c_date or e_date.
                    tv_start_time.setText(datePicker.getYear() + getString(R.string.year) + (datePicker.getMonth() + 1) + getString(R.string.month) + datePicker.getDayOfMonth() + getString(R.string.day) + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                } else if (startTime && !endTime) {
                    tv_end_time.setText(datePicker.getYear() + getString(R.string.year) + (datePicker.getMonth() + 1) + getString(R.string.month) + datePicker.getDayOfMonth() + getString(R.string.day) + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btn_inflate_animation_layout:
                // Every empty value shows its own message, so several can appear at once. The
                // request goes out only when all five are non-empty.
                if (TextUtils.isEmpty(tv_end_time.getText())) {
                    Util.showText(CreateMeetingActivity.this, getString(R.string.end_time_empty));
                }
                if (TextUtils.isEmpty(tv_start_time.getText())) {
                    Util.showText(CreateMeetingActivity.this, getString(R.string.start_time_empty));
                }
                if (TextUtils.isEmpty(et_host_input)) {
                    Util.showText(CreateMeetingActivity.this, getString(R.string.speaker_empty));
                }
                if (TextUtils.isEmpty(et_password_input)) {
                    Util.showText(CreateMeetingActivity.this, getString(R.string.password_empty));
                }
                if (TextUtils.isEmpty(et_meeting_theme_input)) {
                    Util.showText(CreateMeetingActivity.this, getString(R.string.subject_empty));
                }
                if (!TextUtils.isEmpty(et_meeting_theme_input) && !TextUtils.isEmpty(et_password_input) && !TextUtils.isEmpty(et_host_input) && !TextUtils.isEmpty(tv_start_time.getText()) && !TextUtils.isEmpty(tv_end_time.getText())) {
                    // The button stays disabled while a request is in flight. Only onFailure, a
                    // non-2xx answer or a non-zero status enables it again.
                    btn_create.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    sendRequestWithokHttp_post_create_meeting();
                }
                break;
            case R.id.rl_return:
                // Leaves without sending anything.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * <p>dp转px方法。</p>
     *
     * @param context 上下文环境
     * @param dpValue dp值
     * @return 转换后的像素值
     */
    public int dip_to_px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round. At density 2.75, 35 dp gives 96.25 + 0.5 = 96.75,
        // which becomes 96 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //获取屏幕宽度
    public int getScreenWidth() {
        // Reads pixel metrics of the default display through the window manager.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    //获取屏幕高度
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int px_to_dip(Context context, float pxValue) {
        // Inverse of dip_to_px with the same rounding. At density 2.75, 96 px gives 34.9 + 0.5 =
        // 35.4, which becomes 35 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //获取底部导航栏高度
    public int getNavigationHeight() {
        int result = 0;
        Resources resources = getResources();
        // The framework dimen is found by name, and the result is in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    public int getWindowHeight() {
        // Sums the status bar height, navigation bar height and display height, all in pixels.
        return getStatusHeight() + getNavigationHeight() + getScreenHeight();
    }

    //获取状态栏高度
    public int getStatusHeight() {
        int result = 0;
        Resources resources = getResources();
        // Looked up by framework resource name like the navigation bar height, and returned in
        // pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Runs on the Timer thread and only posts message 0. handler is assigned before scheduling, so
     * it is non-null here.
     */
    public class MyTimerTaskTwo extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0x00);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further runs, purge drops the cancelled task from the queue, and nulling
        // the field keeps the timer from being reused.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
