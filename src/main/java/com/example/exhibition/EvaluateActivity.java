/*
 * Lets a user rate a solution and its host with two rating bars and a shared comment, then posts
 * both ratings in sequence. onCreate reads the extras, including a serialized ModelUserVoiceData
 * whose name fills the heading and whose image URL is downloaded into the picture. Tapping submit
 * posts the solution rating. Only a reply with status 0 triggers the host rating, and only a
 * second status 0 finishes the activity and hides the keyboard. The return view and the back key
 * both open a confirmation dialog instead of closing.
 */
package com.example.exhibition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends Activity {
    private ImageView iv;
    private RatingBar ratingBar_fang_an;
    private RatingBar ratingBar_host;
    private EditText et_commend;
    private String evaluate_phone_number;
    private String fang_an_pid;
    private String msg_fang_an;
    private String msg_host;
    /**
     * Both start at -1 so that nothing counts as success before a reply with status 0 is parsed.
     * Between submissions they keep the last parsed value.
     */
    private int statusFangAn=-1;
    private int statusHost=-1;
    private TextView tv_evaluate_body;
    private Dialog escapeDialog;
    private ModelUserVoiceData modelUserVoiceData;
    private Boolean isComing=false;
    private String host_name;

    /**
     * Builds the body from the intent extras, the solution rating and the comment, then posts it.
     * The empty-string concatenations turn a null extra into the text null rather than dropping
     * the key.
     */
    public void sendRequestWithokHttp_post_evaluate_fang_an(){
        OkHttpClient client=new OkHttpClient();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("p_num",""+evaluate_phone_number);
            jsonObject.put("p_id",""+fang_an_pid);
            // The float rating is truncated, so 3.5 stars is sent as 3.
            jsonObject.put("level",(int)ratingBar_fang_an.getRating());
            jsonObject.put("comment",""+et_commend.getText().toString() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Request request=new Request.Builder()
                .url("https://exhibition-api.example:1200/api/appraises/solution")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showText(EvaluateActivity.this,getResources().getString(R.string.failed_assess_solution));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread. If the body is not the expected JSON, the
                // exception is printed and the message and status keep their earlier values.
                if (response.isSuccessful()){
                    String responseData=response.body().string();
                    try {
                        JSONObject jsonObject=new JSONObject(responseData);
                        msg_fang_an=jsonObject.getString("Msg");
                       statusFangAn=jsonObject.getInt("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showText(EvaluateActivity.this,msg_fang_an);
                        }
                    });
                    // The host request is chained straight from this background callback, and only
                    // on status 0. Any other status leaves the activity open with just the toast.
                    if (statusFangAn==0){
                        sendRequestWithokHttp_post_evaluate_host();
                    }

                } else {
                    response.close();
                }
            }
        });

    }

    /**
     * Sends the host rating with the same phone, pid and comment as the solution request, plus the
     * host name.
     */
    public void sendRequestWithokHttp_post_evaluate_host(){
        OkHttpClient client=new OkHttpClient();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("p_num",""+evaluate_phone_number);
            jsonObject.put("p_id",""+fang_an_pid);
            jsonObject.put("c_name",""+host_name);
            jsonObject.put("level",(int)ratingBar_host.getRating());
            jsonObject.put("comment",""+et_commend.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Request request=new Request.Builder()
                .url("https://exhibition-api.example:1200/api/appraises/compere")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showText(EvaluateActivity.this,getResources().getString(R.string.failed_assess_speaker));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String responseData=response.body().string();
                    try {
                        JSONObject jsonObject=new JSONObject(responseData);
                        msg_host=jsonObject.getString("Msg");
                        statusHost=jsonObject.getInt("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero status leaves the activity open without any message.
                            if (statusHost==0){
                                finish();
                                // peekDecorView returns null when the window has no decor view
                                // yet, and then the keyboard is left alone. ADJUST_NOTHING keeps
                                // the window from resizing as the keyboard goes away.
                                View view=getWindow().peekDecorView();
                                if (view!=null){
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                                    ((InputMethodManager)getSystemService(EvaluateActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);

                                }
                            }

                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Null or empty URLs return early, and the image view keeps whatever the layout gave it.
     * Otherwise the bitmap is fetched with 20-second connect, read and write timeouts. An error
     * shows a toast, and success sets the bitmap on iv.
     */
    public void getImage( String imageUrl){
        if (imageUrl==null||
                imageUrl!=null&&imageUrl.length()==0){
            return;
        }
        OkHttpUtils
                .get()
                .url(imageUrl)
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
                                Toast.makeText(EvaluateActivity.this,R.string.failed_get_image,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        iv.setImageBitmap(response);
                    }
                });
    }

    public void changeStatusBarBackground(){
        getWindow().setStatusBarColor(Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isComing=true;
        changeStatusBarBackground();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voice_chat_view_evaluate);
        initView();
        getIntentValue();
        // Needs getIntentValue to have run. A missing model extra would already throw a
        // NullPointerException in getIntentValue when it sets the heading.
        getImage(modelUserVoiceData.getImage_url());

    }

    /**
     * initView must come first, because this method writes to tv_evaluate_body.
     */
    public void getIntentValue(){
        evaluate_phone_number=getIntent().getStringExtra("评论人手机号");
        fang_an_pid=getIntent().getStringExtra("解决方案编码");
        host_name=getIntent().getStringExtra("主持人姓名");
        modelUserVoiceData=(ModelUserVoiceData)getIntent().getSerializableExtra("内部model");
        tv_evaluate_body.setText("对“"+modelUserVoiceData.getName()+"”评分");

    }
    public void initView(){
        tv_evaluate_body=findViewById(R.id.tv_evaluate_body);
        iv=findViewById(R.id.iv_evaluate_body);
        ratingBar_fang_an=findViewById(R.id.rb_evaluate_body);
        et_commend=findViewById(R.id.et_evaluate_body_leave_word);
        ratingBar_host=findViewById(R.id.rb_evaluate_body_two);
    }

    /**
     * Builds a new dialog on every call and shows it only when Util.isLiving passes for this
     * activity. Touches outside do not close it. show() comes first so the dialog installs its own
     * layout, which setContentView then replaces. Confirm dismisses the dialog and finishes the
     * activity, while cancel only dismisses. Both set escapeDialog to null, so the next press
     * builds a fresh dialog.
     */
    public void initAlertDialogEscape() {
        escapeDialog = new AlertDialog.Builder(this)
                .create();
        escapeDialog.setCanceledOnTouchOutside(false);
        if (Util.isLiving(EvaluateActivity.this)){
            escapeDialog.show();
            View dialogView = LayoutInflater.from(EvaluateActivity.this).inflate(R.layout.gift_dialog_layout, null);
            escapeDialog.getWindow().setContentView(dialogView);
            // 250 by 120 dp, converted to pixels; the params object only carries the two sizes to
            // setLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dip_to_px(EvaluateActivity.this,250), dip_to_px(EvaluateActivity.this,120));
            escapeDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            escapeDialog.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
            escapeDialog.getWindow().setGravity(Gravity.CENTER);

            Button btn = dialogView.findViewById(R.id.btn);
            Button btn_cancel=dialogView.findViewById(R.id.btn_cancel);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Finishing only happens while Util.isShowing passes for the dialog, and the
                    // dismiss additionally needs Util.isLiving to pass.
                    if (Util.isShowing(escapeDialog)){
                        if (Util.isLiving(EvaluateActivity.this)) {

                            escapeDialog.dismiss();
                            escapeDialog = null;
                        }
                        finish();

                    }

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (Util.isShowing(escapeDialog)){
                        if (Util.isLiving(EvaluateActivity.this)) {

                            escapeDialog.dismiss();
                            escapeDialog = null;
                        }


                    }

                }
            });


        }


    }

    public void onclick(View v){
        switch (v.getId()){
            case R.id.rl_return:
                initAlertDialogEscape();
                break;
            case R.id.tv_evaluate_top_2:
                sendRequestWithokHttp_post_evaluate_fang_an();
                break;
             default:
                 break;
        }
    }

    /**
     * Rounds to the nearest pixel: 120 dp at density 2.75 is 330, plus 0.5 truncates to 330.
     */
    public int dip_to_px(Context context,float dpValue){
        final float scale =context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and opens the confirmation dialog whatever isComing holds.
        // Other keys get the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (isComing){
                initAlertDialogEscape();
                return true;
            }else {
                initAlertDialogEscape();
                return true;
            }


        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
