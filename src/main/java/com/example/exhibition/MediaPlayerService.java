/*
 * Runs audio playback in the background for a track chosen in another screen, and keeps that
 * screen's seek bar, time labels and play/pause icon in step with the player. Each start command
 * carries a serialized track model. The service starts a file download to its private directory,
 * then plays the track's URL. It saves the last model in a private file, so a repeat of the same
 * URL resumes instead of restarting. A one-second Timer posts message codes to a main-thread
 * Handler that refreshes the UI, while two flags keep those refreshes from fighting a drag of the
 * seek bar. Local broadcasts toggle or pause playback, and onDestroy releases the player and
 * deletes both stored files.
 */
package com.example.exhibition;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 影音播放模块的服务
 */

public class MediaPlayerService extends Service implements SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so the player outlives one service instance; initVariable creates it only when null,
     * and onDestroy releases it and sets it back to null, which the timer task and handler checks
     * rely on.
     */
    public  static MediaPlayer mediaPlayer;
    /**
     * Expected length in bytes of the current download, from the Content-Length header; it is -1
     * when the server does not report it, and then the secondary progress is never updated.
     */
    private  int total;
    /**
     * Bytes of the current download written so far; reset to 0 when each download starts.
     */
    private  int num;
    /**
     * Created with the service on the main thread, so the download thread can post seek bar
     * updates through it.
     */
    private  Handler handler_download=new Handler();
    /**
     * Cleared when a drag starts and set again in onStopTrackingTouch, so while it is false the
     * timer sends neither code 0 nor code 1.
     */
    private  Boolean  mediaPlayer_isChanged=true;//用于发射一个消息时判断当前mediaplayer是否处于停止seekto滚动条或停止调用onseekbarchange的状态
    private  Boolean  seekBar_isChanged=true;//用于发射一个消息时用于判断当前的滚动条是否被手动拖动了
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Only clears the flag; the player is moved once, when the finger lifts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mediaPlayer_isChanged=false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The first branch handles a drag during playback; the second handles a drag made while
        // paused (seekBar_isChanged cleared by code 2), which also deselects the icon and restores
        // that flag. Example: progress 25 of max 100 on a 240000 ms track seeks to 25*240000/100 =
        // 60000 ms.
        if(mediaPlayer_isChanged==false&&seekBar_isChanged==true) {

            //更新mediaplayer的进度
            mediaPlayer.seekTo(DistoActivity.seekBar_DistoActivity.getProgress() * mediaPlayer.getDuration() / DistoActivity.seekBar_DistoActivity.getMax());
            mediaPlayer.start();
            mediaPlayer_isChanged=true;

        }else if(mediaPlayer_isChanged==false&&seekBar_isChanged==false){

            mediaPlayer.seekTo(DistoActivity.seekBar_DistoActivity.getProgress() * mediaPlayer.getDuration() / DistoActivity.seekBar_DistoActivity.getMax());
            DistoActivity.iv_playOrPause.setSelected(false);
            mediaPlayer.start();
            mediaPlayer_isChanged=true;
            seekBar_isChanged=true;
     }
    }

    /**
     * Read by play(); when it is false, play() sets it back to true after resuming or switching
     * tracks.
     */
    public  static Boolean  close_window_and_restart_playstate=true;
    //建立TimerTask类的继承类
    public class MyTimerTask extends TimerTask{
        /**
         * Runs every second on the Timer's own thread, so it only samples state and sends a code;
         * the handler does the view work on the main thread.
         */
        @Override
        public void run() {

            if(mediaPlayer==null){
                return;
            }

            // Code 0 is normal playback, 1 is playback with the bar held, and 2 is any non-playing
            // state; if either flag is false during playback, no message is sent.
            if(mediaPlayer!=null&&mediaPlayer.isPlaying()&&!DistoActivity.seekBar_DistoActivity.isPressed()&&mediaPlayer_isChanged==true&&seekBar_isChanged==true){
                //每隔1000,发送一个空消息就发送一个消息
                Message message=new Message();
                message.what=0;
                handler.sendMessage(message);
            }else if(mediaPlayer!=null&&mediaPlayer.isPlaying()&&DistoActivity.seekBar_DistoActivity.isPressed()&&mediaPlayer_isChanged==true&&seekBar_isChanged==true){
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }else if(mediaPlayer!=null&&!mediaPlayer.isPlaying()){
                Message message=new Message();
                message.what=2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Drives MyTimerTask; cancelled and nulled in onDestroy.
     */
    private Timer timer;
    /**
     * Handler() binds to the Looper of the thread that builds it, the main thread when called from
     * onCreate, so handleMessage may touch the views.
     */
    private  Handler handler;
    //设置定时任务
    public void  excuteTimerTask(){
        //设置到时候执行的方法
         handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // onDestroy may release the player after the timer posted this message.
                if(msg.what==0&&mediaPlayer!=null){
                    // Code 0 shows position and duration and maps the position onto the bar, e.g.
                    // 60000 of 240000 ms with max 100 gives progress 25.
                    DistoActivity.tv_left_time.setText(showTime(mediaPlayer.getCurrentPosition()));
                    DistoActivity.tv_right_time.setText(showTime(mediaPlayer.getDuration()));
                    //更新进度条 首先根据当前的播放进度和音频总长度得到当前seekbar的进度值,然后更新
                    DistoActivity.seekBar_DistoActivity.setProgress(mediaPlayer.getCurrentPosition()*DistoActivity.seekBar_DistoActivity.getMax()/mediaPlayer.getDuration());
                }else if(msg.what==1){
                    // Code 1 makes this service the seek bar's listener, so the next drag reaches
                    // onStartTrackingTouch and onStopTrackingTouch.
                    DistoActivity.seekBar_DistoActivity.setOnSeekBarChangeListener(MediaPlayerService.this);
                }else if(msg.what==2&&DistoActivity.iv_playOrPause.isSelected()==true&&DistoActivity.seekBar_DistoActivity.isPressed()==true){
                    // Code 2, only while paused with the icon selected and the bar held, marks the
                    // drag as made while paused, which selects the second branch of
                    // onStopTrackingTouch.
                    seekBar_isChanged=false;
                    DistoActivity.seekBar_DistoActivity.setOnSeekBarChangeListener(MediaPlayerService.this);
                }
            }
        };

        timer=new Timer();
        // First run immediately, then every 1000 ms.
        timer.schedule(new MyTimerTask(),0,1000);
    }

    /**
     * 将时间转换为小时:分钟:秒名称
     * @return
     */
    public String showTime(int time) {
        // Example: 3723500 ms gives 3723 s, minute 62, hour 1, second 3, then minute 2, so the
        // result is "01:02:03".
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour % 60, minute, second);
    }

    /**
     * Track from the latest start command; play() compares its URL with the saved copy.
     */
    private ModelLieBiaoRight modelLieBiaoRight;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public static  MyBroadCastReceiver myBroadCastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("faming","onCreate");
        //注册本地广播和实例化接收器
        localBroadcastManager=LocalBroadcastManager.getInstance(getApplicationContext());
        myBroadCastReceiver=new MyBroadCastReceiver();
        // Only this action is received; MyBroadCastReceiver then picks toggle or pause from a
        // string extra.
        intentFilter=new IntentFilter("faming.mediaplayer.pause");
        localBroadcastManager.registerReceiver(myBroadCastReceiver,intentFilter);

         //设置定时操作，每隔一秒执行一次
        excuteTimerTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //得到传递来的数据
        // A sticky restart after the system killed the service brings no intent, so no track to play.
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }
        // The track model arrives as a Serializable extra; both the download and play() use its
        // audio URL.
        modelLieBiaoRight=(ModelLieBiaoRight)intent.getSerializableExtra("faming");
        Log.i("faming", "[[[22"+modelLieBiaoRight.getAudio_url());
        // Must run before play(), which skips every player call while mediaPlayer is null; the
        // download and playback started below run on separate threads and do not wait for each
        // other.
        initVariable();     //初始化必要的变量

       //点击一个音频进行下载，将要下载的文件存储到本地,供mediaplayer使用
        downloadFile(getFilesDir().toString(),modelLieBiaoRight.getAudio_url());

       //播放文件
       play();

        return super.onStartCommand(intent, flags, startId);
    }

    //初始化变量
    public void  initVariable(){
        // Reuses the existing static player, so a repeated command does not create a second one.
        if(mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
        }
    }


    private  File file;
    //mediaplayer的播放方法
    public void  play(){
        // "data" holds the model of the last track played, written by saveModel and deleted in
        // onDestroy.
        file=new File(getFilesDir()+"/data");

        // No saved model means the first track of this run, so start playback and remember it.
        if(file.exists()==false&&modelLieBiaoRight!=null){
            if(mediaPlayer!=null){
             thread_play_method();
            }
            saveModel(modelLieBiaoRight);
        }else if(file.exists()&&modelLieBiaoRight!=null){

            // Same URL as the saved track: keep the prepared player and resume at its current
            // position instead of reloading.
            if(modelLieBiaoRight.getAudio_url().equals(((ModelLieBiaoRight)readFileFromLocal("data")).getAudio_url())){

              if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                  mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                  mediaPlayer.start();
                  Log.i("faming","文件存在,正在播放");
              } else if(mediaPlayer!=null&&mediaPlayer.isPlaying()==false){
                  // In both flag states the icon is deselected and playback resumes; the false
                  // case also sets the flag back to true.
                  if(close_window_and_restart_playstate==true){
                      DistoActivity.iv_playOrPause.setSelected(false);
                      mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                      mediaPlayer.start();
                  }if(close_window_and_restart_playstate==false){
                      DistoActivity.iv_playOrPause.setSelected(false);
                      mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                      mediaPlayer.start();
                      close_window_and_restart_playstate=true;
                   }
              }
            } else if(modelLieBiaoRight.getAudio_url().equals(((ModelLieBiaoRight)readFileFromLocal("data")).getAudio_url())==false){
              // Different URL: reset() returns the player to the idle state that setDataSource
              // needs, then the new model replaces the saved one.
              if(mediaPlayer!=null){
                  if(close_window_and_restart_playstate==false){
                      close_window_and_restart_playstate=true;
                   }
                   mediaPlayer.reset();
                   thread_play_method();
              }
               saveModel(modelLieBiaoRight);
          }
        }
    }

   //以开启一个子线程的方式来执行播放操作
    public void  thread_play_method(){
        // setDataSource runs off the main thread; preparation is asynchronous and playback begins
        // in the prepared callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(modelLieBiaoRight.getAudio_url()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // With a bad source the thread ends before preparing, so no listeners are set
                    // for this track.
                    return;
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                         }
                    });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Loops the track by jumping back to 0 at the end.
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        replay();
                        // Returning true keeps MediaPlayer from also calling the completion listener,
                        // whose start() in the error state would raise a new error.
                        return true;
                    }
                });
            }
        }).start();
    }

    //将对象形式的模型存储到本地文件
    public void saveModel(Object obj){
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces earlier content, so the file holds one model at a time.
            fos = openFileOutput("data", MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // obj must be Serializable; otherwise writeObject throws NotSerializableException, an
            // IOException that is only printed.
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                if(oos != null){
                    oos.close();
                }
                if(fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //从本地文件读取该模型
    public Object readFileFromLocal(String fileName){
        // Returns null when the file is missing or cannot be deserialized; no exception reaches
        // the caller.
        Object obj = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally{
            try {
                if(fis != null){
                    fis.close();
                }
                if(ois != null){
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    //暂停播放
    public void pause(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    /**
     * Saved when playOrPause pauses, and starts at 0; pause() does not update it, so a resume
     * after a broadcast pause seeks to the last toggle pause position, or 0.
     */
    private int  pause_play_position;
    //更改音乐的播放状态,如果正在播放,暂停,如果暂停中,播放
    public  void playOrPause(){
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()==true){
           mediaPlayer.pause();
           pause_play_position=mediaPlayer.getCurrentPosition();
        }else if(mediaPlayer!=null&&mediaPlayer.isPlaying()==false){
           mediaPlayer.seekTo(pause_play_position);
           mediaPlayer.start();
        }
    }

    //重播
    public void replay(){
        // Acts only while playing; a paused player is left as is.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()==true){
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * 下载文件的放法，开启子线程
     * @param url_path   音频文件在服务器的位置
     */
    public  void downloadFile(final String filePath,final String url_path){
        new Thread(new Runnable() {
            // Fields of the Runnable so the finally block can close whichever stream was opened.
            InputStream inputstream=null;
            FileOutputStream fileOutputStream=null;
            @Override
            public void run() {
                num=0;
                total=0;
                try {
                    //创建本地文件
                    URL url=new URL(url_path);
                    URLConnection urlConnection=url.openConnection();
                    // Connect and read timeouts of 8 seconds each; a timeout is an IOException and
                    // ends the download.
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(8000);
                    inputstream=urlConnection.getInputStream();
                    total=urlConnection.getContentLength();
                    File file=new File(filePath);
                    if(!file.exists()){
                        file.mkdirs();
                    }

                    //下载
                    byte[] bytes=new byte[2048];
                    // An earlier download is deleted, so each track is written into a new file.
                    if(new File(filePath+"/leica.mp3").exists()){
                    new File(filePath+"/leica.mp3").delete();
                    }
                    File mediaFile=new File(file,"leica.mp3");
                    fileOutputStream=new FileOutputStream(mediaFile);

                    int count=0;
                    while((count=inputstream.read(bytes))!=-1){
                        fileOutputStream.write(bytes,0,count);

                        //更新第二进度
                        num+=count;
                        // Posted to the main thread, because the seek bar may only be changed
                        // there.
                        handler_download.post(new Runnable() {
                            @Override
                            public void run() {
                                if(total>0){
                                  // Casting num to long keeps num*max from overflowing int on
                                  // large files; e.g. 1048576 of 4194304 bytes with max 100 gives
                                  // 25.
                                  DistoActivity.seekBar_DistoActivity.setSecondaryProgress((int) ((long) num*DistoActivity.seekBar_DistoActivity.getMax()/total));
                                }
                             }
                         });
                    }
                    fileOutputStream.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if(inputstream!=null){
                            inputstream.close();
                        }
                        if(fileOutputStream!=null){
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                       e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭服务时,释放mediaPlayer资源
        if(mediaPlayer!=null){
            // stop() is called only while playing; release() frees the player either way, and the
            // null lets the timer task and handler skip it.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        // Without the saved model, play() treats the first track of the next run as new.
        if(new File(getFilesDir()+"/data").exists()){
            new File(getFilesDir()+"/data").delete();
        }

        //删除在下载路径下的文件
        if(new File(getFilesDir()+"/leica.mp3").exists()){
            new File(getFilesDir()+"/leica.mp3").delete();
        }

        //取消注册广播接收器
        if(myBroadCastReceiver!=null) {
            localBroadcastManager.unregisterReceiver(myBroadCastReceiver);
            Log.i("faming","广播接收器不注册了");
        }

        //关闭定时器
        if (timer != null) {
            // cancel stops future runs, and purge drops the cancelled task from the queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands
        // and local broadcasts.
        return  null;
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           // The first case toggles playback, the second only pauses, and any other value is
           // ignored.
           switch (intent.getStringExtra("faming")){
               case "暂停或播放广播":
                   playOrPause();
                   break;
               case "暂停播放":
                   pause();
                   break;
               default:
                   break;
           }
        }
    }
}
