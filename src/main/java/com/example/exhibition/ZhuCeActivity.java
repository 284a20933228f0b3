/*
 * Drives a registration screen: the user enters a name and phone number, requests an SMS
 * verification code, enters it, and submits a registration request that opens ShouYeActivity on
 * success. A Timer ticking every 10 ms posts to a main-thread Handler, which copies the three
 * EditText values into snapshot fields, toggles the clear icons, pads the cached phone number, and
 * recolors the button. The same handler shows results that OkHttp callbacks store in shared
 * fields. Clicks and requests read these snapshots, so they see text as of the last tick. A
 * second, one-second timer runs the code countdown, and both timers are cancelled in onDestroy.
 */
package com.example.exhibition;

import android.app.Activity;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCeActivity extends Activity {
    private TextView tv_zhu_ce_version;
    private ImageView iv_zhu_ce_top;

    private EditText editText_zhu_ce_name;
    private EditText editText_zhu_ce_phone;
    private EditText editText_zhu_ce_yan_zheng_ma;
    private Button btn_zhu_ce;
    private String msg_ZhuCeReturn;
    private String msg_zhu_ce_yanzhengma_return;
    private TextView textView_ZhuCeYanZhengMa;
    /**
     * Snapshots of the three fields, refreshed on every tick. Click handling and both requests
     * read these, except the registration request, which takes the phone from the view.
     */
    private String editText_zhu_ce_name_input;
    private String editText_zhu_ce_phone_input;
    private String editText_zhu_ce_yan_zheng_ma_input;
    /**
     * Drive the 10 ms polling loop. The handler is created in onCreate on the main thread, so its
     * messages run there.
     */
    private Timer timer;
    private Handler handler;
    private Drawable drawable_delete;
    /**
     * Side of the clear icon in raw pixels. It sets both the drawable bounds and the touch hit
     * box.
     */
    private final int DELETE_PICTURE_HEIGHT = 35;

    private Timer countdownTimer;
    private Handler countdownHandler;

    // Volatile and written after their messages, so the 10 ms handler that sees a status also sees its message.
    private volatile int statusYanZhengMa = -1;
    private volatile int statusZhuCe = -1;
    private int yanzhengmaTextStartValue = 61;
    /**
     * Guards only the start of a countdown: it is false from the countdown start until the tick
     * after 0s, and it does not stop repeated code requests.
     */
    private Boolean isGetYanZhengMaTime = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zhu_ce);
        Util.JiLuQieHuan = false;

        initView();

        getAppVersionName();

        // initVariable must run before sendTimerTask, because the first tick fires at once on the
        // timer thread and dereferences handler.
        initVariable();

        sendTimerTask();

        // The timer is already running, but its messages are handled on the main thread only after
        // onCreate returns, so drawable_delete is set before the first tick uses it.
        getDeleteDrawable();

        editTextOnTouchEvent(editText_zhu_ce_name);
        editTextOnTouchEvent(editText_zhu_ce_phone);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        tv_zhu_ce_version = findViewById(R.id.tv_zhu_ce_1);
        iv_zhu_ce_top = findViewById(R.id.iv_zhu_ce_top);
        editText_zhu_ce_name = findViewById(R.id.et_zhu_ce_name);
        editText_zhu_ce_phone = findViewById(R.id.et_zhu_ce_phone);
        editText_zhu_ce_yan_zheng_ma = findViewById(R.id.et_zhu_ce_yan_zheng_ma);
        btn_zhu_ce = findViewById(R.id.btn_zhu_ce);
        btn_zhu_ce.setBackgroundResource(R.drawable.zhu_ce_button_background);
        textView_ZhuCeYanZhengMa = findViewById(R.id.tv_zhu_ce_get_yan_zheng_ma);
    }

    /**
     * Appends the installed versionName to the text the label already has from the layout.
     */
    public void getAppVersionName() {
        PackageManager manager = this.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;
        tv_zhu_ce_version.setText(tv_zhu_ce_version.getText().toString() + version);
    }

    /**
     * Runs on the get-code tap, and each empty or short field shows its own toast, so an empty
     * name with a 5-digit phone gives two. The phone check reads the snapshot, which the handler
     * pads to 11 when the name is present and the phone has 8 to 10 characters, so '12345678'
     * passes as '12345678000'. Only the countdown start is guarded; the code request is sent on
     * every valid tap, even during a countdown.
     */
    public void judgeNameAndPhoneInputContent() {
        if (TextUtils.isEmpty(editText_zhu_ce_name_input)) {
            Toast.makeText(this, R.string.input_your_name, Toast.LENGTH_SHORT).show();
        }


        if (TextUtils.isEmpty(editText_zhu_ce_phone_input)) {
            Toast.makeText(this, R.string.input_your_phone_number, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(editText_zhu_ce_phone_input) && editText_zhu_ce_phone_input.length() < 11) {
            Toast.makeText(this, R.string.your_phone_number_invalid, Toast.LENGTH_SHORT).show();
        }

        if (!TextUtils.isEmpty(editText_zhu_ce_name_input) && !TextUtils.isEmpty(editText_zhu_ce_phone_input) && editText_zhu_ce_phone_input.length() >= 11) {
            if (isGetYanZhengMaTime) {
                isGetYanZhengMaTime = false;
                excuteCountdownTimer();
            }

            sendRequestWithokHttp_post();
        }
    }
    /**
     * One tick per second on the main thread via countdownHandler. The value starts at 61 and the first
     * tick fires at once, so the label shows 60s down to 0s; the tick after 0s restores the label,
     * resets the value to 61 and allows a new countdown, about 61 seconds in all.
     */
    public void excuteCountdownTimer(){
        countdownTimer = new Timer();
        // A new Handler is made for each countdown. It is bound to the main looper because this
        // runs from a click, and MyTimerTask2 reads the field on each tick.
        countdownHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (yanzhengmaTextStartValue > 0) {
                    --yanzhengmaTextStartValue;
                    textView_ZhuCeYanZhengMa.setText(yanzhengmaTextStartValue + "s");
                } else {
                    Toast.makeText(ZhuCeActivity.this, R.string.get_sms_anew, Toast.LENGTH_SHORT).show();
                    textView_ZhuCeYanZhengMa.setText(R.string.get_sms);
                    // Cancelling from inside its own tick stops later ticks. Nulling the field
                    // makes onDestroy skip it.
                    countdownTimer.cancel();
                    countdownTimer.purge();
                    countdownTimer = null;
                    yanzhengmaTextStartValue = 61;
                    isGetYanZhengMaTime = true;
                }

            }
        };
        countdownTimer.schedule(new MyTimerTask2(), 0, 1 * 1000);
    }

    /**
     * Runs on OkHttp's thread, so it only stores status and message; the 10 ms handler shows the
     * toast and resets the status to -1. A non-successful HTTP response leaves the status at -1
     * and shows the same toast as a failed request.
     */
    public void sendRequestWithokHttp_post() {
        OkHttpClient okHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone sent is the snapshot, possibly zero-padded to 11 by the handler, and
            // purpose is sent as a JSON number.
            jsonObject.put("p_num", "" + editText_zhu_ce_phone_input);
            jsonObject.put("purpose", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Request request = new Request.Builder()
                .url("https://api.example:1200/api/verificationcodes")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ZhuCeActivity.this, R.string.failed_get_register_sms, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String msg = response.body().string();
                    try {
                        JSONObject msg_json = new JSONObject(msg);
                        // Msg is read before status, so a response without Msg throws first and
                        // leaves the status at -1, and no toast appears.
                        msg_zhu_ce_yanzhengma_return = msg_json.getString("Msg");
                        statusYanZhengMa = msg_json.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                } else {
                    response.close();
                    // Calls this callback's own onFailure on the OkHttp thread, and that method
                    // posts the failure toast to the UI thread.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /*
    * 点击注册按钮的时候，发送注册请求
    * */
    public void sendRequestWithokHttp_post_zhu_ce_button_onclick() {
        OkHttpClient okHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();

        try {
            // The phone comes from the view, which onclick has just padded to 11 characters. The
            // "" + turns the Editable into a String.
            jsonObject.put("p_num", "" + editText_zhu_ce_phone.getText());
            jsonObject.put("v_code", "" + editText_zhu_ce_yan_zheng_ma_input);
            jsonObject.put("name", "" + editText_zhu_ce_name_input);
            // Brand and model are joined to 'Android' with no separator.
            jsonObject.put("devicetype", "Android" + Build.BRAND + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Request request = new Request.Builder()
                .url("https://api.example:1200/api/users")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_zhu_ce.setEnabled(true);
                        Toast.makeText(ZhuCeActivity.this, R.string.failed_register, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String msg = response.body().string();
                    try {
                        JSONObject msg_json = new JSONObject(msg);
                        msg_ZhuCeReturn = msg_json.getString("Msg");
                        statusZhuCe = msg_json.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();

                    // This runnable is queued behind pending handler ticks. For a non-zero status
                    // a tick may show the toast and reset statusZhuCe to -1 first, in which case
                    // the else branch runs. The button is re-enabled either way. A JSON error also
                    // leaves -1 and re-enables the button with no toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (statusZhuCe == 0) {
                                btn_zhu_ce.setEnabled(false);
                                /*注册成功后，关闭软键盘*/
                                closeSoftKeyboard();
                                Toast.makeText(ZhuCeActivity.this, msg_ZhuCeReturn, Toast.LENGTH_SHORT).show();
                                // Two string extras mark the launch as coming from registration
                                // and carry the phone snapshot.
                                Intent intent = new Intent(ZhuCeActivity.this, ShouYeActivity.class);
                                intent.putExtra("注册", "注册成功跳转");
                                intent.putExtra("注册手机号", "" + editText_zhu_ce_phone_input);
                                startActivity(intent);

                                statusZhuCe = -1;
                                Util.JiLuQieHuan = false;
                                // This screen finishes after starting the next one. Then the
                                // screens held in the static instance fields, when set, are
                                // finished too.
                                finish();
                                if (ShouYeActivity.instance != null) {
                                    ShouYeActivity.instance.finish();
                                }
                                if (DengLuActivity.instance != null) {
                                    DengLuActivity.instance.finish();
                                }

                                // Removes the modeluser file in the app's files directory if it
                                // exists. The result of delete is ignored.
                                File file = new File(getFilesDir() + "/modeluser");
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                btn_zhu_ce.setEnabled(true);
                            }
                        }
                    });
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    public void changeStatusBarBackground() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    public void closeSoftKeyboard() {
        // The decor view's window token lets the input method manager hide the keyboard for this
        // window.
        View view = getWindow().peekDecorView();
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Dispatches on the clicked view's id. Every check reads the snapshots, so text typed within
     * the last 10 ms is not yet seen.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                closeSoftKeyboard();
                finish();
                break;
            case R.id.tv_zhu_ce_get_yan_zheng_ma:
                judgeNameAndPhoneInputContent();
                break;
            case R.id.btn_zhu_ce:
                // Each empty field gets its own message, then any empty field stops the click
                // here.
                if (TextUtils.isEmpty(editText_zhu_ce_yan_zheng_ma_input)) {
                    Util.showText(this, getResources().getString(R.string.zhuce_one));
                }

                if (TextUtils.isEmpty(editText_zhu_ce_phone_input)) {
                    Util.showText(this, getResources().getString(R.string.zhuce_two));
                }

                if (TextUtils.isEmpty(editText_zhu_ce_name_input)) {
                    Util.showText(this, getResources().getString(R.string.zhuce_three));
                }

                if (TextUtils.isEmpty(editText_zhu_ce_yan_zheng_ma_input) || TextUtils.isEmpty(editText_zhu_ce_phone_input) || TextUtils.isEmpty(editText_zhu_ce_name_input)) {
                    break;
                }
                // Pads the visible phone field with zeros to 11 characters, so '123456789' becomes
                // '12345678900'. setText runs once for each added zero.
                if (editText_zhu_ce_phone != null && editText_zhu_ce_phone.getText().length() < 11) {
                    int fillPhoneNumberLength = 11 - editText_zhu_ce_phone.getText().length();
                    if (editText_zhu_ce_phone != null) {
                        for (int i = 0; i < fillPhoneNumberLength; i++) {
                            editText_zhu_ce_phone.setText(editText_zhu_ce_phone.getText() + "0");
                        }
                    }

                    if (editText_zhu_ce_phone != null) {
                        // Moves the cursor back to the end after the text is replaced.
                        editText_zhu_ce_phone.setSelection(editText_zhu_ce_phone.getText().length());
                    }
                }

                // After the padding above this is true, so a click that passed the empty checks
                // always sends the request.
                if (editText_zhu_ce_phone != null && editText_zhu_ce_phone.getText().length() >= 11) {

                    // Disabled until the response arrives; the failure callback, an HTTP error and
                    // non-zero statuses re-enable it.
                    btn_zhu_ce.setEnabled(false);
                    sendRequestWithokHttp_post_zhu_ce_button_onclick();
                }

                break;
        }
    }

    public void initVariable() {
        timer = new Timer();
        // Runs about every 10 ms on the main thread. It refreshes the snapshots, shows clear
        // icons, delivers pending results as toasts, and picks the button background.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                editText_zhu_ce_name_input = editText_zhu_ce_name.getText().toString();
                editText_zhu_ce_phone_input = editText_zhu_ce_phone.getText().toString();
                editText_zhu_ce_yan_zheng_ma_input = editText_zhu_ce_yan_zheng_ma.getText().toString();

                // The clear icon shows only while a field has both text and focus, so moving focus
                // hides it within a tick.
                if (TextUtils.isEmpty(editText_zhu_ce_name_input)) {
                    editText_zhu_ce_name.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(editText_zhu_ce_name_input) && editText_zhu_ce_name.isFocused()) {
                    editText_zhu_ce_name.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(editText_zhu_ce_name_input) && !editText_zhu_ce_name.isFocused()) {
                    editText_zhu_ce_name.setCompoundDrawables(null, null, null, null);
                }

                if (TextUtils.isEmpty(editText_zhu_ce_phone_input)) {
                    editText_zhu_ce_phone.setCompoundDrawables(null, null, null, null);
                } else if (!TextUtils.isEmpty(editText_zhu_ce_phone_input) && editText_zhu_ce_phone.isFocused()) {
                    editText_zhu_ce_phone.setCompoundDrawables(null, null, drawable_delete, null);
                } else if (!TextUtils.isEmpty(editText_zhu_ce_phone_input) && !editText_zhu_ce_phone.isFocused()) {
                    editText_zhu_ce_phone.setCompoundDrawables(null, null, null, null);
                }

                // -1 means nothing is pending. Both branches show the server's Msg and reset to
                // -1, so any other status is shown exactly once.
                if (statusYanZhengMa == 0) {
                    Toast.makeText(ZhuCeActivity.this, msg_zhu_ce_yanzhengma_return, Toast.LENGTH_SHORT).show();
                    statusYanZhengMa = -1;
                } else if (statusYanZhengMa != -1 && statusYanZhengMa != 0) {
                    Toast.makeText(ZhuCeActivity.this, msg_zhu_ce_yanzhengma_return, Toast.LENGTH_SHORT).show();
                    statusYanZhengMa = -1;
                }

                // Status 0 is left alone because the registration callback's runnable handles
                // success and resets the status itself.
                if (statusZhuCe != -1 && statusZhuCe != 0) {
                    btn_zhu_ce.setBackgroundResource(R.drawable.zhu_ce_button_background_two);
                    Toast.makeText(ZhuCeActivity.this, msg_ZhuCeReturn, Toast.LENGTH_SHORT).show();
                    statusZhuCe = -1;
                }

                // A present name and a phone of at least 8 characters select the second
                // background. A phone of 8 to 10 characters is padded in the snapshot only, not
                // the view, so '12345678' is held as '12345678000' until the next tick re-reads
                // and re-pads it. The phone field's cursor is also moved to its end on each such
                // tick.
                if (!TextUtils.isEmpty(editText_zhu_ce_name_input) && !TextUtils.isEmpty(editText_zhu_ce_phone_input) && editText_zhu_ce_phone_input.length() >= 8) {
                    if (editText_zhu_ce_phone_input.length() < 11) {
                        int fillPhoneNumberLength = 11 - editText_zhu_ce_phone_input.length();
                        for (int i = 0; i < fillPhoneNumberLength; i++) {
                            editText_zhu_ce_phone_input = editText_zhu_ce_phone_input + "0";
                        }
                    }
                    if (editText_zhu_ce_phone != null) {
                        editText_zhu_ce_phone.setSelection(editText_zhu_ce_phone.getText().length());
                    }
                    btn_zhu_ce.setBackgroundResource(R.drawable.zhu_ce_button_background_two);
                } else {
                    btn_zhu_ce.setBackgroundResource(R.drawable.zhu_ce_button_background);
                }
            }
        };
    }

    public void sendTimerTask() {
        // The first tick fires at once and then every 10 ms, until onDestroy cancels the timer.
        timer.schedule(new MyTimerTask(), 0, 10);
    }

    public void getDeleteDrawable() {
        // setCompoundDrawables uses the drawable's own bounds, so setBounds gives the icon its
        // size: a 35 by 35 pixel square, tinted gray.
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        drawable_delete.setTint(Color.GRAY);
        drawable_delete.setBounds(0, 0, DELETE_PICTURE_HEIGHT, DELETE_PICTURE_HEIGHT);
    }

    /**
     * Clears the field by touch position: an ACTION_DOWN inside a square at the right edge, inside
     * the right padding and centered vertically, empties it even when the icon is hidden. With
     * width 500, padding 20 and height 100, x must be 445 to 480 and y 32 to 67 (integer
     * division). Returning false lets the EditText still take focus and place the cursor.
     */
    public void editTextOnTouchEvent(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == event.ACTION_DOWN) {
                    final int width = editText.getWidth();
                    final int height = editText.getHeight();
                    final float x = event.getX();
                    final float y = event.getY();
                    final int top = (height - DELETE_PICTURE_HEIGHT) / 2;
                    final int bottom = top + DELETE_PICTURE_HEIGHT;

                    if (x >= (width - DELETE_PICTURE_HEIGHT - editText.getPaddingRight()) && x <= (width - editText.getPaddingRight()) && y >= top && y <= bottom) {
                        editText.setText("");
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so neither handler is posted to after destroy.
        // countdownTimer is null when no countdown is running.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts an empty message, and the work happens in
     * handler on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same pattern for the countdown handler, once per second.
     */
    public class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(0);
        }
    }
}
