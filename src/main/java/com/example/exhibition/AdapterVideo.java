/*
 * Shows a list of exhibit videos in RecyclerView rows that all share one static MediaPlayer, so
 * one row plays at a time and the player's display moves between SurfaceViews through setDisplay.
 * Tapping a row's play button starts, resumes, pauses or switches the player, and
 * LastSaveStudus.adapterPosition remembers the active row. The full-screen switch inflates a
 * second layout into VideoActivity.frameLayout_fu and hands the player to that layout's surface;
 * its back arrow restores the row and resumes playback there. Four java.util.Timer loops tick once
 * a second: timer and timer_four hide row and full-screen controls, and timer_two and timer_three
 * post messages to Handlers that refresh time labels and seek bars on the UI thread. Background
 * threads save the current video as showcase.mp4 in the app files directory, their byte counts
 * driving secondary seek bar progress, and an accelerometer plus magnetic-field listener enters
 * full screen when the phone is rolled sideways.
 */
package com.example.exhibition;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.ViewHolder> implements SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so each constructor call replaces the list for every instance; adapter positions
     * from getAdapterPosition index straight into it.
     */
    public static List<ModelVideo> modelVideoList;
    private VideoActivity videoActivity;
    /**
     * The full-screen layout now attached to VideoActivity.frameLayout_fu. Each switch to full
     * screen inflates a new one, and changePortrait or the back arrow removes whichever one is
     * held here.
     */
    public static View view_inflate;
    private FrameLayout fl_1, fl_item_fu;
    private ImageView iv_button, iv_picture;
    /**
     * The one player behind every row and the full-screen view. play() loads a new source into it,
     * which is why switching rows resets it first, while moving between surfaces only calls
     * setDisplay and keeps the loaded video and its position.
     */
    public static MediaPlayer mediaPlayer;
    private TextView tv_top;
    private RecyclerView rlv;
    private RelativeLayout rl_bottom, rl_bottom_two;
    /**
     * timer hides row controls, timer_two refreshes row progress, timer_three refreshes
     * full-screen progress and timer_four hides full-screen controls. Each is stopped by cancel
     * and set to null, and the scheduling helpers cancel any previous instance before they create
     * a new one.
     */
    public static Timer timer, timer_two, timer_three, timer_four;
    /**
     * Tick counter for MyTimerTask. It starts at -1 because the first tick runs at once and brings
     * it to 0; with a period of 1000 ms it then reaches 4 about four seconds after the controls
     * were shown.
     */
    private int seconds = -1;
    /**
     * Adapter position of the row whose play button was tapped last, stored on every tap, pauses
     * included.
     */
    public static int clickButtonPosition;
    /**
     * Bytes read and content length of the row download in downloadFile. num also takes the
     * full-screen byte count on return to the row, so the row's secondary progress continues from
     * that count.
     */
    private long num = 0;
    private long total = 0;
    /**
     * Latest byte count of the row download; downloadFileTwo starts its own count from it.
     */
    private long currentLenNum;
    /**
     * Latest byte count of the full-screen download, copied into num on return to the row.
     */
    private long currentLenNumTwo;
    private long num_2 = 0;
    private long total_2 = 0;
    /**
     * play_width and play_height hold the surface size captured on a play tap, swapped when
     * captured in landscape. play_position is the time in ms saved when a row is paused, and it is
     * used when the same row resumes.
     */
    private int play_width, play_height, play_position;
    private SurfaceView sfv_2;
    private SurfaceHolder surfaceHolder2;
    private ImageView iv_btn_2;
    private ImageView iv_arrow;
    private TextView tv_top_2, tv_startTime_2, tv_finishTime_2;
    private SeekBar sb_2;
    private Thread thread;
    /**
     * Time saved when the full-screen button pauses, used when that button resumes.
     */
    private int pausePositionTwo;
    /**
     * Time saved on leaving full screen, used by the row surface callback to resume the row.
     */
    private int pausePositionThree;
    /**
     * Time saved on entering full screen through exchangeLandScreen. If the player was not
     * playing, it keeps the value from an earlier entry, or 0.
     */
    private int pausePositionFour;
    /**
     * Overlay of the most recently created row; surfaceCreated removes it when the list has one
     * item.
     */
    private View view_tu_cen;
    /**
     * Tick counter for MyTimerTaskFour, kept the same way as seconds.
     */
    private int seconds_two = -1;
    private long num_3 = 0;
    private long total_3 = 0;

    /**
     * Created in excuteTimerTaskThree on the calling thread, so messages sent from the timer
     * thread are handled on that thread.
     */
    private Handler handler_two;
    private Sensor accele_sensor;//加速度传感器
    private Sensor magneticSensor;//地磁传感器
    /**
     * Registration happens on the first play in a list of several rows, or on each creation of the
     * single row's surface in a one-item list.
     */
    public static SensorManager sensorManager;
    /**
     * Lets the sensor listener enter full screen only once. changePortrait and the back arrow of
     * exchangeLandScreen set it true again.
     */
    private Boolean excute_one =true;

    /**
     * The row whose play button was tapped last; the sensor listener prefers it over
     * viewHolder_new.
     */
    private ViewHolder viewHolder_sign;

    /**
     * The row that the row progress timer, its handler and onStopTrackingTouch act on. It points
     * to the newest created holder until a play button tap replaces it.
     */
    private ViewHolder viewHolder_new;

    /**
     * Writes the static fields, so a second adapter replaces the list and player seen by the
     * first. The passed player must be non-null, because several paths call it without a check.
     */
    public AdapterVideo(List<ModelVideo> modelVideoList, VideoActivity videoActivity, MediaPlayer mediaPlayer, RecyclerView rlv) {
        this.modelVideoList = modelVideoList;
        this.videoActivity = videoActivity;
        this.mediaPlayer = mediaPlayer;
        this.rlv = rlv;
    }

    /**
     * 切换全屏竖屏所需代码
     */
    public void changePortrait(final ViewHolder viewHolder) {

        // The comparison evaluates as (orientation == LANDSCAPE) == true, so portrait is requested
        // only when the device is in landscape now.
        if (viewHolder.tv_descrip.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE == true) {
            videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Restores the Util flags that exchangeLandScreen cleared. Setting excute_one to true lets
        // the sensor listener switch to full screen again.
        Util.IS_OR_NOT_SET_SIZE = true;
        Util.IS_OR_NOT_FINISH = true;
        excute_one=true;
        // The full-screen progress timer stops before its views are removed, because its handler
        // writes to sb_2 and the full-screen time labels.
        if (timer_three != null) {
            timer_three.cancel();
            timer_three.purge();
            timer_three = null;
        }
        // Shows again the row views and activity bars that exchangeLandScreen hid.
        viewHolder.rl_fu_fu.setVisibility(View.VISIBLE);
        viewHolder.tv_top.setVisibility(View.VISIBLE);
        viewHolder.surfaceView.setVisibility(View.VISIBLE);
        viewHolder.rl_bottom.setVisibility(View.VISIBLE);
        viewHolder.tv_descrip.setVisibility(View.VISIBLE);
        viewHolder.tv_device_name.setVisibility(View.VISIBLE);
        VideoActivity.rl_top.setVisibility(View.VISIBLE);
        VideoActivity.rl_bottom.setVisibility(View.VISIBLE);
        // Removing the full-screen layout takes sfv_2 off the window. The player then has no
        // display until the row surface callback below attaches one.
        VideoActivity.frameLayout_fu.removeView(view_inflate);

        // Both branches store the current time in pausePositionThree and give the row its paused
        // look. The playing branch only adds the pause first, so a paused player keeps the time at
        // which it stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausePositionThree = mediaPlayer.getCurrentPosition();
            viewHolder.iv_btn.setImageResource(R.drawable.video_pause_btn);
            viewHolder.iv_btn.setSelected(false);
            viewHolder.iv_btn.setVisibility(View.VISIBLE);
            viewHolder.surfaceView.setVisibility(View.INVISIBLE);
            Log.i("VideoTrace", "走正在播放");
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            viewHolder.iv_btn.setImageResource(R.drawable.video_pause_btn);
            viewHolder.iv_btn.setSelected(false);
            viewHolder.iv_btn.setVisibility(View.VISIBLE);
            viewHolder.surfaceView.setVisibility(View.INVISIBLE);
            pausePositionThree = mediaPlayer.getCurrentPosition();
            Log.i("VideoTrace", "走暂停播放");
        }
        // The row surface is made visible again, and the callback registered next runs once that
        // surface has been created.
        viewHolder.surfaceView.setVisibility(View.VISIBLE);
        viewHolder.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is attached before seekTo and start, so the resumed frames go to the
                // row surface.
                mediaPlayer.setDisplay(viewHolder.surfaceView.getHolder());
                mediaPlayer.seekTo(pausePositionThree);//也可以设置播放某个位置
                mediaPlayer.start();
                viewHolder.iv_btn.setImageResource(R.drawable.video_play_btn);
                viewHolder.iv_btn.setSelected(true);
                viewHolder.iv_btn.setVisibility(View.INVISIBLE);
                excuteTimerTaskTwo();

                // The row's secondary progress count continues from the full-screen download's
                // count, which itself started from currentLenNum.
                num = currentLenNumTwo;
                holder.removeCallback(this);//只在这一次重建时恢复，之后该行的surface重建不再回跳

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });


    }

    /**
     * 切换全屏横屏所需代码
     */
    public void exchangeLandScreen(final ViewHolder viewHolder) {
        // Stores the row's adapter position in Util and clears the two flags that changePortrait
        // and the back arrow set again.
        Util.CLICK_EXCHANGE_POSITION = viewHolder.getAdapterPosition();
        Util.IS_OR_NOT_SET_SIZE = false;
        Util.IS_OR_NOT_FINISH = false;
        // The row hide timer and row progress timer stop while the row is covered, so they no
        // longer write to hidden row views. Nothing here restarts them.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timer_two != null) {
            timer_two.cancel();
            timer_two.purge();
            timer_two = null;
        }
        // Hides the status bar while the full-screen view is shown.
        videoActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        viewHolder.rl_fu_fu.setVisibility(View.INVISIBLE);
        viewHolder.tv_top.setVisibility(View.INVISIBLE);
        viewHolder.rl_bottom.setVisibility(View.INVISIBLE);
        viewHolder.surfaceView.setVisibility(View.INVISIBLE);
        viewHolder.tv_descrip.setVisibility(View.INVISIBLE);
        viewHolder.tv_device_name.setVisibility(View.INVISIBLE);
        VideoActivity.rl_top.setVisibility(View.INVISIBLE);
        VideoActivity.rl_bottom.setVisibility(View.INVISIBLE);
        // Inflated with a null parent and added to the activity frame. The fields below are
        // re-pointed to this new layout, so timers and listeners that read them afterwards act on
        // the newest one.
        view_inflate = LayoutInflater.from(viewHolder.tv_descrip.getContext()).inflate(R.layout.video_two, null);
        VideoActivity.frameLayout_fu.addView(view_inflate);//放大后播放帧布局
        rl_bottom_two = view_inflate.findViewById(R.id.rl_bottom_fu_two);
        sfv_2 = view_inflate.findViewById(R.id.sfv_2);
        iv_btn_2 = view_inflate.findViewById(R.id.iv_video_two_pause);
        tv_top_2 = view_inflate.findViewById(R.id.tv_top_name_2);
        iv_arrow = view_inflate.findViewById(R.id.iv_return_return);
        sb_2 = view_inflate.findViewById(R.id.sb_disto_bottom_2);
        tv_startTime_2 = view_inflate.findViewById(R.id.tv_bottom_two_1);
        tv_finishTime_2 = view_inflate.findViewById(R.id.tv_bottom_two_2);
        // A tap on the full-screen layout toggles its controls. Showing them starts timer_four to
        // hide them again; hiding them cancels timer_four and resets its tick counter.
        view_inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.VIDEO_DISPLAY_OR_HIDDEN_TWO == true) {
                    // The play button follows the controls only while it is selected, that is
                    // while playing. A paused button stays visible either way.
                    if (iv_btn_2.isSelected() == true) {
                        iv_btn_2.setVisibility(View.VISIBLE);
                    }
                    iv_arrow.setVisibility(View.VISIBLE);
                    tv_top_2.setVisibility(View.VISIBLE);
                    rl_bottom_two.setVisibility(View.VISIBLE);
                    Util.VIDEO_DISPLAY_OR_HIDDEN_TWO = false;
                    seconds = -1;
                    excuteTimer_four();
                } else if (Util.VIDEO_DISPLAY_OR_HIDDEN_TWO == false) {
                    if (iv_btn_2.isSelected() == true) {
                        iv_btn_2.setVisibility(View.INVISIBLE);
                    }
                    iv_arrow.setVisibility(View.INVISIBLE);
                    tv_top_2.setVisibility(View.INVISIBLE);
                    rl_bottom_two.setVisibility(View.INVISIBLE);
                    Util.VIDEO_DISPLAY_OR_HIDDEN_TWO = true;
                    if (timer_four != null) {
                        timer_four.cancel();
                        timer_four.purge();
                        timer_four = null;
                    }
                    seconds_two = -1;
                }

            }
        });
        // The full-screen view starts in the playing look, with the selected button hidden.
        iv_btn_2.setImageResource(R.drawable.video_play_btn);
        iv_btn_2.setSelected(true);
        iv_btn_2.setVisibility(View.INVISIBLE);
        // Acts only when the player state and the button's selected flag agree. Otherwise, for
        // example while the source is still preparing, a tap does nothing.
        iv_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying() && iv_btn_2.isSelected() == true) {
                    iv_btn_2.setSelected(false);
                    iv_btn_2.setImageResource(R.drawable.video_pause_btn);
                    iv_btn_2.setVisibility(View.VISIBLE);
                    mediaPlayer.pause();
                    pausePositionTwo = mediaPlayer.getCurrentPosition();
                    // Hiding sfv_2 releases its surface, and the callback registered below runs
                    // again when it is shown, then only to set the display on the new surface.
                    sfv_2.setVisibility(View.INVISIBLE);


                } else if (!mediaPlayer.isPlaying() && iv_btn_2.isSelected() == false) {
                    // Resume: showing sfv_2 again lets its callback reattach the display, and
                    // playback continues from pausePositionTwo.
                    iv_btn_2.setSelected(true);
                    iv_btn_2.setImageResource(R.drawable.video_play_btn);
                    iv_btn_2.setVisibility(View.INVISIBLE);
                    sfv_2.setVisibility(View.VISIBLE);
                    mediaPlayer.seekTo(pausePositionTwo);
                    mediaPlayer.start();


                }
            }
        });
        // Back arrow: the same steps as changePortrait for this row, except that orientation is
        // requested after the full-screen layout is removed.
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.IS_OR_NOT_SET_SIZE = true;
                Util.IS_OR_NOT_FINISH = true;
                if (timer_three != null) {
                    timer_three.cancel();
                    timer_three.purge();
                    timer_three = null;
                }
                viewHolder.rl_fu_fu.setVisibility(View.VISIBLE);
                viewHolder.tv_top.setVisibility(View.VISIBLE);
                viewHolder.surfaceView.setVisibility(View.VISIBLE);
                viewHolder.rl_bottom.setVisibility(View.VISIBLE);
                viewHolder.tv_descrip.setVisibility(View.VISIBLE);
                viewHolder.tv_device_name.setVisibility(View.VISIBLE);
                VideoActivity.rl_top.setVisibility(View.VISIBLE);
                VideoActivity.rl_bottom.setVisibility(View.VISIBLE);
                VideoActivity.frameLayout_fu.removeView(view_inflate);


                if (viewHolder.tv_descrip.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE == true) {
                    videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                excute_one=true;

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausePositionThree = mediaPlayer.getCurrentPosition();
                    viewHolder.iv_btn.setImageResource(R.drawable.video_pause_btn);
                    viewHolder.iv_btn.setSelected(false);
                    viewHolder.iv_btn.setVisibility(View.VISIBLE);
                    viewHolder.surfaceView.setVisibility(View.INVISIBLE);
                    Log.i("VideoTrace", "走正在播放");
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    viewHolder.iv_btn.setImageResource(R.drawable.video_pause_btn);
                    viewHolder.iv_btn.setSelected(false);
                    viewHolder.iv_btn.setVisibility(View.VISIBLE);
                    viewHolder.surfaceView.setVisibility(View.INVISIBLE);
                    pausePositionThree = mediaPlayer.getCurrentPosition();
                    Log.i("VideoTrace", "走暂停播放");
                }
                viewHolder.surfaceView.setVisibility(View.VISIBLE);
                // One-shot callback, as in changePortrait. On the next creation of the row surface
                // it resumes at pausePositionThree, restarts the row progress timer and removes
                // itself.
                viewHolder.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        mediaPlayer.setDisplay(viewHolder.surfaceView.getHolder());
                        mediaPlayer.seekTo(pausePositionThree);//也可以设置播放某个位置
                        mediaPlayer.start();
                        viewHolder.iv_btn.setImageResource(R.drawable.video_play_btn);
                        viewHolder.iv_btn.setSelected(true);
                        viewHolder.iv_btn.setVisibility(View.INVISIBLE);
                        excuteTimerTaskTwo();
                        num = currentLenNumTwo;
                        holder.removeCallback(this);//只在这一次重建时恢复，之后该行的surface重建不再回跳

                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });
            }
        });
        // The full-screen title is copied from the row title.
        tv_top_2.setText(viewHolder.tv_top.getText());
        // Pauses the player before sfv_2 has a surface, and keeps the time to seek to once that
        // surface is ready.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausePositionFour = mediaPlayer.getCurrentPosition();
        }
        surfaceHolder2 = sfv_2.getHolder();
        // On the first creation the callback seeks to pausePositionFour, starts playback and
        // starts the full-screen download. Later creations come from the button above hiding and
        // showing sfv_2; they only attach the display, so playback does not jump back.
        surfaceHolder2.addCallback(new SurfaceHolder.Callback() {
            private boolean started;//暂停后重建的surface只需重新设置显示

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(surfaceHolder2);
                if (started) {
                    return;
                }
                started = true;
                mediaPlayer.seekTo(pausePositionFour);
                mediaPlayer.start();
                Log.i("VideoTrace", "走播放");
                // This download's secondary progress goes to sb_2, counting from currentLenNum.
                downloadFileTwo(view_inflate.getContext().getFilesDir().toString(), modelVideoList.get(viewHolder.getAdapterPosition()).getVideoUrl());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // Starts the full-screen progress loop, which reads the fields assigned above.
        excuteTimerTaskThree();


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fl_item_fu, fl_1, iv_picture and view_tu_cen are overwritten for every created row, so
        // afterwards they refer to the newest row only. The listeners below receive this row's own
        // views as parameters instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, null);
        fl_item_fu = view.findViewById(R.id.fl_five);
        RelativeLayout rl_bottom_item = view.findViewById(R.id.rl_bottom_fu);
        TextView textView = view.findViewById(R.id.tv_top_name);
        // The top title and bottom bar start hidden. They appear only when a row tap toggles them
        // after playback has begun.
        textView.setVisibility(View.INVISIBLE);
        rl_bottom_item.setVisibility(View.INVISIBLE);
        ImageView iv_pause = view.findViewById(R.id.iv_video_pause);
        // The overlay fills fl_five at index 0 and swallows touches until the first play tap
        // removes it.
        view_tu_cen = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_tu_cen, null);
        FrameLayout.LayoutParams params = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view_tu_cen.setX(0);
        view_tu_cen.setY(0);
        fl_item_fu.addView(view_tu_cen, 0, params);
        setOnTouch(view_tu_cen);
        fl_1 = view.findViewById(R.id.rl_1);
        iv_picture = view.findViewById(R.id.iv_item_1);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Until a play button is tapped, progress updates and the single-item surface callback use
        // the newest created holder.
        viewHolder_new = viewHolder;
        onClickEvent(iv_pause,fl_1,iv_picture,fl_item_fu,view_tu_cen,viewHolder);
        onClickEventTwo(viewHolder);
        // A row tap toggles the title, bottom bar and playing button only after the first play tap
        // has set Util.controlVideoBottomVisible. Showing them starts the four-second hide timer,
        // and hiding them cancels it.
        viewHolder.view_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned position is not used.
                viewHolder.getAdapterPosition();
                // These fields are re-pointed to the tapped row, so MyTimerTask hides that row's
                // controls.
                tv_top = viewHolder.view_item.findViewById(R.id.tv_top_name);
                rl_bottom = viewHolder.view_item.findViewById(R.id.rl_bottom_fu);
                iv_button = viewHolder.view_item.findViewById(R.id.iv_video_pause);
                if (Util.VIDEO_DISPLAY_OR_HIDDEN == true && Util.controlVideoBottomVisible == true) {
                    if (iv_button.isSelected() == true) {
                        iv_button.setVisibility(View.VISIBLE);
                    }
                    tv_top.setVisibility(View.VISIBLE);
                    rl_bottom.setVisibility(View.VISIBLE);
                    Util.VIDEO_DISPLAY_OR_HIDDEN = false;
                    seconds = -1;
                    excuteTimer();

                } else if (Util.VIDEO_DISPLAY_OR_HIDDEN == false && Util.controlVideoBottomVisible == true) {
                    if (iv_button.isSelected() == true) {
                        iv_button.setVisibility(View.INVISIBLE);
                    }
                    tv_top.setVisibility(View.INVISIBLE);
                    rl_bottom.setVisibility(View.INVISIBLE);
                    Util.VIDEO_DISPLAY_OR_HIDDEN = true;
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    seconds = -1;

                }
            }
        });

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the texts and the cover image are bound here. Button selection, surface visibility
        // and removed overlays stay as the holder last had them.
        ModelVideo modelVideo = modelVideoList.get(position);
        holder.tv_top.setText(modelVideo.getDeviceName());
        holder.tv_descrip.setText(modelVideo.getDescrip());
        holder.tv_device_name.setText(modelVideo.getDeviceName());
        getImage(holder.tv_descrip, modelVideo.getPictureUrl(), holder.iv_cover);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared static list.
        return modelVideoList.size();
    }

    /**
     * Caches the row's views once per holder; rl_1 is kept as fl_include_surface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View view_item;
        private TextView tv_top;
        private TextView tv_descrip;
        private TextView tv_device_name;
        private ImageView iv_cover;
        private RelativeLayout rl_bottom;
        private SurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;
        private ImageView iv_btn;
        private TextView tv_startTime;
        private TextView tv_finishTime;
        private SeekBar seekBar;
        private ImageView ivBottomExchange;
        private FrameLayout fl_include_surface;
        private RelativeLayout rl_fu_fu;

        public ViewHolder(View view_item) {
            super(view_item);
            this.view_item = view_item;
            rl_fu_fu = view_item.findViewById(R.id.rl_fu_fu);
            fl_include_surface = view_item.findViewById(R.id.rl_1);
            tv_top = view_item.findViewById(R.id.tv_top_name);
            tv_descrip = view_item.findViewById(R.id.tv_1);
            tv_device_name = view_item.findViewById(R.id.tv_2);
            iv_cover = view_item.findViewById(R.id.iv_item_1);
            rl_bottom = view_item.findViewById(R.id.rl_bottom_fu);
            surfaceView = view_item.findViewById(R.id.sfv);
            /**
             * 获取surfaceview :取得SurfaceHolder对象 :SurfaceHolder的Callback回调
             */
            surfaceHolder = surfaceView.getHolder();
            // Every row surface reports to the adapter's own surfaceCreated, which acts only when
            // the list holds exactly one item.
            surfaceHolder.addCallback(AdapterVideo.this);
            iv_btn = view_item.findViewById(R.id.iv_video_pause);
            tv_startTime = view_item.findViewById(R.id.tv_bottom_1);
            tv_finishTime = view_item.findViewById(R.id.tv_bottom_2);
            seekBar = view_item.findViewById(R.id.sb_disto_bottom);
            ivBottomExchange = view_item.findViewById(R.id.iv_exchange);

        }

    }

    /**
     * Installs the row's play button handler. The button's selected state serves as the row's
     * playing flag: true while playing.
     */
    public void onClickEvent(final ImageView iv, final FrameLayout include_fl, final ImageView iv_tu, final FrameLayout fl_ite_fu, final View view, final ViewHolder holder) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remembered so the sensor listener switches this row to full screen.
                viewHolder_sign = holder;

                int clickPosition = holder.getAdapterPosition();//获取当前点击位置
                clickButtonPosition = clickPosition;
                // The first tap removes the overlay and cover picture and lets row taps show the
                // controls. Later taps repeat removeView on views that are no longer children,
                // which changes nothing.
                if (view != null && iv_tu != null) {
                    fl_ite_fu.removeView(view);
                    include_fl.removeView(iv_tu);
                    Util.controlVideoBottomVisible = true;
                }
                // For lists of two or more rows, the surface size is stored with width and height
                // swapped when taken in landscape, so changeVideoSize can divide by the matching
                // side. A one-item list does this in surfaceCreated instead.
                if (modelVideoList.size() > 1) {
                    viewHolder_new = holder;
                    if (iv.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT == true) {
                        play_width = holder.surfaceView.getWidth();
                        play_height = holder.surfaceView.getHeight();

                    } else {
                        play_width = holder.surfaceView.getHeight();
                        play_height = holder.surfaceView.getWidth();
                    }
                    // The size-change callback registered here has an empty body in this adapter.
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnVideoSizeChangedListener(AdapterVideo.this);
                    }
                }
                viewHolder_new = holder;
                // The row progress timer restarts for this row on every tap, including a pause
                // tap.
                excuteTimerTaskTwo();

                // Not selected means paused or never played. Three cases follow, chosen by
                // LastSaveStudus.adapterPosition: -1 for the first play in the list, this row for
                // a resume, and another row for a switch.
                if (iv.isSelected() == false) {
                    iv.setSelected(true);
                    iv.setImageResource(R.drawable.video_play_btn);
                    iv.setVisibility(View.INVISIBLE);
                    //第一次点击
                    if (LastSaveStudus.adapterPosition == -1) {
                        //注册方向传感器
                        sensorManager = (SensorManager) videoActivity.getSystemService(Context.SENSOR_SERVICE);
                        // First play in the list: the orientation sensors are registered, this
                        // row's source is loaded and its download is started.
                        accele_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                        sensorManager.registerListener(listener, accele_sensor, SensorManager.SENSOR_DELAY_GAME);
                        sensorManager.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
                        // The surface is shown only when the row lies between
                        // VideoActivity.firstVisibleItem and lastVisibleItem.
                        if (holder.getAdapterPosition() >= VideoActivity.firstVisibleItem && holder.getAdapterPosition() <= VideoActivity.lastVisibleItem) {
                            holder.surfaceView.setVisibility(View.VISIBLE);
                        }
                        // The display is attached before play, so the prepared video renders into
                        // this row.
                        mediaPlayer.setDisplay(holder.surfaceHolder);
                        // The player must be idle here, since no reset comes before this call.
                        play(iv, holder.getAdapterPosition());
                        // Recorded after play, so later taps compare against this row.
                        LastSaveStudus.adapterPosition = holder.getAdapterPosition();
                        //下载当前item视频视频
                        downloadFile(iv.getContext().getFilesDir().toString(), modelVideoList.get(holder.getAdapterPosition()).getVideoUrl(), holder);
                    } else if (LastSaveStudus.adapterPosition != -1 && LastSaveStudus.adapterPosition == holder.getAdapterPosition()) {
                        //执行前一次保存位置
                        if (holder.getAdapterPosition() >= VideoActivity.firstVisibleItem && holder.getAdapterPosition() <= VideoActivity.lastVisibleItem) {
                            holder.surfaceView.setVisibility(View.VISIBLE);
                        }
                        // Same row again, with the player not playing. If LastSaveStudus.isScroll
                        // is set, the source is reloaded and the flag cleared; otherwise the
                        // player seeks to play_position, saved by the pause tap, and starts.
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            if (LastSaveStudus.isScroll == true) {
                                mediaPlayer.setDisplay(holder.surfaceHolder);
                                play(iv, holder.getAdapterPosition());
                                LastSaveStudus.isScroll = false;
                            } else {
                                mediaPlayer.setDisplay(holder.surfaceHolder);
                                mediaPlayer.seekTo(play_position);
                                mediaPlayer.start();
                            }
                        }
                        LastSaveStudus.adapterPosition = holder.getAdapterPosition();
                    } else if (LastSaveStudus.adapterPosition != -1 && LastSaveStudus.adapterPosition != holder.getAdapterPosition()) {
                        //设置显示surface_view
                        if (holder.getAdapterPosition() >= VideoActivity.firstVisibleItem && holder.getAdapterPosition() <= VideoActivity.lastVisibleItem) {
                            holder.surfaceView.setVisibility(View.VISIBLE);
                        }
                        //前一个视频是置空，后一个启动
                        if (mediaPlayer != null) {
                            // reset returns the player to its idle state, which setDataSource in
                            // play requires. It also drops the old row's video and position.
                            mediaPlayer.reset();
                        }
                        mediaPlayer.setDisplay(holder.surfaceHolder);
                        play(iv, holder.getAdapterPosition());
                        // If the previous row is still on screen and bound, its surface is hidden
                        // and its button gets the paused look back. A previous row that is off
                        // screen is left as it is.
                        if (LastSaveStudus.adapterPosition >= VideoActivity.firstVisibleItem && LastSaveStudus.adapterPosition <= VideoActivity.lastVisibleItem) {
                            RecyclerView.ViewHolder viewHolder_last = rlv.findViewHolderForAdapterPosition(LastSaveStudus.adapterPosition);
                            if (viewHolder_last != null) {
                                SurfaceView surfaceView = viewHolder_last.itemView.findViewById(R.id.sfv);
                                surfaceView.setVisibility(View.INVISIBLE);
                                ImageView imageView = viewHolder_last.itemView.findViewById(R.id.iv_video_pause);
                                imageView.setSelected(false);
                                imageView.setImageResource(R.drawable.video_pause_btn);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The new row becomes the active one before its download starts.
                        LastSaveStudus.adapterPosition = holder.getAdapterPosition();
                        //下载当前item视频视频
                        downloadFile(iv.getContext().getFilesDir().toString(), modelVideoList.get(holder.getAdapterPosition()).getVideoUrl(), holder);
                    }


                } else if (iv.isSelected() == true) {
                    // Pause tap: the player is paused only when this row is the active one. The
                    // time goes into play_position for the resume branch above.
                    iv.setSelected(false);
                    iv.setImageResource(R.drawable.video_pause_btn);
                    iv.setVisibility(View.VISIBLE);
                    if (LastSaveStudus.adapterPosition != -1 && LastSaveStudus.adapterPosition == holder.getAdapterPosition()) {
                        //判断是否正在播放
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            play_position = mediaPlayer.getCurrentPosition();
                        }
                        LastSaveStudus.adapterPosition = holder.getAdapterPosition();

                    }
                }
            }
        });
    }

    /**
     * Same full-screen switch as exchangeLandScreen, but it also forces landscape orientation. Its
     * back arrow resumes playback directly and sets the display once the row's surface exists again.
     */
    public void onClickEventTwo(final ViewHolder holder) {
        holder.ivBottomExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same setup as exchangeLandScreen; in addition, landscape is requested when
                // the device is in portrait.
                Util.CLICK_EXCHANGE_POSITION = holder.getAdapterPosition();
                Util.IS_OR_NOT_SET_SIZE = false;
                Util.IS_OR_NOT_FINISH = false;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                if (timer_two != null) {
                    timer_two.cancel();
                    timer_two.purge();
                    timer_two = null;
                }

                if (holder.tv_descrip.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT == true) {
                    videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                videoActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                holder.rl_fu_fu.setVisibility(View.INVISIBLE);
                holder.tv_top.setVisibility(View.INVISIBLE);
                holder.rl_bottom.setVisibility(View.INVISIBLE);
                holder.surfaceView.setVisibility(View.INVISIBLE);
                holder.tv_descrip.setVisibility(View.INVISIBLE);
                holder.tv_device_name.setVisibility(View.INVISIBLE);
                VideoActivity.rl_top.setVisibility(View.INVISIBLE);
                VideoActivity.rl_bottom.setVisibility(View.INVISIBLE);
                // As in exchangeLandScreen, the new layout replaces the fields for sfv_2, the
                // buttons, sb_2 and the time labels.
                view_inflate = LayoutInflater.from(holder.tv_descrip.getContext()).inflate(R.layout.video_two, null);
                VideoActivity.frameLayout_fu.addView(view_inflate);//放大后播放帧布局
                rl_bottom_two = view_inflate.findViewById(R.id.rl_bottom_fu_two);
                sfv_2 = view_inflate.findViewById(R.id.sfv_2);
                iv_btn_2 = view_inflate.findViewById(R.id.iv_video_two_pause);
                tv_top_2 = view_inflate.findViewById(R.id.tv_top_name_2);
                iv_arrow = view_inflate.findViewById(R.id.iv_return_return);
                sb_2 = view_inflate.findViewById(R.id.sb_disto_bottom_2);
                tv_startTime_2 = view_inflate.findViewById(R.id.tv_bottom_two_1);
                tv_finishTime_2 = view_inflate.findViewById(R.id.tv_bottom_two_2);
                // The same control toggling as in exchangeLandScreen.
                view_inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.VIDEO_DISPLAY_OR_HIDDEN_TWO == true) {
                            if (iv_btn_2.isSelected() == true) {
                                iv_btn_2.setVisibility(View.VISIBLE);
                            }
                            iv_arrow.setVisibility(View.VISIBLE);
                            tv_top_2.setVisibility(View.VISIBLE);
                            rl_bottom_two.setVisibility(View.VISIBLE);
                            Util.VIDEO_DISPLAY_OR_HIDDEN_TWO = false;
                            seconds = -1;
                            excuteTimer_four();
                        } else if (Util.VIDEO_DISPLAY_OR_HIDDEN_TWO == false) {
                            if (iv_btn_2.isSelected() == true) {
                                iv_btn_2.setVisibility(View.INVISIBLE);
                            }
                            iv_arrow.setVisibility(View.INVISIBLE);
                            tv_top_2.setVisibility(View.INVISIBLE);
                            rl_bottom_two.setVisibility(View.INVISIBLE);
                            Util.VIDEO_DISPLAY_OR_HIDDEN_TWO = true;
                            if (timer_four != null) {
                                timer_four.cancel();
                                timer_four.purge();
                                timer_four = null;
                            }
                            seconds_two = -1;
                        }

                    }
                });
                iv_btn_2.setImageResource(R.drawable.video_play_btn);
                iv_btn_2.setSelected(true);
                iv_btn_2.setVisibility(View.INVISIBLE);
                // The same pause and resume rule as exchangeLandScreen: the player state and the
                // selected flag must agree.
                iv_btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer.isPlaying() && iv_btn_2.isSelected() == true) {
                            iv_btn_2.setSelected(false);
                            iv_btn_2.setImageResource(R.drawable.video_pause_btn);
                            iv_btn_2.setVisibility(View.VISIBLE);
                            mediaPlayer.pause();
                            pausePositionTwo = mediaPlayer.getCurrentPosition();
                            sfv_2.setVisibility(View.INVISIBLE);

                        } else if (!mediaPlayer.isPlaying() && iv_btn_2.isSelected() == false) {
                            iv_btn_2.setSelected(true);
                            iv_btn_2.setImageResource(R.drawable.video_play_btn);
                            iv_btn_2.setVisibility(View.INVISIBLE);
                            sfv_2.setVisibility(View.VISIBLE);
                            mediaPlayer.seekTo(pausePositionTwo);
                            mediaPlayer.start();

                        }
                    }
                });
                // Unlike changePortrait, playback resumes at once instead of in a surface
                // callback. setDisplayOnceCreated attaches the row surface once it exists.
                iv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.tv_descrip.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE == true) {
                            videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        Util.IS_OR_NOT_SET_SIZE = true;
                        Util.IS_OR_NOT_FINISH = true;
                        if (timer_three != null) {
                            timer_three.cancel();
                            timer_three.purge();
                            timer_three = null;
                        }
                        holder.rl_fu_fu.setVisibility(View.VISIBLE);
                        holder.tv_top.setVisibility(View.VISIBLE);
                        holder.surfaceView.setVisibility(View.VISIBLE);
                        holder.rl_bottom.setVisibility(View.VISIBLE);
                        holder.tv_descrip.setVisibility(View.VISIBLE);
                        holder.tv_device_name.setVisibility(View.VISIBLE);
                        VideoActivity.rl_top.setVisibility(View.VISIBLE);
                        VideoActivity.rl_bottom.setVisibility(View.VISIBLE);
                        VideoActivity.frameLayout_fu.removeView(view_inflate);

                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            pausePositionThree = mediaPlayer.getCurrentPosition();
                            holder.iv_btn.setImageResource(R.drawable.video_pause_btn);
                            holder.iv_btn.setSelected(false);
                            holder.iv_btn.setVisibility(View.VISIBLE);
                            holder.surfaceView.setVisibility(View.INVISIBLE);
                            Log.i("VideoTrace", "走正在播放");
                        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            holder.iv_btn.setImageResource(R.drawable.video_pause_btn);
                            holder.iv_btn.setSelected(false);
                            holder.iv_btn.setVisibility(View.VISIBLE);
                            holder.surfaceView.setVisibility(View.INVISIBLE);
                            pausePositionThree = mediaPlayer.getCurrentPosition();
                            Log.i("VideoTrace", "走暂停播放");
                        }
                        holder.surfaceView.setVisibility(View.VISIBLE);
                        setDisplayOnceCreated(holder.surfaceView);
                        // The time comes from pausePositionThree, stored just above in either
                        // branch.
                        mediaPlayer.seekTo(pausePositionThree);//也可以设置播放某个位置
                        mediaPlayer.start();
                        holder.iv_btn.setImageResource(R.drawable.video_play_btn);
                        holder.iv_btn.setSelected(true);
                        holder.iv_btn.setVisibility(View.INVISIBLE);
                        Log.i("VideoTrace", "播放");
                        excuteTimerTaskTwo();
                        num = currentLenNumTwo;

                    }
                });
                tv_top_2.setText(holder.tv_top.getText());

                // Pauses without storing a time. The surface callback below therefore starts again
                // from where the player stopped, instead of seeking.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();

                }
                surfaceHolder2 = sfv_2.getHolder();
                surfaceHolder2.addCallback(new SurfaceHolder.Callback() {
                    private boolean started;//暂停后重建的surface只需重新设置显示

                    @Override
                    public void surfaceCreated(SurfaceHolder holder1) {
                        mediaPlayer.setDisplay(surfaceHolder2);
                        if (started) {
                            return;
                        }
                        started = true;
                        // The first creation only starts the player, continuing from the paused
                        // point, and starts the full-screen download. Later creations only attach
                        // the display.
                        mediaPlayer.start();
                        downloadFileTwo(view_inflate.getContext().getFilesDir().toString(), modelVideoList.get(holder.getAdapterPosition()).getVideoUrl());
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });
                excuteTimerTaskThree();

            }
        });
    }

    /**
     * Returning true consumes every touch on the given view, so the overlay keeps touches from
     * reaching the row beneath it. The action that is read is not used.
     */
    public void setOnTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return true;

            }
        });
    }

    /**
     * Callers reset seconds to -1 before calling, so the four-tick count starts over. Any running
     * instance is cancelled first.
     */
    public void excuteTimer() {
        if (timer != null) timer.cancel();//上一个计时器不再运行
        timer = new Timer();
        timer.schedule(new MyTimerTask(), 0, 1000);
    }

    /**
     * The same pattern for the full-screen controls, counting with seconds_two. The first tick
     * runs at once.
     */
    public void excuteTimer_four() {
        if (timer_four != null) timer_four.cancel();//上一个计时器不再运行
        timer_four = new Timer();
        MyTimerTaskFour timerTaskFour = new MyTimerTaskFour();
        timer_four.schedule(timerTaskFour, 0, 1000);

    }

    public class MyTimerTaskFour extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread. Ticks at 0, 1000, 2000, 3000 and 4000 ms bring the count
            // from 0 to 4, and the fourth posts the hiding to the UI thread, but only if the
            // controls are still shown.
            seconds_two++;
            if (seconds_two == 4 && Util.VIDEO_DISPLAY_OR_HIDDEN_TWO == false) {
                videoActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_arrow.setVisibility(View.INVISIBLE);
                        tv_top_2.setVisibility(View.INVISIBLE);
                        rl_bottom_two.setVisibility(View.INVISIBLE);
                        if (iv_btn_2.isSelected() == true) {
                            iv_btn_2.setVisibility(View.INVISIBLE);
                        }
                        Util.VIDEO_DISPLAY_OR_HIDDEN_TWO = true;
                        if (timer_four != null) {
                            timer_four.cancel();
                            timer_four.purge();
                            timer_four = null;
                            seconds_two = -1;
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs whenever any row surface is created, but acts only for a one-item list. There it
     * registers the sensors, starts the download, stores the surface size and, if nothing has
     * played yet, starts playback without a tap.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (modelVideoList.size() == 1) {
            sensorManager = (SensorManager) videoActivity.getSystemService(Context.SENSOR_SERVICE);
            accele_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(listener, accele_sensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
            // In a one-item list, viewHolder_new is the newest created holder, which is also the
            // only row.
            downloadFile(viewHolder_new.tv_descrip.getContext().getFilesDir().toString(), modelVideoList.get(viewHolder_new.getAdapterPosition()).getVideoUrl(), viewHolder_new);
            if (viewHolder_new.surfaceView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT == true) {
                play_width = viewHolder_new.surfaceView.getWidth();
                play_height = viewHolder_new.surfaceView.getHeight();

            } else {
                play_width = viewHolder_new.surfaceView.getHeight();
                play_height = viewHolder_new.surfaceView.getWidth();
            }
            if (mediaPlayer != null) {
                mediaPlayer.setOnVideoSizeChangedListener(AdapterVideo.this);
            }
            // The overlay fields refer to the newest created row, which in a one-item list is the
            // only one.
            if (view_tu_cen != null && iv_picture != null) {
                fl_item_fu.removeView(view_tu_cen);
                fl_1.removeView(iv_picture);
                Util.controlVideoBottomVisible = true;
            }
            // Playback starts here only while the button is unselected and
            // LastSaveStudus.adapterPosition is still -1. If the position is already set, the
            // button still gets the playing look but nothing is played.
            if (viewHolder_new.iv_btn.isSelected() == false) {
                viewHolder_new.iv_btn.setSelected(true);
                viewHolder_new.iv_btn.setImageResource(R.drawable.video_play_btn);
                if (LastSaveStudus.adapterPosition == -1) {
                    if (viewHolder_new.getAdapterPosition() >= VideoActivity.firstVisibleItem && viewHolder_new.getAdapterPosition() <= VideoActivity.lastVisibleItem) {
                        viewHolder_new.surfaceView.setVisibility(View.VISIBLE);
                    }
                    mediaPlayer.setDisplay(viewHolder_new.surfaceHolder);
                    play(viewHolder_new.iv_btn, viewHolder_new.getAdapterPosition());
                    viewHolder_new.iv_btn.setVisibility(View.INVISIBLE);
                    LastSaveStudus.adapterPosition = viewHolder_new.getAdapterPosition();

                }
            }
            // Starts the row progress loop for this row.
            excuteTimerTaskTwo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Loads the URL of the given list item into the shared player and prepares it asynchronously;
     * onPrepared starts playback, so callers attach the display first. The player must be idle, as
     * after construction or reset.
     */
    public void play(View v, int position) {
        Uri uri = Uri.parse(modelVideoList.get(position).getVideoUrl());
        try {
            mediaPlayer.setDataSource(v.getContext(), uri);// 获取视频文件地址
            mediaPlayer.prepareAsync();// 缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();// 播放视频
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(v.getContext(), R.string.play_media_error, Toast.LENGTH_SHORT).show();
                    // Returning false leaves the error unhandled for the MediaPlayer, which then
                    // calls an OnCompletionListener. None is set in this adapter.
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    // The buffering percentage is only logged, together with the duration and
                    // position.
                    Log.i("VideoTrace", "视频总长"+AdapterVideo.mediaPlayer.getDuration()+"当前进度"+ AdapterVideo.mediaPlayer.getCurrentPosition()+"缓存量"+percent);
                }
            });

        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and the button keeps the playing
            // look given to it before the call.
            e.printStackTrace();
        }
    }




    /** A row's surface released while hidden becomes the player's display once it has been created again. */
    static void setDisplayOnceCreated(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
                holder.removeCallback(this);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * 获取网络上的图片资源
     */
    public void getImage(final View view, final String Url, final ImageView imageView) {
        imageView.setTag(Url);//行被重新绑定后，先前请求的图片不再设置
        // Uses 20-second connect, read and write timeouts, and tags the request with the adapter.
        OkHttpUtils.get().url(Url).tag(this).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure toast is posted to the UI thread.
                        videoActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(view.getContext(), R.string.failed_get_image, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        if (Url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(response);
                        }
                    }
                });
    }

    /**
     * 重新调整视频SurfaceView尺寸
     */
    public void changeVideoSize(View v, final SurfaceView surfaceView, FrameLayout include, TextView tv_two, TextView tv_three) {
        // Fits the video inside the stored play area while keeping its aspect ratio; the larger of
        // the two scale factors decides. For example, a 1920x1080 video in a 1080x810 portrait
        // area gives ratios of about 1.78 and 1.33, so the surface becomes 1080 x 608.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float widthRatio = 0f;
        float heightRatio = 0f;
        float maxRatio = 0f;
        // In landscape, play_width and play_height were stored swapped, so the divisors are
        // swapped back here.
        if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT == true) {
            widthRatio = (float) videoWidth / (float) play_width;
            heightRatio = (float) videoHeight / (float) play_height;
        } else {
            widthRatio = (float) videoWidth / (float) play_height;
            heightRatio = (float) videoHeight / (float) play_width;
        }

        maxRatio = Math.max(widthRatio, heightRatio);
        ViewGroup.LayoutParams videoViewParam;
        int videoWidth_new = (int) Math.ceil((float) videoWidth / maxRatio);
        int videoHeight_new = (int) Math.ceil((float) videoHeight / maxRatio);
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth_new, videoHeight_new));

        // In both branches the container height ends equal to videoHeight_new, and the two text
        // views are then moved with setY.
        videoViewParam = include.getLayoutParams();
        if (videoViewParam.height > videoHeight_new) {
            videoViewParam.height -= (videoViewParam.height - videoHeight_new);
            include.setLayoutParams(videoViewParam);
            tv_two.setY(tv_two.getY() - (videoViewParam.height - videoHeight_new));
            tv_three.setY(tv_three.getY() - (videoViewParam.height - videoHeight_new));
        } else {
            videoViewParam.height += (videoHeight_new - videoViewParam.height);
            include.setLayoutParams(videoViewParam);
            tv_two.setY(tv_two.getY() + (videoHeight_new - videoViewParam.height));
            tv_three.setY(tv_three.getY() + (videoHeight_new - videoViewParam.height));
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clearing the flag stops the row progress timer from sending updates while the bar is
        // dragged.
        Util.VIDEO_MEDIAPLAYER_CHANGED = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the player seeks to the same share of the duration as the bar shows: progress
        // 25 of max 100 on a 200000 ms video seeks to 50000 ms. The long product keeps large
        // values from overflowing int, for example 3600000 ms times a max of 1000.
        if (Util.VIDEO_MEDIAPLAYER_CHANGED == false && Util.VIDEO_SEEKBAR_CHANGED == true) {
            mediaPlayer.seekTo((int) (((long) mediaPlayer.getDuration() * viewHolder_new.seekBar.getProgress()) / viewHolder_new.seekBar.getMax()));
            mediaPlayer.start();
            Util.VIDEO_MEDIAPLAYER_CHANGED = true;
        } else if (Util.VIDEO_MEDIAPLAYER_CHANGED == false && Util.VIDEO_SEEKBAR_CHANGED == false) {
            // This branch runs after a press while paused has cleared VIDEO_SEEKBAR_CHANGED. It
            // also marks the button as playing and sets both flags back.
            mediaPlayer.seekTo((int) (((long) mediaPlayer.getDuration() * viewHolder_new.seekBar.getProgress()) / viewHolder_new.seekBar.getMax()));
            viewHolder_new.iv_btn.setSelected(true);
            mediaPlayer.start();
            Util.VIDEO_MEDIAPLAYER_CHANGED = true;
            Util.VIDEO_SEEKBAR_CHANGED = true;
        }

    }

    /**
     * Sets both flags so ticks can send updates, replaces any previous timer and handler, and
     * schedules the task only after handler_two exists, because the first tick runs at once and
     * sends to it.
     */
    public void excuteTimerTaskThree() {
        Util.VIDEO_MEDIAPLAYER_CHANGED_TWO = true;
        Util.VIDEO_SEEKBAR_CHANGED_TWO = true;
        if (timer_three != null) timer_three.cancel();//上一个计时器不再运行
        timer_three = new Timer();
        MyTimerTaskThree timerTaskThree = new MyTimerTaskThree();
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // the UI thread for the handler to change views.
        handler_two = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Durations under an hour show mm:ss and longer ones hh:mm:ss. A duration of
                    // exactly 3600000 ms matches neither branch and leaves the labels unchanged.
                    if (mediaPlayer.getDuration() > 0 && mediaPlayer.getDuration() < 1000 * 60 * 60) {
                        tv_startTime_2.setText(showTime(mediaPlayer.getCurrentPosition()));
                        tv_finishTime_2.setText(showTime(mediaPlayer.getDuration()));
                    } else if (mediaPlayer.getDuration() > 1000 * 60 * 60) {
                        tv_startTime_2.setText(showTimeTwo(mediaPlayer.getCurrentPosition()));
                        tv_finishTime_2.setText(showTimeTwo(mediaPlayer.getDuration()));
                    }

                    if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                        // For example, 30000 ms played of 120000 ms with a max of 100 gives
                        // progress 25.
                        sb_2.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * sb_2.getMax() / mediaPlayer.getDuration()));
                    }

                } else if (msg.what == 1) {
                    // Message 1 means the bar is pressed while playing. A new listener is attached
                    // on each such tick, so the release seeks.
                    SeekBarListenerTwo listener = new SeekBarListenerTwo();
                    sb_2.setOnSeekBarChangeListener(listener);

                } else if (msg.what == 2) {

                    // Message 2 means paused. Pressing the bar then clears
                    // VIDEO_SEEKBAR_CHANGED_TWO, so the release also resumes playback.
                    if (iv_btn_2.isSelected() == false && sb_2.isPressed() == true) {
                        Util.VIDEO_SEEKBAR_CHANGED_TWO = false;
                        SeekBarListenerTwo listener = new SeekBarListenerTwo();
                        sb_2.setOnSeekBarChangeListener(listener);
                    }

                }
            }
        };
        timer_three.schedule(timerTaskThree, 0, 1000);
    }

    public class MyTimerTaskThree extends TimerTask {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // Runs on the timer thread and only chooses a message; all view changes happen in
            // handler_two. A playing player with either flag false sends nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && sb_2.isPressed() == false && Util.VIDEO_MEDIAPLAYER_CHANGED_TWO == true && Util.VIDEO_SEEKBAR_CHANGED_TWO == true) {

                Message message = new Message();
                message.what = 0;
                handler_two.sendMessage(message);
            } else if (mediaPlayer != null && mediaPlayer.isPlaying() && sb_2.isPressed() == true && Util.VIDEO_MEDIAPLAYER_CHANGED_TWO == true && Util.VIDEO_SEEKBAR_CHANGED_TWO == true) {
                Message message = new Message();
                message.what = 1;
                handler_two.sendMessage(message);
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                Message message = new Message();
                message.what = 2;
                handler_two.sendMessage(message);
            }

        }

    }
    /**
     * 定时刷新列表内播放进度
     */
    public void excuteTimerTaskTwo() {
        // Works like excuteTimerTaskThree, but for the row held in viewHolder_new, with the
        // adapter itself as the seek bar listener.
        Util.VIDEO_MEDIAPLAYER_CHANGED = true;
        Util.VIDEO_SEEKBAR_CHANGED = true;
        if (timer_two != null) timer_two.cancel();//上一个计时器不再运行
        timer_two = new Timer();
        MyTimerTaskTwo timerTaskTwo = new MyTimerTaskTwo();
        // Assigned before scheduling because the first tick runs at once. The messages mean the
        // same as in the full-screen loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (mediaPlayer.getDuration() > 0 && mediaPlayer.getDuration() < 1000 * 60 * 60) {
                        viewHolder_new.tv_startTime.setText(showTime(mediaPlayer.getCurrentPosition()));
                        viewHolder_new.tv_finishTime.setText(showTime(mediaPlayer.getDuration()));
                    } else if (mediaPlayer.getDuration() > 1000 * 60 * 60) {
                        viewHolder_new.tv_startTime.setText(showTimeTwo(mediaPlayer.getCurrentPosition()));
                        viewHolder_new.tv_finishTime.setText(showTimeTwo(mediaPlayer.getDuration()));
                    }

                    if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                        viewHolder_new.seekBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * viewHolder_new.seekBar.getMax() / mediaPlayer.getDuration()));
                    }

                } else if (msg.what == 1) {
                    viewHolder_new.seekBar.setOnSeekBarChangeListener(AdapterVideo.this);

                } else if (msg.what == 2) {

                    if (viewHolder_new.iv_btn.isSelected() == false && viewHolder_new.seekBar.isPressed() == true) {
                        Util.VIDEO_SEEKBAR_CHANGED = false;
                        viewHolder_new.seekBar.setOnSeekBarChangeListener(AdapterVideo.this);
                    }

                }
            }
        };
        timer_two.schedule(timerTaskTwo, 0, 1000);
    }

    public class MyTimerTaskTwo extends TimerTask {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // Reads viewHolder_new on every tick, so a tap that changes viewHolder_new moves the
            // updates to the new row.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && viewHolder_new.seekBar.isPressed() == false && Util.VIDEO_MEDIAPLAYER_CHANGED == true && Util.VIDEO_SEEKBAR_CHANGED == true) {

                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } else if (mediaPlayer != null && mediaPlayer.isPlaying() && viewHolder_new.seekBar.isPressed() == true && Util.VIDEO_MEDIAPLAYER_CHANGED == true && Util.VIDEO_SEEKBAR_CHANGED == true) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

        }

    }

    /**
     * The row progress handler, replaced on each call to excuteTimerTaskTwo.
     */
    private Handler handler;

    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Incremented on the timer thread; taps reset it on the UI thread.
            seconds++;
            // On the fourth tick, hides the tapped row's controls if they are still shown. Besides
            // this hiding step, a row tap and exchangeLandScreen also cancel the timer.
            if (seconds == 4 && Util.VIDEO_DISPLAY_OR_HIDDEN == false) {
                videoActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_top.setVisibility(View.INVISIBLE);
                        rl_bottom.setVisibility(View.INVISIBLE);
                        if (iv_button.isSelected() == true) {
                            iv_button.setVisibility(View.INVISIBLE);
                        }
                        Util.VIDEO_DISPLAY_OR_HIDDEN = true;
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            seconds = -1;
                        }

                    }
                });
            }
        }
    }


    /**
     * Converts milliseconds to mm:ss, with minutes wrapping at 60. For example, 754000 ms is 754
     * s, 12 minutes 34 seconds, "12:34".
     */
    public String showTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Converts milliseconds to hh:mm:ss. For example, 3723000 ms is 3723 s, or 62 minutes, giving
     * 1 hour and "01:02:03".
     */
    public String showTimeTwo(int time) {
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        int hour = minute / 60;
        minute %= 60;
        // Hours are taken modulo 60, so 60 hours or more wrap around.
        return String.format("%02d:%02d:%02d", hour % 60, minute, second);
    }

    /**
     * The full-screen counterpart of the adapter's seek bar callbacks, acting on sb_2 and iv_btn_2
     * with the _TWO flags.
     */
    public class SeekBarListenerTwo implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Util.VIDEO_MEDIAPLAYER_CHANGED_TWO = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (Util.VIDEO_MEDIAPLAYER_CHANGED_TWO == false && Util.VIDEO_SEEKBAR_CHANGED_TWO == true) {
                mediaPlayer.seekTo((int) (((long) mediaPlayer.getDuration() * sb_2.getProgress()) / sb_2.getMax()));
                mediaPlayer.start();
                Util.VIDEO_MEDIAPLAYER_CHANGED_TWO = true;
            } else if (Util.VIDEO_MEDIAPLAYER_CHANGED_TWO == false && Util.VIDEO_SEEKBAR_CHANGED_TWO == false) {
                mediaPlayer.seekTo((int) (((long) mediaPlayer.getDuration() * sb_2.getProgress()) / sb_2.getMax()));
                iv_btn_2.setSelected(true);
                mediaPlayer.start();
                Util.VIDEO_MEDIAPLAYER_CHANGED_TWO = true;
                Util.VIDEO_SEEKBAR_CHANGED_TWO = true;
            }
        }

    }

    /**
     * 下载视频
     */

    public void downloadFileTwo(final String filePath_one, final String url_path) {
        // Downloads on a new thread on each call. The count starts from the row download's
        // currentLenNum rather than 0, and the bytes go to showcase.mp4, the same file
        // downloadFile writes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                num_2 = currentLenNum;
                total_2 = 0;
                try {
                    URL url = new URL(url_path);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(8000);//设置链接超时
                    conn.setReadTimeout(8000);//设置读取超时
                    is = conn.getInputStream();
                    //获取总数据量
                    total_2 = conn.getContentLength();
                    // getContentLength returns -1 when the server sends no length; the total check
                    // in the UI runnable then skips the progress update.
                    File file = new File(filePath_one);
                    if (!file.exists()) {
                        file.mkdirs();//如果文件夹不存在，那么先创建文件夹
                    }
                    byte[] bys = new byte[2048];
                    int len = 0;
                    // Any existing file is deleted first, so each call writes a fresh file.
                    if (new File(filePath_one + "/" + "showcase" + ".mp4").exists()) {
                        new File(filePath_one + "/" + "showcase" + ".mp4").delete();//如果有重命名的文件，那先删除掉。
                    }
                    //文件名
                    File mediaFile = new File(file, "showcase" + ".mp4");
                    fos = new FileOutputStream(mediaFile);
                    while ((len = is.read(bys)) != -1) {
                        fos.write(bys, 0, len);
                        num_2 += len;
                        // Each read of up to 2048 bytes posts a runnable to the UI thread. The
                        // runnable reads num_2 when it runs, so several posts may show the same
                        // later value. For example, 5000000 of 20000000 bytes with a max of 100
                        // gives secondary progress 25.
                        currentLenNumTwo = num_2;
                        //子线程想要更新ui,只能运行在主线程中
                        videoActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (total_2 > 0) {
                                    sb_2.setSecondaryProgress((int) (num_2 * sb_2.getMax() / total_2));
                                }
                            }
                        });

                    }
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, whether the transfer ended or failed. An
                    // IOException ends the loop and leaves the bytes written so far in the file.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Row download: the same steps as downloadFileTwo, but counting into num and total and
     * updating the given row's seek bar.
     */
    public void downloadFile(final String filePath_one, final String url_path, final ViewHolder holder) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                // Both counters start at zero, so a new row download restarts the row's secondary
                // progress.
                num = 0;
                total = 0;
                try {
                    URL url = new URL(url_path);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(8000);//设置链接超时
                    conn.setReadTimeout(8000);//设置读取超时
                    is = conn.getInputStream();
                    //获取总数据量
                    total = conn.getContentLength();
                    File file = new File(filePath_one);
                    if (!file.exists()) {
                        file.mkdirs();//如果文件夹不存在，那么先创建文件夹
                    }
                    byte[] bys = new byte[2048];
                    int len = 0;
                    if (new File(filePath_one + "/" + "showcase" + ".mp4").exists()) {
                        new File(filePath_one + "/" + "showcase" + ".mp4").delete();//如果有重命名的文件，那先删除掉。
                    }
                    //文件名
                    File mediaFile = new File(file, "showcase" + ".mp4");
                    fos = new FileOutputStream(mediaFile);

                    // For example, with a total of 20000000 bytes, 4000000 bytes read and a bar
                    // max of 100, the row's secondary progress becomes 20.
                    while ((len = is.read(bys)) != -1) {
                        fos.write(bys, 0, len);
                        num += len;
                        currentLenNum = num;
                        //子线程想要更新ui,只能运行在主线程中
                        videoActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (total > 0) {
                                    holder.seekBar.setSecondaryProgress((int) (num * holder.seekBar.getMax() / total));
                                }

                            }
                        });

                    }
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 屏幕宽度
     */
    public int getScreenWidth() {
        // Width in pixels from the default display's metrics, read through the activity's window
        // manager.
        DisplayMetrics dm = new DisplayMetrics();
        videoActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度
     */
    public int getScreenHeight() {
        // Height in pixels, read the same way as the width.
        DisplayMetrics dm = new DisplayMetrics();
        videoActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    //方向传感器：横握手机时切换到全屏横屏
    public SensorEventListener listener = new SensorEventListener() {
        // The latest accelerometer and magnetic readings, each replaced by a copy of its event's
        // values. An array stays all zeros until its sensor reports.
        float accleValues[] = new float[3];
        float magValues[] = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accleValues = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magValues = event.values.clone();
            }
            // The rotation matrix from the two sensors gives the orientation angles (azimuth,
            // pitch, roll) in values.
            float[] rotationMatrix = new float[9];
            float[] values = new float[3];
            SensorManager.getRotationMatrix(rotationMatrix, null, accleValues, magValues);
            SensorManager.getOrientation(rotationMatrix, values);
            // values[2] is the roll in radians (values[0] is the compass azimuth). The switch fires
            // when the phone is turned sideways, the roll lying between 60 and 90 degrees on either side.
            if (Math.toDegrees(values[2]) > -90 && Math.toDegrees(values[2]) < -60) {
                // For example, a roll of -75 degrees enters this branch, while 45 degrees enters
                // neither. When armed, landscape is requested if the device is in portrait, then
                // the tapped row goes full screen, or the newest created row if none was tapped.
                if (excute_one ==true) {
                    if (videoActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT== true){
                        videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (viewHolder_sign != null) {
                        exchangeLandScreen(viewHolder_sign);
                    } else if (viewHolder_new != null) {
                        exchangeLandScreen(viewHolder_new);
                    }
                    // Disarmed here until a return to the row sets excute_one to true again, so
                    // continued sideways readings do not inflate more layouts.
                    excute_one = false;
                }
            } else if (Math.toDegrees(values[2]) > 60 && Math.toDegrees(values[2]) < 90) {
                // The same action for a roll in the opposite direction.
                if (excute_one ==true) {
                    if (videoActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT== true){
                        videoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (viewHolder_sign != null) {
                        exchangeLandScreen(viewHolder_sign);
                    } else if (viewHolder_new != null) {
                        exchangeLandScreen(viewHolder_new);
                    }
                    excute_one = false;
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {


        }

    };


}
