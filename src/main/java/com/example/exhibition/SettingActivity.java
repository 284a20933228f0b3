/*
 * Shows the signed-in user's profile screen and lets the user edit it, change the avatar and log
 * out. onCreate reads the phone number from the launching intent and fetches the user record over
 * HTTP to fill the phone, name, email, company and avatar views. The onclick(View) handler routes
 * taps to other screens, to the edit screens whose results return through onActivityResult with
 * request codes 1 to 3, to logout, and to the gallery or camera avatar pickers. A new avatar is
 * turned into a string by Util.compressBitmap, kept in imageString and posted to the server.
 * OkHttp callbacks run off the main thread and use runOnUiThread before touching views, and
 * setResult codes 1 (logout), 2 (return button) and 3 (back key) tell the caller how the screen
 * closed.
 */
package com.example.exhibition;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.exhibition.custom_view.CircleImageView;

import java.io.File;
import java.io.IOException;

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

public class SettingActivity extends Activity{

    private TextView tv_phone;//电话
    private TextView tv_user_name;//用户名
    private TextView tv_company;//公司
    private TextView tv_email;//邮箱
    private Button btn_exit;//退出登录

    private RelativeLayout rl_select;//相册还是拍照的弹出框
    private CircleImageView img_head;//头像
    private Button btn_album;//相册选择
    private Button btn_camera;//开启照相模式
    private Button btn_cancel;//取消

    private TextView tv_agreement;//用户协议

    /**
     * Shared client created in onCreate; sendRequestGetUserInfo and sendRequestupLoadImage both
     * use it, so neither may run before onCreate assigns it.
     */
    private OkHttpClient client;
    /**
     * Read from the launching intent; used as the p_num value in the user-info query and the
     * avatar upload.
     */
    private String user_phone_number;//获取到用户的手机号。
    private String user_name;//获取到用户的用户名。

    /**
     * Starts empty and changes only when a picked or captured bitmap is compressed; the upload
     * sends whatever value it holds at that moment.
     */
    private String imageString = "";//头像的base64字符串
    private Bitmap bitmap;//头像的bitmap格式
    /**
     * Parsed body of the user-info response; it stays null when parsing fails, and onResponse then
     * returns without updating any view.
     */
    private JSONObject userInfo;

    /**
     * Filled from the logout response's "status" field; only 0 counts as success, and -1 is the
     * value before any response has been parsed.
     */
    private int status = -1;//用户退出登录

    /**
     * Must equal the code compared in onRequestPermissionsResult, or the grant result is ignored.
     */
    private static final int CAMERA_PERMISSION_REQUEST_ID = 22;//打开相机的权限。

    //更改状态栏的背景颜色
    public void changeStatusBarBackground() {
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
    }


    /**
     * POST的请求方式从服务端得到响应
     */
    public void sendRequestWithokHttp_post_exit() {
        // Uses a new local client rather than the shared field.
        OkHttpClient client = new OkHttpClient();
        // The phone number comes from the displayed text view, so it is whatever the user-info
        // request last wrote there, or the layout's text if that request never filled it.
        FormBody formbody = new FormBody.Builder()
                .add("p_num", "" + tv_phone.getText().toString())//"p_num": "string",
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:1200/api/sessions/exit")
                .post(formbody)
                .build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so every view
        // change below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, R.string.failed_log_out, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // body().string() reads the whole body and can be called only once per
                    // response.
                    String responseData = response.body().string();
                    try {
                        JSONObject object = new JSONObject(responseData);
                        // If parsing fails, status keeps its earlier value (-1 on the first
                        // attempt), which the UI step treats as a failed logout.
                        status = object.getInt("status");//0代表退出成功。
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success path: sets Util.shouYe, returns result code 1 with the shown
                            // name, closes the screen and deletes the file "modeluser" in the
                            // app's internal files directory.
                            if (status == 0) {
                                Util.shouYe = true;
                                Intent intent = new Intent();//创建Intent对象。
                                intent.putExtra("修改的用户名", "" + tv_user_name.getText().toString());//装入要传输的数据。
                                setResult(1, intent);
                                finish();
                                // finish() only schedules the close, so the file deletion after it
                                // still runs in this same step.
                                if(new File(getFilesDir() + "/modeluser").exists()){
                                    new File(getFilesDir() + "/modeluser").delete();
                                }
                            } else {
                                // Any status other than 0 re-enables the button so the user can
                                // try again.
                                btn_exit.setEnabled(true);
                            }
                        }
                    });

                } else {
                    // A non-2xx reply is closed unread and reported with the same message as a
                    // network failure.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_exit.setEnabled(true);
                            Toast.makeText(SettingActivity.this, R.string.failed_log_out, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * GET请求方式从服务端得到响应
     */
    public void sendRequestGetUserInfo() {
        //request的builder
        Request request = new Request.Builder()
                .get()
                .url("https://api.example:1200/api/users?p_num=" + user_phone_number)
                .build();
        //创建一个Call
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, R.string.failed_require, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The whole body is read once here and parsed into userInfo.
                    String responseData = response.body().string();
                    try {
                        userInfo = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    // Leaves the views untouched when the body was not valid JSON.
                    if (userInfo == null) {
                        return;
                    }
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // org.json's getString throws when a key is missing, which skips
                                // every field after it, and turns a JSON null into the text
                                // "null"; that is why each value is compared with "null" and
                                // "NULL" before it is shown.
                                if (userInfo.getString("p_num") != null
                                        && !userInfo.getString("p_num").equals("NULL")
                                        && !userInfo.getString("p_num").equals("null")) {
                                    tv_phone.setText(userInfo.getString("p_num"));
                                }
                                if (userInfo.getString("name") != null
                                        && !userInfo.getString("name").equals("NULL")
                                        && !userInfo.getString("name").equals("null")) {
                                    tv_user_name.setText(userInfo.getString("name"));
                                }
                                if (userInfo.getString("email") != null
                                        && !userInfo.getString("email").equals("NULL")
                                        && !userInfo.getString("email").equals("null")) {
                                    tv_email.setText(userInfo.getString("email"));
                                }
                                if (userInfo.getString("o_name") != null
                                        && !userInfo.getString("o_name").equals("NULL")
                                        && !userInfo.getString("o_name").equals("null")) {
                                    tv_company.setText(userInfo.getString("o_name"));
                                }
                                // The avatar URL must also be non-empty; when Glide cannot load
                                // it, the default drawable touxiang is shown.
                                if(userInfo.getString("head_image_url") !=null
                                        && !TextUtils.isEmpty(userInfo.getString("head_image_url"))
                                        && !userInfo.getString("head_image_url").equals("NULL")
                                        && !userInfo.getString("head_image_url").equals("null") ){
                                    Glide.with(SettingActivity.this)
                                            .load(userInfo.getString("head_image_url"))
                                            .error(R.drawable.touxiang)
                                            .into(img_head);
                                };
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and findViewById works only after
        // it.
        changeStatusBarBackground();//更改状态栏的背景颜色
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.setting);

        // Must run before sendRequestGetUserInfo, whose URL uses user_phone_number.
        getIntentValue();//获取到用户的手机号。
        // Views are looked up before the request starts because its callback writes into them.
        initView();//初始化控件

        // The client is assigned before the first request, which uses it.
        client = new OkHttpClient();
        sendRequestGetUserInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the logout button, which onclick disables while a logout request is in
        // flight, each time the screen comes back to the front.
        if(btn_exit != null){
            btn_exit.setEnabled(true);
        }
    }

    /**
     * 获取到用户的手机号。
     */
    public void getIntentValue() {

        //从Intent当中根据key取得value
        user_phone_number = getIntent().getStringExtra("用户手机号");
        // Either extra may be absent, which leaves the field null.
        user_name = getIntent().getStringExtra("用户名");
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // The ids are looked up in R.layout.setting; any id missing from it yields null, which the
        // null checks in the click and result handlers allow for.
        tv_phone = findViewById(R.id.tv_setting_2);
        tv_user_name = findViewById(R.id.tv_setting_3);
        tv_email = findViewById(R.id.tv_setting_4);
        tv_company = findViewById(R.id.tv_setting_5);
        btn_exit = findViewById(R.id.btn_exit_deng_lu);
        img_head = findViewById(R.id.img_head);

        rl_select = findViewById(R.id.rl_rl_rl);
        btn_album = findViewById(R.id.btn_1);
        btn_camera = findViewById(R.id.btn_2);
        btn_cancel = findViewById(R.id.btn_3);

        tv_agreement = findViewById(R.id.tv_agreement);
    }

    /**
     * Dispatches taps by view id; ids not listed here do nothing.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                //用户协议
                Intent intent_jie_shao = new Intent(this, AcceptActivity.class);
                startActivity(intent_jie_shao);
                break;
            // Return button: result code 2 with the shown name, then sets Util.JiLuQieHuan to true
            // and Util.shouYe to false; the flags are set after finish() because finish only
            // schedules the close.
            case R.id.rl_return:
                Intent intent = new Intent();//创建Intent对象。
                intent.putExtra("修改的用户名", "" + tv_user_name.getText().toString());//装入要传输的数据。
                setResult(2, intent);
                finish();
                Util.JiLuQieHuan = true;
                Util.shouYe = false;
                break;
            case R.id.btn_exit_deng_lu:
                // Disabled so repeated taps cannot start parallel logout requests; the failure
                // branches of the callback or onResume turn it back on.
                btn_exit.setEnabled(false);
                sendRequestWithokHttp_post_exit();
                break;
            // Shows the gallery/camera/cancel panel and re-enables its three buttons, each of
            // which disables itself when tapped.
            case R.id.rl_setting_head:
                if(rl_select != null && rl_select.getVisibility() == View.INVISIBLE){
                    rl_select.setVisibility(View.VISIBLE);
                }
                if(btn_album != null){
                    btn_album.setEnabled(true);
                }
                if(btn_camera != null){
                    btn_camera.setEnabled(true);
                }
                if(btn_cancel != null){
                    btn_cancel.setEnabled(true);
                }
                break;
            // Opens a picker for any image type; the choice comes back to onActivityResult under
            // Util.SKIP_SYSTEM_PICTURE, and the panel hides at once without waiting for it.
            case R.id.btn_1:
                if(btn_album != null){
                    btn_album.setEnabled(false);
                }
                Intent local = new Intent();
                local.setAction(Intent.ACTION_GET_CONTENT);
                local.setType("image/*");
                startActivityForResult(local, Util.SKIP_SYSTEM_PICTURE);
                if(rl_select != null){
                    rl_select.setVisibility(View.INVISIBLE);
                }
                break;
            // The camera button stays disabled until the refusal dialog's buttons re-enable it or
            // the panel is opened again.
            case R.id.btn_2:
                if(btn_camera != null){
                    btn_camera.setEnabled(false);
                }
                judgePemission();

                break;
            case R.id.btn_3:
                if(btn_cancel != null){
                    btn_cancel.setEnabled(false);
                }
                if(rl_select != null){
                    rl_select.setVisibility(View.INVISIBLE);
                }
                break;
            // Each edit screen gets all four current values; request codes 1, 2 and 3 match the
            // cases in onActivityResult, and each case accepts only the same number as its result
            // code.
            case R.id.rl_setting_three:
                //点击用户名
                Intent intent_user = new Intent(SettingActivity.this, ModifyUserNotificationActivity.class);
                intent_user.putExtra("用户手机号", tv_phone.getText().toString());
                intent_user.putExtra("用户名", tv_user_name.getText().toString());
                intent_user.putExtra("邮箱", tv_email.getText().toString());
                intent_user.putExtra("单位名", tv_company.getText().toString());
                startActivityForResult(intent_user, 1);
                break;
            // Same pattern with request code 2, whose result carries the changed email.
            case R.id.rl_setting_four:
                //点击邮箱
                Intent intent_email = new Intent(SettingActivity.this, ModifyEmailNotificationActivity.class);
                intent_email.putExtra("用户手机号", tv_phone.getText().toString());
                intent_email.putExtra("用户名", tv_user_name.getText().toString());
                intent_email.putExtra("邮箱", tv_email.getText().toString());
                intent_email.putExtra("单位名", tv_company.getText().toString());
                startActivityForResult(intent_email, 2);
                break;
            // Same pattern with request code 3, whose result carries the changed organization
            // name.
            case R.id.rl_setting_five:
                //点击展商组织
                Intent intent_zu_zhi = new Intent(SettingActivity.this, ModifyOrganizationNotificationActivity.class);
                intent_zu_zhi.putExtra("用户手机号", tv_phone.getText().toString());
                intent_zu_zhi.putExtra("用户名", tv_user_name.getText().toString());
                intent_zu_zhi.putExtra("邮箱", tv_email.getText().toString());
                intent_zu_zhi.putExtra("单位名", tv_company.getText().toString());
                startActivityForResult(intent_zu_zhi, 3);
                break;

            case R.id.rl_setting_six:
                //关于我们
                Intent intent_lian_xi = new Intent(this, AboutUsActivity.class);
                startActivity(intent_lian_xi);
                break;
        }

    }


    /**
     * 判断权限权限
     */
    public void judgePemission(){
        //判断相机权限
        if (check_SelfPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_ID)){
            // Reached only when the permission is already granted; otherwise the capture is
            // started from onRequestPermissionsResult after the user answers.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity is null when no app can take the photo; nothing starts then, but the
            // panel still hides.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, Util.SKIP_SYSTEM_PHOTO);
            }
            if(rl_select != null){
                rl_select.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 判断权限
     *
     * @param permission 权限
     * @param requestCode 请求码
     * @return 返回true为有权限，返回false为无权限
     */
    public boolean check_SelfPermission(String permission, int requestCode) {

        //检查权限
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // 如果没有权限，则请求权限授权
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            // 有权限
            return true;
        }
        // False also means a permission request has just been started; the caller does not wait
        // here, and the answer arrives later in onRequestPermissionsResult.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled; other codes are ignored.
        if (requestCode == CAMERA_PERMISSION_REQUEST_ID) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // refusal and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, Util.SKIP_SYSTEM_PHOTO);
                }
                if(rl_select != null){
                    rl_select.setVisibility(View.INVISIBLE);
                }
            } else {
                refuseCameraPermissionsDialog();
            }
        }
    }

    /**
     * Both buttons re-enable the camera button; the positive one opens this app's system details
     * page so the user can grant the camera permission there, and the capture is not retried on
     * return.
     */
    private void refuseCameraPermissionsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.open_camera_permission)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        if(btn_camera != null){
                            btn_camera.setEnabled(true);
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(SettingActivity.this, "No permission for " + Manifest.permission.CAMERA, Toast.LENGTH_SHORT).show();
                        if(btn_camera != null){
                            btn_camera.setEnabled(true);
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: Util.SKIP_SYSTEM_PICTURE for the gallery, Util.SKIP_SYSTEM_PHOTO for the
        // camera, 1 to 3 for the edit screens.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Util.SKIP_SYSTEM_PICTURE:
                // Cancelling the picker shows a message and skips the upload.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(SettingActivity.this, "取消从相册选择" ,Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the Uri is null nothing is decoded, and the upload below sends whatever
                // imageString already holds.
                Uri uri = data.getData();
                if(uri != null){
                    try {
                        bitmap =
                                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        if(img_head != null){
                            if(bitmap != null){
                                // Util.compressBitmap receives the bitmap and the avatar view and
                                // returns the string stored in imageString.
                                imageString = Util.compressBitmap(bitmap, img_head);
                            }
                        }
                    } catch (IOException e) {
                        // A failed decode puts back the default avatar and returns before any
                        // upload.
                        e.printStackTrace();
                        if(img_head != null) {
                            img_head.setImageResource(R.drawable.touxiang);
                        }
                        return;
                    }
                }
                if (imageString != null) {
                    sendRequestupLoadImage();
                }
                break;
            case Util.SKIP_SYSTEM_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // With no output location given, the camera returns a small thumbnail Bitmap in
                // the "data" extra; this local shadows the bitmap field, so that field is not
                // updated here.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (img_head != null) {
                    if (bitmap != null) {
                        imageString = Util.compressBitmap(bitmap, img_head);
                    }
                }

                if (imageString != null) {
                    sendRequestupLoadImage();
                }
                break;
            case 1:
                // Each edit result is applied only when its result code equals its request code;
                // any other code leaves the view as it was.
                if (resultCode == 1) {
                    //从Intent当中根据key取得value
                    String Modify_user_name = data.getStringExtra("修改的用户名");
                    tv_user_name.setText(Modify_user_name);
                }
                break;
            case 2:
                if (resultCode == 2) {
                    //从Intent当中根据key取得value
                    String Modify_email = data.getStringExtra("修改的邮箱");
                    tv_email.setText(Modify_email);
                }
                break;
            case 3:
                if (resultCode == 3) {
                    //从Intent当中根据key取得value
                    String Modify_companyzhan = data.getStringExtra("修改的公司组织名");
                    tv_company.setText(Modify_companyzhan);
                }
                break;

        }
    }


    /**
     * POST上传头像图片。
     */
    public void sendRequestupLoadImage() {
        // Builds the JSON body with p_num and head_image_base64.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p_num", "" + user_phone_number);
            // The replaced text is written back into imageString, so a second upload starts from
            // the already replaced string.
            imageString = imageString.replaceAll("//", "1234567");
            jsonObject.put("head_image_base64", "" + imageString);
            Log.d("LSO@Setting"," image == " + imageString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a raw JSON body, unlike the form-encoded logout request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request = new Request.Builder()
                .url("https://api.example:1200/api/users/headimage")
                .post(requestBody)
                .build();

        // Uses the shared client set in onCreate.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, R.string.failed_require_anew, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "更换头像成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                    response.close();
                } else {
                    response.close();
                    // A non-2xx reply is sent to the same onFailure, so the user sees the same
                    // retry message; that method posts its own UI work, so calling it from this
                    // worker thread is allowed.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result code 3 with the shown name; unlike the return button it leaves
        // the Util flags alone.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();//创建Intent对象。
            intent.putExtra("修改的用户名", "" + tv_user_name.getText().toString());//装入要传输的数据。
            setResult(3, intent);
        }
        // The default handling of the back key is what finishes the activity after the result is
        // set.
        return super.onKeyDown(keyCode, event);
    }
}
