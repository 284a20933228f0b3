/*
 * Shows a user's name, phone number and avatar from the launching intent, draws a QR code that
 * encodes the phone number after a fixed prefix, and lets the user ask to join a group. onCreate
 * calls initView, get_intent, fu_zhi and generate_er_wei_ma in that order, because each step reads
 * fields the previous one set. Tapping the join view disables it and starts an asynchronous GET
 * for the user's record. parseJSONWithJSONObject takes the uid from the reply and opens
 * GroupTaoLunActivity with the same user extras. onResume enables the join view again.
 */
package com.example.exhibition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.exhibition.custom_view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErWeiMaActivity extends Activity {
    private String userName;
    private String phoneNumber;
    private String headImg;
    private String uid;
    private CircleImageView iv_head_img;
    private TextView tv_user_name;
    private TextView tv_phone_number;
    private ImageView iv_er_wei_ma;
    private TextView tv_join_group;
    /**
     * Create2DCode sets this as a side effect and generate_er_wei_ma then reads it to crop, so it
     * always describes the most recently encoded code.
     */
    private BitMatrix matrix;
    private Boolean isTrue=true;

    public void changeStatusBarBackground(){
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Copies the source and draws the logo centred on it, halving the logo until it fits within a
     * fifth of each source side. Example: a 400x400 code and a 200x200 logo give a limit of 80 by
     * integer division. 200 and 100 exceed 80 and 50 does not, so the scale ends at 1/4 and the
     * logo covers 175..225 on both axes.
     */
    private Bitmap addLogo(Bitmap srcBmp,Bitmap waterBmp){
        int srcWidth=srcBmp.getWidth();
        int srcHeight=srcBmp.getHeight();
        int waterWidth=waterBmp.getWidth();
        int waterHeight=waterBmp.getHeight();
        Bitmap newBitmap=Bitmap.createBitmap(srcWidth,srcHeight, Bitmap.Config.ARGB_8888);
        Canvas cv=new Canvas(newBitmap);
        cv.drawBitmap(srcBmp,0,0,null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        float scale=1;
        while (waterWidth/scale>srcWidth/5||waterHeight/scale>srcHeight/5){
             scale=scale*2;
        }
        scale=1/scale;
        // Scaling about the centre means the logo, drawn at its unscaled centred offset, still
        // lands in the middle after shrinking.
        cv.scale(scale,scale,srcWidth/2,srcHeight/2);
        cv.drawBitmap(waterBmp,(srcWidth-waterWidth)/2,(srcHeight-waterHeight)/2,null);
        cv.restore();
        return newBitmap;
    }

    /**
     * Encodes the content as a 400x400 QR code with UTF-8 text and no quiet zone, and stores the
     * matrix in the field. It returns an opaque black-on-white bitmap of the same size. Encoding
     * errors surface as WriterException.
     */
    public Bitmap Create2DCode(String content) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置边距
        hints.put(EncodeHintType.MARGIN, 0);
        matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, 400, 400,hints);
        int width = matrix.getWidth();
        int height =matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Row-major layout: with a width of 400, module (x=3, y=2) lands at pixels[2*400+3] = 803.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }else {
                    pixels[y * width + x]=Color.WHITE;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 将bitmap缩放到指定宽高
     */
    public Bitmap setImgSize(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高.
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) newWidth) / width;
        // The axes scale independently, so the aspect ratio can change: 400x400 sized to 200x100
        // gets factors 0.5 and 0.25.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;

    }

    /**
     * Crops the bitmap to a square anchored at the top-left dark module, with the side taken from
     * the larger extent of the dark area. If the first dark module is in column 0 or row 0, if the
     * corners are out of order, or if anything throws, the input bitmap comes back unchanged.
     */
    private static Bitmap createCenterBitmap(BitMatrix matrix, Bitmap bitmap){
        try {
            //拿到图像实际大小的坐标点
            int[] left_top = matrix.getTopLeftOnBit();
            int[] right_bottom = matrix.getBottomRightOnBit();

            int x1 = left_top[0];
            int y1 = left_top[1];
            int x2 = right_bottom[0];
            int y2 = right_bottom[1];

            if(x1 > 0 && y1 > 0 && x1 < x2 && y1 < y2) {
                //计算出实际大小高宽（有可能不是正方形）
                int width = x2 - x1 + 1;
                // Corners are inclusive, hence the +1: (10,10) and (389,389) give 380 by 380.
                int height = y2 - y1 + 1;
                //二维码是正方形的，所以只要去最大的值
                int side_length = Math.max(width, height);
                //将 Bitmap 转换成我们实际的二维码的图片大小
                bitmap = Bitmap.createBitmap(bitmap, x1, y1, side_length, side_length);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Create2DCode must run first because it sets the matrix that createCenterBitmap reads. On an
     * encoding failure the image view gets null, which clears it.
     */
    public void generate_er_wei_ma(){
        Bitmap bitmap;
        try {
            bitmap = Create2DCode("LSGroupID_"+phoneNumber);
            bitmap=createCenterBitmap(matrix, bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        iv_er_wei_ma.setImageBitmap(bitmap);
    }

    /**
     * OkHttp runs these callbacks on a background thread, so toasts and navigation go through
     * runOnUiThread. A non-2xx reply is only closed, and the join button stays disabled until
     * onResume.
     */
    public void sendRequestWithOkHttpGetUserInformation(){
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .get().url("https://exhibition-api.example:1200/api/users?p_num="+phoneNumber)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ErWeiMaActivity.this, R.string.failed_get_information,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()){
                    String responseData=response.body().string();
                    // The brackets let a single JSON object parse as a one-element array. An array
                    // body would become an array of arrays, getJSONObject would throw, and that
                    // exception is only printed.
                    responseData="["+responseData+"]";
                    parseJSONWithJSONObject(responseData);
                    response.close();
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs on OkHttp's background thread. It keeps the uid of the last object in the array and
     * then posts the navigation to the UI thread. Bad JSON or a missing uid key is printed and
     * nothing opens. An empty array opens the next screen with uid unchanged, which is null on a
     * first call.
     */
    public void parseJSONWithJSONObject(String responseData){
        try {
            JSONArray jsonArray= new JSONArray(responseData);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                uid=jsonObject.getString("uid");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(ErWeiMaActivity.this, GroupTaoLunActivity.class);
                    intent.putExtra("用户名",userName);
                    intent.putExtra("手机号",phoneNumber);
                    intent.putExtra("headImg",headImg);
                    intent.putExtra("用户编号",uid);
                    intent.putExtra("点击进来","点击");
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarBackground();
        // requestWindowFeature has to precede setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.er_wei_ma);
        initView();
        get_intent();
        fu_zhi();
        generate_er_wei_ma();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disable done in onclick, so a new join request is possible once the activity
        // resumes, for example on returning from the group screen.
        if (tv_join_group!=null){
            tv_join_group.setEnabled(true);
        }
    }

    public void fu_zhi(){
        tv_user_name.setText(userName);
        tv_phone_number.setText(phoneNumber);
        if (headImg!=null&&!TextUtils.isEmpty(headImg)){
            Glide.with(this).load(headImg).into(iv_head_img);
        }

    }
    public void get_intent(){
        // An absent extra leaves its field null, and setText in fu_zhi then shows empty text.
        userName=getIntent().getStringExtra("用户名");
        phoneNumber=getIntent().getStringExtra("手机号");
        headImg=getIntent().getStringExtra("headImg");

    }
    public void initView(){
        iv_head_img=findViewById(R.id.iv_1);
        tv_user_name=findViewById(R.id.tv_user_name);
        tv_phone_number=findViewById(R.id.tv_phone);
        iv_er_wei_ma=findViewById(R.id.iv_er_wei_ma);
        tv_join_group=findViewById(R.id.tv2);
    }
    public void onclick(View v){
        switch (v.getId()){
            case R.id.rl_return:
                finish();
                break;
            case R.id.tv2:
                // Disabling the view first stops repeated taps from starting parallel requests
                // until onResume.
                tv_join_group.setEnabled(false);
                sendRequestWithOkHttpGetUserInformation();
                break;
            default:
                break;
        }
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 250 dp at density 2.75 is 687.5,
     * which becomes 688.
     */
    public int dip_to_px(Context context,float dpValue){
        final float scale =context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

    public int getScreenWidth(){
        DisplayMetrics outMetrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getScreenHeight(){
        DisplayMetrics outMetrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
