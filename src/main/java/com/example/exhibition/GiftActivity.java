/*
 * Runs a gift-request form: it takes a plan id, a phone number and optional name, email and
 * organization from the launching Intent. It then overlays any form saved by an earlier visit,
 * read from a private file named "gift" plus that phone number. A three-wheel province, city and
 * district picker is filled from a database through CityDataHelper, and its confirm button writes
 * the chosen area into tv_area. Submitting checks the fields in onclick and POSTs them as JSON
 * with OkHttp; whether the request succeeds or fails, the current form is serialized back into the
 * same file. A Timer posts to a main-thread Handler every 10 ms to show or hide a delete icon on
 * the four editable fields, and a touch listener clears a field when that icon area is pressed.
 */
package com.example.exhibition;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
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

/**
 * Implements OnWheelChangedListener so the three picker wheels can report to onChanged, which
 * keeps province, city and district in step.
 */
public class GiftActivity extends Activity implements OnWheelChangedListener {

    private ImageView iv_top;
    private PopupWindow mPopupWindow;
    private ObjectAnimator objectTranslateAnimator;
    /**
     * Used both as the drawable's bounds in pixels and as the square hit area in
     * editTextOnTouchEvent, so changing it moves the icon and its touch target together.
     */
    private final int DELETE_PICTURE_HEIGHT = 35;//删除按钮图案的高度
    /**
     * pid and phoneNumber come only from the Intent; phoneNumber also names the saved-form file,
     * so it must stay the same between saving and reading.
     */
    private String fangAnName, pid, phoneNumber, name, email, o_name;//方案名称、方案号、手机号、姓名(点选方案页面传过来),邮箱、单位(如果上次申请过礼品则带过来)
    /**
     * Snapshot of the four editable fields, refreshed on every timer tick by the Handler in
     * excuteTimerTask.
     */
    private String et_phone_input, et_name_input, et_email_input, et_organization_input, et_full_address_input;//电话、姓名、邮箱、单位、详细地址、输入的内容
    //特别之处,电话号码是从点选方案传过来的,并非自己输入
    private int keyboardHeight = 0;
    private float keyBoard_Y;
    /**
     * Holding the previous state lets the layout listener act only on a hidden-to-visible change,
     * not on every layout pass while the keyboard stays open.
     */
    private boolean visible, isVisiableForLast = false;//键盘是否显示、上一次键盘是否显示
    private View popupView;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    private LinearLayout rl_selector;
    private ProgressBar progressBar;
    private Drawable drawable_delete;
    private Timer timer;
    private Handler handler;
    private TextView tv_giftName;
    private Button btn_request;
    private EditText et_name, et_email, et_organization, et_full_address;
    private TextView et_phone, tv_area;
    private WheelView provinceView, cityView, districtView;
    private CitysAdapter citysAdapter;
    private AreaAdapter areaAdapter;
    private ProvinceAdapter provinceAdapter;
    /**
     * The three lists start empty so that the size checks in initpopData and the update methods
     * see zero items when the database returns nothing.
     */
    private List<ProvinceModel> provinceDatas = new ArrayList<>();
    private List<CityModel> cityDatas = new ArrayList<>();
    private List<DistrictModel> districtDatas = new ArrayList<>();
    private CityDataHelper dataHelper;
    private SQLiteDatabase db;
    /**
     * The three current names are combined into tv_area when the picker's confirm view is clicked.
     */
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrentDistrict;
    /**
     * Applied to all three wheel adapters.
     */
    private final int TEXTSIZE = 17;
    private TextView tv_myinfo_sure;
    private TextView tv_myinfo_cancel;
    /**
     * Filled from the "status" field of the submit response, and 0 means the request succeeded. If
     * parsing fails, the value from the previous attempt (initially -1) is kept, so the
     * non-success branch runs.
     */
    private int status = -1;
    /**
     * Filled from the "Msg" field of the submit response; it is shown as a toast whatever the
     * status.
     */
    private String msg_create_gift;
    private Dialog escapeDialog;
    private Boolean isComing = false;

    //改变状态栏颜色
    public void changeStatusBarBackground() {
        // Window.setStatusBarColor needs API 21 or later.
        getWindow().setStatusBarColor(Color.BLACK);
    }

    //发送请求,获取方案名称
    public void sendRequestGetInnerInfo() {
        // A new client is built per call; the request is the plan id appended to the query string.
        OkHttpClient client = new OkHttpClient();
        Request request;
        request = new Request.Builder().get().url("https://openhouse.example:1200/api/solutions?p_id=" + pid).build();
        // enqueue runs the callback on an OkHttp worker thread, so every view update below is
        // posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GiftActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reads the whole body once; the body cannot be read again after this.
                    String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // If "name" is missing, the JSONException is logged and fangAnName keeps
                        // its previous value, which is still shown below.
                        fangAnName = jsonObject.getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The response is closed before the UI update is posted, since only the
                    // already-parsed string is needed.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_giftName.setText(fangAnName);
                            et_phone.setText(phoneNumber);
                        }
                    });

                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup.
        isComing = true;
        changeStatusBarBackground();
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gift_layout);
        setScreen();//全屏显示
        // initView must run before getIntentValue and the restore step, because both write into
        // the views it looks up.
        initView();
        getIntentValue();
        // Runs after getIntentValue, so values saved from an earlier submit replace those passed
        // in the Intent. A null phoneNumber still forms a file name, with the text "null" after
        // "gift".
        ModelFile modelFile = (ModelFile) readFileFromLocal("gift" + phoneNumber);//上次提交时保存的表单
        if (modelFile != null) {
            et_name.setText(modelFile.getName());
            et_email.setText(modelFile.getEmail());
            et_organization.setText(modelFile.getOrganize());
            et_full_address.setText(modelFile.getAddress());
            tv_area.setText(modelFile.getArea());
        }
        addOnSoftKeyBoardVisibleListener();
        initInflateAnimationView();
        initInflatePopupView();
        getDeleteDrawable();
        // et_phone is a TextView and gets no clear-on-touch listener; only the four EditTexts do.
        editTextOnTouchEvent(et_name);
        editTextOnTouchEvent(et_email);
        editTextOnTouchEvent(et_organization);
        editTextOnTouchEvent(et_full_address);
        // Started last because the Handler reads drawable_delete, which getDeleteDrawable sets
        // just above.
        excuteTimerTask();
    }

    /**
     * 设置为全屏显示
     */
    private void setScreen() {
        // Stretches the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {//窗口获得或失去焦点时调用
        super.onWindowFocusChanged(hasFocus);
    }


    //获取上个页面传过来的值并显示
    public void getIntentValue() {
        // The extra keys must match those used by the launching screen; any missing key yields
        // null.
        pid = getIntent().getStringExtra("方案号");
        phoneNumber = getIntent().getStringExtra("手机号");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        o_name = getIntent().getStringExtra("o_name");
        fangAnName = getIntent().getStringExtra("scheme_name");
        Log.d("LSO@Gift", "fangAnName == " + fangAnName);
        tv_giftName.setText(fangAnName);
        et_phone.setText(phoneNumber);
        // The literal text null, in either case checked here, is treated as absent and the field
        // is left unchanged.
        if (name != null) {
            if (!name.equals("null") && !(name.equals("NULL"))) {
                et_name.setText(name);
            }
        }
        if (email != null) {
            if (!email.equals("null") && !(email.equals("NULL"))) {
                et_email.setText(email);
            }

        }
        if (o_name != null) {
            if (!o_name.equals("null") && !(o_name.equals("NULL"))) {
                et_organization.setText(o_name);
            }
        }

    }

    public void initView() {
        // Container for the three wheels and the confirm and cancel views; it is shown by touching
        // tv_area and hidden by most click cases in onclick.
        rl_selector = findViewById(R.id.ly_myinfo_changeaddress_child);
        progressBar = findViewById(R.id.progressbar_circle);
        tv_giftName = findViewById(R.id.tv_gift_name);

        iv_top = findViewById(R.id.iv_gift_top);

        et_phone = findViewById(R.id.et_inflate_animation_layout_1);
        et_name = findViewById(R.id.et_inflate_animation_layout_3);
        et_email = findViewById(R.id.et_inflate_animation_layout_4);
        et_organization = findViewById(R.id.et_inflate_animation_layout_5);
        et_full_address = findViewById(R.id.et_inflate_animation_layout_6);
        tv_area = findViewById(R.id.tv_inflate_animation_layout_6);
        btn_request = findViewById(R.id.btn_inflate_animation_layout);

        provinceView = findViewById(R.id.provinceView);
        cityView = findViewById(R.id.cityView);
        districtView = findViewById(R.id.districtView);
        tv_myinfo_sure = findViewById(R.id.tv_myinfo_sure);
        tv_myinfo_cancel = findViewById(R.id.tv_myinfo_cancel);

    }

    public void initInflatePopupView() {
        // On ACTION_DOWN this opens the picker, makes every input unfocusable so the keyboard
        // cannot return, and hides the keyboard. The matching case in onclick restores
        // focusability when a field is clicked again.
        tv_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rl_selector.setVisibility(View.VISIBLE);
                    et_phone.setFocusable(false);
                    et_name.setFocusable(false);
                    et_email.setFocusable(false);
                    et_organization.setFocusable(false);
                    et_full_address.setFocusable(false);
                    shutUpSoftKeyBoard();
                }
                // Returning true consumes every touch on tv_area, so tv_area itself never gains
                // focus or runs a click listener.
                return true;
            }
        });
        // Each wheel shows seven rows at a time.
        provinceView.setVisibleItems(7);
        cityView.setVisibleItems(7);
        districtView.setVisibleItems(7);
        // All three wheels report to this activity's onChanged.
        provinceView.addChangingListener(this);
        cityView.addChangingListener(this);
        districtView.addChangingListener(this);
        initpopData();//初始化省、市、区的信息
    }

    /**
     * 收起键盘
     */
    public void shutUpSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    //  用于控制省市区级联的数据
    private void initpopData() {
        // db is kept in a field because updateCitys and updateAreas query it again on every wheel
        // change.
        dataHelper = CityDataHelper.getInstance(this);
        db = dataHelper.openDataBase();

        provinceDatas = dataHelper.getProvice(db);
        // Preloads the first province's cities and that first city's districts. When either list
        // is empty, the next step is skipped and the initial empty list remains.
        if (provinceDatas.size() > 0) {
            mCurrentProvince = provinceDatas.get(0).getName();
            // City ids are converted to String with + "" because the helper's lookups take string
            // keys.
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(0).getCityID() + "");

        }
        if (cityDatas.size() > 0) {

            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(0).getCityID() + "");
        }
        provinceAdapter = new ProvinceAdapter(GiftActivity.this, provinceDatas);
        provinceAdapter.setTextSize(TEXTSIZE);
        provinceView.setViewAdapter(provinceAdapter);
        // Selects index 8, the ninth province. mCurrentProvince was set from index 0 above and
        // changes here only if the wheel calls onChanged.
        provinceView.setCurrentItem(8);
        // updateCitys reads the wheel's current item and already ends by calling updateAreas.
        updateCitys();
        updateAreas();
    }

    /**
     * 根据当前省更新市的信息
     */
    private void updateCitys() {
        // Uses the province wheel's current position as the index into provinceDatas, so the list
        // must match the adapter on that wheel.
        int pCurrent = provinceView.getCurrentItem();

        if (provinceDatas.size() > 0) {
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(pCurrent).getCityID() + "");
        } else {
            cityDatas.clear();
        }
        citysAdapter = new CitysAdapter(GiftActivity.this, cityDatas);
        citysAdapter.setTextSize(TEXTSIZE);

        cityView.setViewAdapter(citysAdapter);

        if (cityDatas.size() > 0) {
            // Selects the middle city. With 11 cities, 11 / 2 = 5, the sixth entry, and the same
            // index supplies mCurrentCity.
            cityView.setCurrentItem(cityDatas.size() / 2);
            mCurrentCity = cityDatas.get(cityDatas.size() / 2).getName();
        } else {
            // With no cities, the city name becomes empty, so the confirmed area text has nothing
            // before its city suffix.
            mCurrentCity = "";
        }
        // Refreshes the districts so they follow the city just selected.
        updateAreas();
    }

    /**
     * 根据当前的市，更新区的信息
     */
    private void updateAreas() {
        // Reads the city wheel position, which updateCitys has just set to the middle item.
        int pCurrent = cityView.getCurrentItem();
        if (cityDatas.size() > 0) {
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(pCurrent).getCityID() + "");
        } else {

            districtDatas.clear();
        }
        areaAdapter = new AreaAdapter(GiftActivity.this, districtDatas);
        areaAdapter.setTextSize(TEXTSIZE);
        districtView.setViewAdapter(areaAdapter);
        if (districtDatas.size() > 0) {
            // Picks the middle district, for example index 2 when there are 4 districts.
            mCurrentDistrict = districtDatas.get(districtDatas.size() / 2).getName();
            districtView.setCurrentItem(districtDatas.size() / 2);
        } else {
            mCurrentDistrict = "";
        }
    }

    /**
     * 滚轮变化时联动更新省、市、区
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes the list currently shown on that wheel. A province change also resets
        // the city and district to their middle items, and a city change resets only the district.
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

    //获取个人信息
    public void sendRequestGetUserInfo() {
        // Requests the stored user details for the current phone number.
        OkHttpClient client = new OkHttpClient();
        Request request;
        Log.d("LSO@Gift", "phoneNumber == " + phoneNumber);
        request = new Request.Builder().get().url("https://openhouse.example:1200/api/gifts?p_num=" + phoneNumber).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GiftActivity.this, R.string.failed_get_user_info, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        // Parsed on the worker thread; the parsed object is then read on the UI
                        // thread.
                        final JSONObject jsonObject = new JSONObject(responseData);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With Android's org.json, getString returns the text "null"
                                    // for a JSON null and throws for a missing key. One try covers
                                    // all four fields, so a missing key skips every field after
                                    // it.
                                    if (jsonObject.getString("p_num") != null && !jsonObject.getString("p_num").equals("null") && !jsonObject.getString("p_num").equals("NULL")) {
                                        et_phone.setText(jsonObject.getString("p_num"));
                                    }

                                    if (jsonObject.getString("name") != null && !jsonObject.getString("name").equals("null") && !jsonObject.getString("name").equals("NULL")) {
                                        et_name.setText(jsonObject.getString("name"));
                                    }

                                    //此处只需要申请礼品时写个人信息
                                    if (jsonObject.getString("email") != null && !jsonObject.getString("email").equals("null") && !jsonObject.getString("email").equals("NULL")) {
                                        et_email.setText(jsonObject.getString("email"));
                                    }

                                    if (jsonObject.getString("o_name") != null && !jsonObject.getString("o_name").equals("null") && !jsonObject.getString("o_name").equals("NULL")) {
                                        et_organization.setText(jsonObject.getString("o_name"));
                                    }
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
                }
            }
        });

    }

    public void initInflateAnimationView() {
        // Sets the window's soft input mode so the keyboard starts hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /*
    *
    *  将填写的信息序列化保存到本地文件中去
    * */
    public void saveModelGift(Object object, String phoneNum) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // openFileOutput in MODE_PRIVATE writes into the app's files directory, the same place
            // readFileFromLocal checks, under the name "gift" plus the phone number.
            fos = openFileOutput("gift" + phoneNum, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // A NotSerializableException is an IOException, so it is caught and logged here as
            // well.
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    // Closing the object stream first flushes its buffer to the file stream.
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
   *
   *  从本地文件读取序列化的对象,文件不存在时返回null
   * */
    public Object readFileFromLocal(String model) {
        // Builds the path from getFilesDir, the directory openFileInput reads, so a missing file
        // returns null without throwing.
        File file = new File(getFilesDir() + "/" + model);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            fis = openFileInput(model);
            ois = new ObjectInputStream(fis);
            // Any IOException or ClassNotFoundException is logged and leaves object null, so
            // callers get null both for a missing file and for a failed read.
            object = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    //提交礼品申请
    public void sendRequestWithokHttp_post_request_get_gift() {
        Log.d("LSO@Gift", "et_phone_input == " + et_phone.getText().toString() + "  pid == " + pid + "   et_name_input == " + et_name_input + "  et_organization_input == " + et_organization_input + "  et_email_input == " + et_email_input + "  et_organization_input == " + et_organization_input);
        OkHttpClient client = new OkHttpClient();
        final JSONObject jsonBody = new JSONObject();
        try {
            // The "" + prefixes turn every value into a string; a null pid becomes the text
            // "null".
            jsonBody.put("p_num", "" + et_phone.getText().toString());
            jsonBody.put("p_id", "" + pid);
            jsonBody.put("name", "" + et_name.getText().toString());
            // The address is the picker text followed directly by the detail text, with no
            // separator between them.
            jsonBody.put("address", tv_area.getText() + et_full_address.getText().toString());
            jsonBody.put("o_name", "" + et_organization.getText().toString());
            jsonBody.put("email", "" + et_email.getText().toString());
            // remark is always sent as "1".
            jsonBody.put("remark", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        // The whole JSON object is sent as the request body with the application/json media type.
        RequestBody body = RequestBody.create(mediaType, jsonBody.toString());
        Request request = new Request.Builder().url("https://openhouse.example:1200/api/gifts").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the form for another try: hides the progress bar, re-enables
                        // the button that onclick disabled, and hides the picker.
                        Toast.makeText(GiftActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                        btn_request.setEnabled(true);
                        getWindow().peekDecorView();
                        shutUpSoftKeyBoard();
                        if (rl_selector != null) {
                            rl_selector.setVisibility(View.INVISIBLE);
                        }
                        // The file is keyed by the phoneNumber field from the Intent, not by
                        // et_phone's text, so onCreate finds it on the next visit.
                        if (new File(getFilesDir() + "/" + "gift" + phoneNumber).exists()) {
                            new File(getFilesDir() + "/" + "gift" + phoneNumber).delete();
                        }
                        // Saves the form so it can be restored on the next visit; the area is
                        // saved apart from the detail address so both fields refill separately.
                        ModelFile modelFile = new ModelFile();
                        modelFile.setPhoneNumber("" + et_phone.getText().toString());
                        modelFile.setName("" + et_name.getText().toString());
                        modelFile.setEmail("" + et_email.getText().toString());
                        modelFile.setOrganize("" + et_organization.getText().toString());
                        modelFile.setAddress("" + et_full_address.getText().toString());
                        modelFile.setArea("" + tv_area.getText());
                        saveModelGift(modelFile, phoneNumber);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        final JSONObject jsonObject = new JSONObject(responseData);
                        // Both values are read on the worker thread and then used on the UI
                        // thread, which runs after this assignment.
                        status = jsonObject.getInt("status");
                        msg_create_gift = jsonObject.getString("Msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow().peekDecorView();
                            if (rl_selector != null) {
                                rl_selector.setVisibility(View.INVISIBLE);
                            }
                            // A status of 0 shows the server message and closes the screen. Any
                            // other status shows the message and re-enables the button so the user
                            // can resubmit.
                            if (status == 0) {
                                Toast.makeText(GiftActivity.this, msg_create_gift, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(GiftActivity.this, msg_create_gift, Toast.LENGTH_SHORT).show();
                                btn_request.setEnabled(true);
                            }

                            // Runs in both branches, so the form is saved even after finish() has
                            // been called.
                            if (new File(getFilesDir() + "/" + "gift" + phoneNumber).exists()) {
                                new File(getFilesDir() + "/" + "gift" + phoneNumber).delete();
                            }
                            ModelFile modelFile = new ModelFile();
                            modelFile.setPhoneNumber("" + et_phone.getText().toString());
                            modelFile.setName("" + et_name.getText().toString());
                            modelFile.setEmail("" + et_email.getText().toString());
                            modelFile.setOrganize("" + et_organization.getText().toString());
                            modelFile.setAddress("" + et_full_address.getText().toString());
                            modelFile.setArea("" + tv_area.getText());
                            saveModelGift(modelFile, phoneNumber);
                            shutUpSoftKeyBoard();
                        }
                    });
                } else {
                    response.close();
                    // A non-2xx reply goes through onFailure, so the UI reset and form save match
                    // a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }


    public void getDeleteDrawable() {
        // getDrawable with a theme requires API 21 or later.
        drawable_delete = getResources().getDrawable(R.drawable.denglu_cha_two, getTheme());
        //设置为灰色并指定大小
        drawable_delete.setTint(Color.GRAY);
        // setCompoundDrawables draws a drawable at its own bounds, so these fixed 35 by 35 bounds
        // set the icon's size.
        drawable_delete.setBounds(0, 0, DELETE_PICTURE_HEIGHT, DELETE_PICTURE_HEIGHT);
    }

    /*
    * 给editText添加onTouch事件,点到右方的删除图标时清空内容
    * */
    public void editTextOnTouchEvent(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //判断是否点到了右方的叉叉,点到叉叉就清空内容,无论焦点在不在
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hit test for the icon at the right, centred vertically. For example, width
                    // 600, right padding 20 and height 100 give x from 545 to 580, and upY = (100
                    // - 35) / 2 = 32 gives y from 32 to 67.
                    int et_width = editText.getWidth();
                    int et_height = editText.getHeight();
                    float poinX = event.getX();
                    float poinY = event.getY();
                    int upY = (et_height - DELETE_PICTURE_HEIGHT) / 2;
                    if (poinX >= (et_width - DELETE_PICTURE_HEIGHT - editText.getPaddingRight()) && poinX <= (et_width - editText.getPaddingRight()) && poinY >= upY && poinY <= (upY + DELETE_PICTURE_HEIGHT)) {
                        // Clears the field whether or not the icon is showing at that moment.
                        editText.setText("");
                    }

                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

    }

    //用于在手机的输入框有内容时,加上删除的X号
    public void excuteTimerTask() {
        // Each timer run sends message 0; the Handler below does the view work, because Timer
        // threads may not touch views.
        timer = new Timer();
        // A Handler built without a Looper binds to the current thread's looper; onCreate calls
        // this method on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                et_name_input = et_name.getText().toString();
                et_email_input = et_email.getText().toString();
                et_organization_input = et_organization.getText().toString();
                et_full_address_input = et_full_address.getText().toString();

                // Shows the icon only when the field has text and focus. An empty field or a
                // filled field without focus gets no drawable.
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
            }
        };
        // No initial delay and a 10 ms period, which is about 100 messages a second until
        // onDestroy cancels the timer.
        timer.schedule(new MyTimerTaskTwo(), 0, 10);
    }


    /*
    * 监听软键盘是否弹出,并记录键盘高度
    * */
    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Measures the visible window area against the decor view height on every layout
                // pass.
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);//窗口当前可见区域
                int screenHeight = decorView.getHeight();//decorView的布局高度
                int heightDifference = r.bottom - r.top;//可见区域的高度
                double duibi = (double) heightDifference / screenHeight;
                // Less than 80% visible counts as keyboard shown. For example, a 2000 px decor
                // view with 1200 px visible gives 0.6, so visible is true and keyboardHeight
                // becomes 800.
                visible = duibi < 0.8;
                if (visible && visible != isVisiableForLast) {
                    keyboardHeight = screenHeight - heightDifference;
                }
                isVisiableForLast = visible;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner, not static, so it can reach the activity's handler field, which must be set before
     * the task is scheduled.
     */
    public class MyTimerTaskTwo extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.isExcute = true;
        if (timer != null) {
            // cancel stops all future runs, and purge drops the cancelled task from the timer's
            // queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    public void initAlertDialogEscape() {
        //定制弹出框
        escapeDialog = new AlertDialog.Builder(this).create();//首先实例化了一个Builder然后调用创建方法取到AlertDialog
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.gift_dialog_layout, null);
        //1.首先找到AlertDialog中window的引用
        escapeDialog.getWindow().setContentView(dialogView);
        //2.设置弹出框的宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip_to_px(GiftActivity.this, 250), dip_to_px(GiftActivity.this, 120));
        escapeDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
        //3.设置窗口背景
        escapeDialog.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
        //4.设置弹出框的位置,在布局的正中心
        escapeDialog.getWindow().setGravity(Gravity.CENTER);
        Button btn_escape = dialogView.findViewById(R.id.btn);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        //5.按钮事件设置
        btn_escape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escapeDialog.dismiss();
                // Leaving dismisses the dialog first and then closes the activity.
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escapeDialog.dismiss();
            }
        });
        //6.点击外部空白处时不关闭弹出框,只有点击确定和取消按钮才会关闭
        escapeDialog.setCanceledOnTouchOutside(false);
        escapeDialog.show();
    }

    public void onclick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.btn_inflate_animation_layout:
                // Checks run in this order: email empty, email format, name empty, phone empty,
                // phone length other than 11. Only the first failure is shown; for example, with
                // both email and name empty only the email message appears. Organization and
                // address are not checked.
                if (TextUtils.isEmpty(et_email.getText().toString())) {
                    Util.showText(GiftActivity.this, getString(R.string.email_empty));
                } else if (!TextUtils.isEmpty(et_email.getText().toString()) && !Util.checkEmail(et_email.getText().toString())) {
                    Util.showText(GiftActivity.this, getString(R.string.email_invalid));
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Util.showText(GiftActivity.this, getString(R.string.name_empty));
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Util.showText(GiftActivity.this, getString(R.string.phone_number_empty));
                } else if (!TextUtils.isEmpty(et_phone.getText().toString()) && (et_phone.getText().toString().length() != 11)) {
                    Util.showText(GiftActivity.this, getString(R.string.phone_number_invalid));
                } else {
                    // The button stays disabled until the request fails or returns a non-zero
                    // status, which prevents duplicate submissions.
                    btn_request.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    sendRequestWithokHttp_post_request_get_gift();
                }
                break;
            case R.id.et_inflate_animation_layout_1:
                // Each field case hides the picker, restores the focusability that the tv_area
                // touch removed, requests focus and asks for the keyboard.
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_phone.setFocusable(true);
                et_phone.setFocusableInTouchMode(true);
                et_phone.requestFocus();
                et_phone.requestFocusFromTouch();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_3:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_name.setFocusable(true);
                et_name.setFocusableInTouchMode(true);
                et_name.requestFocus();
                et_name.requestFocusFromTouch();
                InputMethodManager inputManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager2.showSoftInput(et_name, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_4:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_email.setFocusable(true);
                et_email.setFocusableInTouchMode(true);
                et_email.requestFocus();
                et_email.requestFocusFromTouch();
                InputMethodManager inputManager3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager3.showSoftInput(et_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_5:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_organization.setFocusable(true);
                et_organization.setFocusableInTouchMode(true);
                et_organization.requestFocus();
                et_organization.requestFocusFromTouch();
                InputMethodManager inputManager4 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager4.showSoftInput(et_organization, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.et_inflate_animation_layout_6:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                et_full_address.setFocusable(true);
                et_full_address.setFocusableInTouchMode(true);
                et_full_address.requestFocus();
                et_full_address.requestFocusFromTouch();
                InputMethodManager inputManager5 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager5.showSoftInput(et_full_address, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.tv_myinfo_sure:
                // Joins the current names with fixed province and city suffixes. An empty name
                // leaves only its suffix, and a province never set appears as the text "null".
                tv_area.setText(mCurrentProvince + "省" + mCurrentCity + "市" + mCurrentDistrict);
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_myinfo_cancel:
                if (rl_selector != null) {
                    rl_selector.setVisibility(View.INVISIBLE);
                }
                break;
            // Both the top image and the return view close the screen.
            case R.id.iv_gift_top:
            case R.id.rl_return:
                finish();
                break;
            default:
                break;
        }
    }


    public int dip_to_px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 250 dp at density 2.75 gives
        // 687.5 + 0.5 = 688.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int px_to_dip(Context context, float px) {

        // Inverse of dip_to_px with the same rounding: 688 px at density 2.75 gives 250.18 + 0.5,
        // which truncates to 250.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getNavigationHeight() {
        Resources resources = getResources();

        // getIdentifier returns 0 when the system dimension is absent, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    public int getWindowHeight() {
        // Adds the status bar and navigation bar heights to the display height reported by
        // DisplayMetrics.
        return getStatusHeight() + getNavigationHeight() + getScreenHeight();
    }

    public int getStatusHeight() {
        Resources resources = getResources();
        // Looks up the platform's status bar height resource; the same missing-resource rule as
        // getNavigationHeight applies.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


}
