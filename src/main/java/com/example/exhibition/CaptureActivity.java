/*
 * Scans QR codes from the camera preview and turns the decoded text into a navigation step. The
 * camera is opened in onResume and released in onPause, while the preview starts only once both
 * the camera and the surface exist, with whichever arrives last calling startPreview. Each preview
 * frame is decoded until one yields text; busy then stops further decoding while dispatch picks a
 * route by prefix or pattern. A route either starts an activity directly or issues an OkHttp
 * lookup whose reply opens the next screen. onFailure, JSON errors and unknown codes show a toast
 * and clear busy, so scanning resumes.
 */
package com.example.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//扫描二维码：相机预览上画扫描框，解码预览帧后按内容跳转
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between onResume and onPause; startPreview and onPause both check it for null.
     */
    Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview needs it because
     * setPreviewDisplay needs a created surface.
     */
    private boolean hasSurface;
    /**
     * Read from the camera's preview size in onResume and used in onPreviewFrame to tell the
     * luminance source how the frame bytes are laid out.
     */
    private int previewWidth, previewHeight;
    /**
     * Only goOnScanning resets it; routes that start another activity finish this one instead of
     * clearing it.
     */
    private boolean busy;//已解码，正在跳转或请求，不再解码
    /**
     * Copied from the launching intent and passed on unchanged as extras to whichever screen a
     * scan opens.
     */
    private String userName, phoneNumber, userUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture);
        // These three extras may be null; this activity does not inspect them and only forwards
        // them.
        userName = getIntent().getStringExtra("用户名");
        phoneNumber = getIntent().getStringExtra("手机号");
        userUid = getIntent().getStringExtra("用户uid");
        surfaceHolder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
        // The callback lets surfaceCreated start the preview once the surface is ready, which may
        // happen after onResume has already opened the camera.
        surfaceHolder.addCallback(this);
        //扫描框：DrawViewTwo只有代码构造，居中加在预览上
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        ((FrameLayout) findViewById(R.id.fl_capture)).addView(new DrawViewTwo(this),
                new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        // The frame geometry is taken here, before the preview starts, so onPreviewFrame can read
        // each buffer; for example a 640 x 480 preview puts 307200 luminance bytes at the front of
        // every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotates only what the SurfaceView shows, to suit portrait; the byte arrays given to
        // onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        // Frames reach onPreviewFrame for as long as the preview runs; onPause removes the
        // callback again before release.
        camera.setPreviewCallback(this);
        // Does nothing yet if the surface is not ready; surfaceCreated then starts the preview.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives for a camera about to be
            // released, and nulling makes startPreview skip until onResume opens the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; it proceeds only on the later of the two,
        // when camera and surface both exist.
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }

    //预览帧为NV21，前width*height字节是亮度
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames keep arriving after a code is found; busy drops them until goOnScanning clears
        // it.
        if (busy) {
            return;
        }
        // The crop rectangle is the whole frame, from 0,0 to previewWidth by previewHeight, and
        // false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // Byte-mode payloads are decoded as UTF-8, so text with the 方案 suffix can match the
        // pattern in dispatch.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        String text;
        try {
            // HybridBinarizer thresholds the luminance per local block; QRCodeReader throws
            // ReaderException when it finds no code, which is the common case for a frame.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return;//这一帧没有二维码
        }
        // Set before dispatch so frames that arrive while a request is in flight are ignored.
        busy = true;
        dispatch(text);
    }

    //按二维码内容跳转
    public void dispatch(String text) {
        // Checks run in this order and the first match wins: group code, three-digit 方案 label,
        // https link, then any other eight-character text as a solution number; only the part
        // after the LSGroupID_ prefix is sent on.
        if (text.startsWith("LSGroupID_")) {
            sendRequestGetHostUserName(text.substring("LSGroupID_".length()));
        } else if (text.matches("\\d{3}方案")) {
            sendRequestGetFangAnList(text);
        } else if (text.startsWith("https://")) {
            Intent intent;
            if (text.endsWith(".pdf")) {
                intent = new Intent(this, ManualActivity.class);
                intent.putExtra("FileUrl", text);
            } else {
                intent = new Intent(this, HtmlPageActivity.class);
                intent.putExtra("网页地址", text);
                intent.putExtra("标题", text);
            }
            startActivity(intent);
            // finish closes the scanner so it is not left under the opened page; busy stays set.
            finish();
        } else if (text.length() == 8) {//方案号
            // Stored in the shared static before the request, so it stays set even if the lookup
            // then fails.
            Util.scanMaPid = text;
            sendRequestInnerInfo(text);
        } else {
            // Text that matches no route shows a toast and scanning resumes.
            goOnScanning(R.string.qr_code_unknown);
        }
    }

    //提示后继续扫描
    private void goOnScanning(final int stringId) {
        // Some callers run on OkHttp's worker threads, so the toast and the reset of busy are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CaptureActivity.this, stringId, Toast.LENGTH_SHORT).show();
                busy = false;
            }
        });
    }

    //群组二维码：查群主用户名，进入群组讨论
    public void sendRequestGetHostUserName(final String hostPhone) {
        // hostPhone is appended to the query string as it is, without URL encoding.
        Request request = new Request.Builder().get()
                .url("https://exhibition-api.example:1200/api/users?p_num=" + hostPhone).build();
        // A new client is built per request; enqueue delivers the callbacks on an OkHttp worker
        // thread, not the UI thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                goOnScanning(R.string.failed_get_information);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String hostUserName;
                try {
                    // Only the name field is read; a body that is not JSON or has no name throws
                    // JSONException, and scanning resumes.
                    hostUserName = new JSONObject(response.body().string()).getString("name");
                } catch (JSONException e) {
                    goOnScanning(R.string.qr_code_unknown);
                    return;
                } finally {
                    // finally closes the response on both paths; on the catch path it runs before
                    // the return completes.
                    response.close();
                }
                // Starting the activity is posted to the UI thread because onResponse runs on a
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CaptureActivity.this, GroupTaoLunActivity.class);
                        intent.putExtra("用户名", userName);
                        // The scanned phone number, not this user's own phoneNumber, goes under
                        // the phone key, next to the host name just fetched.
                        intent.putExtra("手机号", hostPhone);
                        intent.putExtra("用户编号", userUid);
                        intent.putExtra("headImg", ShouYeActivity.head_image_url);
                        intent.putExtra("扫码主持人用户名", hostUserName);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    //方案号：查方案状态，未发布进视频页，已发布进语音页
    public void sendRequestInnerInfo(final String pid) {
        // pid is the eight-character text from dispatch, also stored in Util.scanMaPid.
        Request request = new Request.Builder().get()
                .url("https://api.example:1200/api/solutions?p_id=" + pid).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                goOnScanning(R.string.failed_require);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ModelLieBiaoRight modelLieBiaoRight;
                final int bl_start;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // bl_start is read separately for the branch below and again inside
                    // parseModelLieBiaoRight; any missing field makes the whole scan count as
                    // unknown.
                    bl_start = jsonObject.getInt("bl_start");
                    modelLieBiaoRight = parseModelLieBiaoRight(jsonObject);
                } catch (JSONException e) {
                    goOnScanning(R.string.qr_code_unknown);
                    return;
                } finally {
                    response.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        // bl_start 0 opens VideoActivity with the solution number; any other value
                        // opens VoiceInteractActivity, which gets the same number under a
                        // different key plus the head image URL.
                        if (bl_start == 0) {
                            intent = new Intent(CaptureActivity.this, VideoActivity.class);
                            intent.putExtra("数据列表", modelLieBiaoRight);
                            intent.putExtra("方案号", pid);
                            intent.putExtra("用户uid", userUid);
                            intent.putExtra("用户名", userName);
                            intent.putExtra("用户手机号", phoneNumber);
                            intent.putExtra("扫描进入", "扫描");
                        } else {
                            intent = new Intent(CaptureActivity.this, VoiceInteractActivity.class);
                            intent.putExtra("数据列表", modelLieBiaoRight);
                            intent.putExtra("用户uid", userUid);
                            intent.putExtra("用户pid", pid);
                            intent.putExtra("用户名", userName);
                            intent.putExtra("用户手机号", phoneNumber);
                            intent.putExtra("headImg", ShouYeActivity.head_image_url);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    //"NNN方案"：在方案列表中找方案号以NNN开头的方案，进入语音导览页
    public void sendRequestGetFangAnList(final String label) {
        // Fetches the whole solution list, with no filter in the query, and searches it locally.
        Request request = new Request.Builder().get()
                .url("https://api.exhibition.example:1200/api/solutions").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                goOnScanning(R.string.failed_require);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelLieBiaoRight found = null;
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // found is part of the loop condition, so the loop stops at the first match
                    // and list order decides between solutions that share a prefix.
                    for (int i = 0; i < jsonArray.length() && found == null; i++) {
                        // label.substring(0, 3) is the three digits dispatch matched; for "123方案"
                        // any p_id starting with 123, such as 12345678, is accepted.
                        if (jsonArray.getJSONObject(i).getString("p_id").startsWith(label.substring(0, 3))) {
                            found = parseModelLieBiaoRight(jsonArray.getJSONObject(i));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; found is then still null, and the check below
                    // resumes scanning.
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                if (found == null) {
                    goOnScanning(R.string.qr_code_unknown);
                    return;
                }
                final ModelLieBiaoRight modelLieBiaoRight = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CaptureActivity.this, DistoActivity.class);
                        // DistoActivity receives the scanned label as well as the matched
                        // solution.
                        intent.putExtra("faming3", label);
                        intent.putExtra("faming", modelLieBiaoRight);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    //与首页方案列表的解析相同
    private static ModelLieBiaoRight parseModelLieBiaoRight(JSONObject jsonObject) throws JSONException {
        // Every field is required: a missing key or a non-integer flag throws JSONException, which
        // each caller treats as an unknown code.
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
        return modelLieBiaoRight;
    }
}
