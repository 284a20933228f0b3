/*
 * Runs a live voice meeting screen on the RTC engine, joining the channel named by the meeting id
 * once record-audio permission is granted. Participants go into a shared list shown in a 4-column
 * grid. RTC callbacks and OkHttp responses hop to the UI thread and change that list under
 * mObject, and join/leave notices go through handler_notice_scroll_info. Three timers run
 * alongside: a 1 s poll of the server's mute flag, a 1 s elapsed-time counter, and a 1.5 s
 * audio-route check for Bluetooth or wired headsets. The host is found by comparing phone numbers
 * on first window focus, and onDestroy stops the timers, leaves the channel and resets the shared
 * Util flags.
 */
package com.example.exhibition;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

public class MeetingTaoLunActivity extends Activity {
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult to pick out the
	 * record-audio reply.
	 */
	private static final int RECORD_AUDIO_PERMISSION_REQUEST_ID = 22;
	/**
	 * Runs MyTimerTaskListenMeetingState every 1000 ms; cancelled and nulled in onDestroy.
	 */
	private Timer timer;
	private Timer timer_jishi;
	private Button btn_all_mute;
	private RecyclerView rlv;
	private static final String TAG = "MeetingTaoLunActivity";
	private GridLayoutManager gridLayoutManager;
	private TextView tv_hostName;
	private TextView tv_time;
	private ImageView iv_mute;
	private ImageView iv_picture;
	private Button btn_finish;
	private Handler handler_notice_scroll_info;
	private Handler handler;
	private String user_uid;
	private TextView tv_who_enter;
	private ScrollView scrollView;
	private String meetting_id;
	private String host_name;
	private String host_phone;
	private String getIntoUserPhone;
	private String userName;
	private Boolean isRun=true;
	/**
	 * The same list instance is handed to the adapter, so any change here shows after
	 * notifyDataSetChanged; entries are added or removed only on the UI thread inside
	 * synchronized(mObject), and uids are compared as strings to keep one entry per user.
	 */
	private List<ModelMeetingTaoLunGetUserName> modelMeetingTaoLunGetUserNameList=new ArrayList<ModelMeetingTaoLunGetUserName>();
	private AdapterMeetingTaoLunList adapterMeetingTaoLunList;
	/**
	 * Starts one tick below zero because the first MyTimerTaskJiShi run (delay 0) adds 1000 first,
	 * so the first display is 0 ms, shown as "00:00".
	 */
	private int time=-1000;//开个头
	/**
	 * Added to tv_h to get the y position the notice ScrollView scrolls to.
	 */
	private int addedHeight=0;//textview增加的高度
	private Boolean isHost=false;
	/**
	 * Filled from the end-meeting reply; if parsing fails they keep their old values, so status
	 * stays -1 and the screen is not closed.
	 */
	private String msg;
	private int status=-1;
	private TextView tv_jing_yin;
	/**
	 * Written on the OkHttp callback thread and read in the UI runnable posted right after; only 0
	 * and 1 change the UI.
	 */
	private int bl_mute;
	private Dialog dialog_leave;
	private Dialog dialog_end;
	private Dialog dialog_finish;
	/**
	 * Both sizes are read once, after layout, in onWindowFocusChanged while Util.isExcute is true.
	 */
	private int scrollView_w;
	private int tv_h;
	/**
	 * Lock taken around every read and write of the participant list.
	 */
	private Object mObject=new Object();
	private Handler handler_blue_tooth;
	private Timer timer_judge_blue_tooth;
	private int a2dp;
	private int headset;
	private int health;
	private AudioManager mAudioManager;
	private BluetoothAdapter mAdapter_Bluetooth;
	private RtcEngine mRtcEngine;
	/**
	 * Engine callbacks are not on the UI thread, so each one reposts its work with runOnUiThread
	 * before touching views or the list.
	 */
	private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

		@Override
		public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
			super.onJoinChannelSuccess(channel, uid, elapsed);
			MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The local user is added only when both intent extras were present; otherwise
					// the grid shows only remote users.
					if (userName != null && user_uid != null) {
						synchronized (mObject) {
							initDataAndBindData();
						}

					}




				}
			});
		}


		@Override
		public void onUserJoined(final int uid, int elapsed) {
			super.onUserJoined(uid, elapsed);
			MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (mObject) {
						// The remote uid is an int, turned into a string to query the server; the
						// list entry is only added once that request answers.
						sendRequestWithOkHttpGetUserInformation_notice("" + uid);

					}
				}
			});

		}

		@Override
		public void onUserOffline(final int uid, int reason) {
			MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					synchronized (mObject) {
						// Each entry whose uid matches is removed and a what=1 notice with its
						// name is sent; the adapter is refreshed once after the loop.
						for (int i = 0; i < modelMeetingTaoLunGetUserNameList.size(); i++) {
							ModelMeetingTaoLunGetUserName model = modelMeetingTaoLunGetUserNameList.get(i);
							if (model.getUid().equals("" + uid)) {
								modelMeetingTaoLunGetUserNameList.remove(model);
								Message message = new Message();
								message.what = 1;
								message.obj = model.getUserName();
								handler_notice_scroll_info.sendMessage(message);
							}
						}
						adapterMeetingTaoLunList.notifyDataSetChanged();
					}
				}
			});

		}
	};
	/**
	 * Looks up one user's name by uid and adds that user to the grid and the notice text; failures
	 * only toast, and non-2xx replies are dropped silently.
	 */
	public void sendRequestWithOkHttpGetUserInformation_notice(final String uid) {
		OkHttpClient client=new OkHttpClient();
		Request request=new Request.Builder()
				.get()
				.url("https://meeting-server.example:1200/api/users?uid="+uid)
				.build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MeetingTaoLunActivity.this, R.string.failed_get_information, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString=response.body().string();
					// Stays null when the JSON lacks "name" or "uid" or is malformed, which ends
					// the callback with no UI change.
					ModelMeetingTaoLunGetUserName model=null;
					try {
						JSONObject object=new JSONObject(jsonString);
						model=new ModelMeetingTaoLunGetUserName();
						model.setUserName(object.getString("name"));
						model.setUid(object.getString("uid"));
					} catch (JSONException e) {
						e.printStackTrace();
						model = null;
					}

					// Closed before the early return so the connection is released on both paths.
					response.close();
					if (model == null) {
						return;
					}
					final ModelMeetingTaoLunGetUserName model_joined = model;


						MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								synchronized (mObject) {
									// Returning from run() skips both the add and the notice, so a
									// user reported twice shows once.
									for (ModelMeetingTaoLunGetUserName model_listed : modelMeetingTaoLunGetUserNameList) {
										if (model_listed.getUid().equals(model_joined.getUid())) {
											return;
										}
									}
									modelMeetingTaoLunGetUserNameList.add(model_joined);
									//通知滚动条显示进入会议的人
									Message message = new Message();
									// what=0 makes the handler append an "entered" line;
									// onUserOffline uses 1 for "left".
									message.what = 0;
									message.obj = model_joined.getUserName();
									handler_notice_scroll_info.sendMessage(message);
									adapterMeetingTaoLunList.notifyDataSetChanged();
								}

							}
						});
				}
			}
		});
	}
	/**
	 * Posts m_id and creater as a form; called only from the bottom dialog's confirm button, which
	 * first checks both values are non-null.
	 */
	public void sendRequestWithokHttp_post_end_meeting() {
		OkHttpClient client=new OkHttpClient();
		FormBody formBody=new FormBody.Builder()
				.add("m_id",meetting_id)
				.add("creater",host_phone)
				.build();
		Request request=new Request.Builder()
				.url("https://meeting-server.example:1200/api/meetings/end")
				.post(formBody)
				.build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MeetingTaoLunActivity.this, R.string.failed_end_conference, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString=response.body().string();
					try {
						JSONObject object=new JSONObject(jsonString);
						// Kept in fields so the UI runnable below can read them after this
						// background callback returns.
						msg=object.getString("Msg");
						status=object.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					response.close();

					MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MeetingTaoLunActivity.this, msg, Toast.LENGTH_SHORT).show();
							// Only a server status of 0 closes the screen; any other value just
							// shows the server's message.
							if (status == 0) {
								finish();
							}
						}
					});
				}
			}
		});
	}
	//结束会议弹出的白色对话框
	public void initAlertDialog_finish() {
		// Created before the liveness check, so dialog_finish is non-null even when nothing is
		// shown; the poll in sendRequest_get_meeting_inner_info tests that field to avoid opening
		// a second copy every second.
		dialog_finish = new AlertDialog.Builder(MeetingTaoLunActivity.this).create();
		dialog_finish.setCanceledOnTouchOutside(false);
		if (!Util.isLiving(MeetingTaoLunActivity.this)) {
			return;
		}
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// first shown and would otherwise replace it.
		dialog_finish.show();
		View viewres = LayoutInflater.from(MeetingTaoLunActivity.this).inflate(R.layout.defined_dialog_layout_finish, null);
		dialog_finish.getWindow().setContentView(viewres);
		// 250 x 120 dp in pixels; at density 2.0 that is 500 x 240 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip_to_px(MeetingTaoLunActivity.this, 250), dip_to_px(MeetingTaoLunActivity.this, 120));
		dialog_finish.getWindow().setLayout(params.width, params.height);
		dialog_finish.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
		dialog_finish.getWindow().setGravity(Gravity.CENTER);
		Button btn_exit = viewres.findViewById(R.id.btn);
		Button btn_cancel = viewres.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_finish) && Util.isLiving(MeetingTaoLunActivity.this)) {
					// Cancel clears the field, so a later poll that still finds no meeting opens
					// the dialog again.
					dialog_finish.dismiss();
					dialog_finish = null;
				}
			}
		});
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_finish)) {
					if (Util.isLiving(MeetingTaoLunActivity.this)) {
						dialog_finish.dismiss();
						dialog_finish = null;
					}
					// Leaves the screen whenever the dialog was showing, even if the activity is
					// no longer living and the dismiss is skipped.
					finish();
				}
			}
		});
	}
	//顶部取消会议对话框
	public void initAlertDialog_top() {
		// Opened by the back key and by the top bar; confirming only closes this screen and sends
		// nothing to the server.
		dialog_leave = new AlertDialog.Builder(MeetingTaoLunActivity.this).create();
		dialog_leave.setCanceledOnTouchOutside(false);
		if (!Util.isLiving(MeetingTaoLunActivity.this)) {
			return;
		}
		dialog_leave.show();
		View viewres = LayoutInflater.from(MeetingTaoLunActivity.this).inflate(R.layout.meeting_tao_lun_dialog_layout_two, null);
		dialog_leave.getWindow().setContentView(viewres);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip_to_px(MeetingTaoLunActivity.this, 250), dip_to_px(MeetingTaoLunActivity.this, 120));
		dialog_leave.getWindow().setLayout(params.width, params.height);
		dialog_leave.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
		dialog_leave.getWindow().setGravity(Gravity.CENTER);
		Button btn_cancel = viewres.findViewById(R.id.btn_cancel_meetting);
		Button btn_sure = viewres.findViewById(R.id.btn_sure_meetting);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_leave) && Util.isLiving(MeetingTaoLunActivity.this)) {
					dialog_leave.dismiss();
					dialog_leave = null;
				}
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_leave)) {
					if (Util.isLiving(MeetingTaoLunActivity.this)) {
						dialog_leave.dismiss();
						dialog_leave = null;
					}
					finish();
				}
			}
		});
	}
	//底部取消会议对话框
	public void initAlertDialog() {
		// Opened by the finish button; confirming asks the server to end the meeting, and the
		// screen closes only if that reply has status 0.
		dialog_end = new AlertDialog.Builder(MeetingTaoLunActivity.this).create();
		dialog_end.setCanceledOnTouchOutside(false);
		if (!Util.isLiving(MeetingTaoLunActivity.this)) {
			return;
		}
		dialog_end.show();
		View viewres = LayoutInflater.from(MeetingTaoLunActivity.this).inflate(R.layout.meeting_tao_lun_dialog_layout, null);
		dialog_end.getWindow().setContentView(viewres);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip_to_px(MeetingTaoLunActivity.this, 250), dip_to_px(MeetingTaoLunActivity.this, 120));
		dialog_end.getWindow().setLayout(params.width, params.height);
		dialog_end.getWindow().setBackgroundDrawableResource(R.drawable.group_dialog_background);
		dialog_end.getWindow().setGravity(Gravity.CENTER);
		Button btn_cancel = viewres.findViewById(R.id.btn_cancel_meetting);
		Button btn_sure = viewres.findViewById(R.id.btn_sure_meetting);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_end) && Util.isLiving(MeetingTaoLunActivity.this)) {
					dialog_end.dismiss();
					dialog_end = null;
				}
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isShowing(dialog_end) && Util.isLiving(MeetingTaoLunActivity.this)) {
					dialog_end.dismiss();
					dialog_end = null;
				}
				if (meetting_id!=null&&host_phone!=null){
					sendRequestWithokHttp_post_end_meeting();
				}
			}
		});

	}
	public void changeStatusBarBackground() {
		Window window=getWindow();
		// Window.setStatusBarColor exists from API 21 on.
		window.setStatusBarColor(Color.BLACK);

	}
	/**
	 * Adds the local user from the intent extras unless an entry with the same uid is already
	 * listed; called from onJoinChannelSuccess under mObject.
	 */
	public void initDataAndBindData() {
		for (ModelMeetingTaoLunGetUserName model:modelMeetingTaoLunGetUserNameList){
			if (model.getUid().equals(user_uid)){
				return;
			}
		}
		ModelMeetingTaoLunGetUserName model = new ModelMeetingTaoLunGetUserName();
		model.setUserName(userName);
		model.setUid(user_uid);
		modelMeetingTaoLunGetUserNameList.add(model);
		adapterMeetingTaoLunList.notifyDataSetChanged();
	}

	/**
	 * Posts JSON {m_id, purpose: 1} to the setmute endpoint; the cancel variant below posts
	 * purpose 0 to the same endpoint.
	 */
	public void sendRequestWithokHttp_post_all_mute() {
		OkHttpClient client=new OkHttpClient();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("m_id",meetting_id);
			jsonObject.put("purpose",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());

		Request request=new Request.Builder()
				.url("https://meeting-server.example:1200/api/meetings/setmute")
				.post(requestBody)
				.build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MeetingTaoLunActivity.this, R.string.failed_require_all_mute, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					// The reply body is not read; success alone triggers the toast.
					response.close();
					MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MeetingTaoLunActivity.this, R.string.already_all_mute, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	public void sendRequestWithokHttp_post_all_cancel_mute() {
		OkHttpClient client=new OkHttpClient();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("m_id",meetting_id);
			jsonObject.put("purpose",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());

		Request request=new Request.Builder()
				.url("https://meeting-server.example:1200/api/meetings/setmute")
				.post(requestBody)
				.build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MeetingTaoLunActivity.this, R.string.failed_require_cancel_mute, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					response.close();
					MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MeetingTaoLunActivity.this, R.string.canceled_all_mute, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	public void excuteTimerTaskListenMeetingState() {
		timer=new Timer();
		MyTimerTaskListenMeetingState task=new MyTimerTaskListenMeetingState();
		// Delay 0 and period 1000 ms, so the first poll runs immediately.
		timer.schedule(task,0,1000);
	}
	/**
	 * Reads the meeting record every poll: a record with no bl_mute makes it show the finish
	 * dialog, and bl_mute 0 or 1 sets the non-host mute UI.
	 */
	public void sendRequest_get_meeting_inner_info(OkHttpClient client) {
		Request request=new Request.Builder()
				.get()
				.url("https://meeting-server.example:1200/api/meetings?m_id="+meetting_id)
				.build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Util.showText(MeetingTaoLunActivity.this,"网速差，请检查网络");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString=response.body().string();
					try {
						JSONObject object=new JSONObject(jsonString);
						// When the key is missing, getInt below throws, so the catch handles it
						// and no mute update is posted for that reply.
						if (!object.has("bl_mute")) {
							//主持人结束了会议，会议已查不到
							MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dialog_finish == null) {
										initAlertDialog_finish();
									}
								}
							});
						}
						bl_mute=object.getInt("bl_mute");
						MeetingTaoLunActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only non-hosts are changed; the host's controls are set once in
								// judgeIsOrNotHost.
								if (bl_mute == 0) {
									// Util.isOrHaveHost is set below on a bl_mute of 1 and cleared
									// in onDestroy, so this green "open speaker" prompt appears
									// once a server mute has been lifted.
									if (Util.isOrHaveHost){
										if (getIntoUserPhone!=null){
											if (!getIntoUserPhone.equals(host_phone)){
												tv_jing_yin.setText(R.string.open_speaker_before_say);
												tv_jing_yin.setTextColor(Color.GREEN);
												iv_mute.setEnabled(true);
												iv_mute.setVisibility(View.VISIBLE);
											}
										}
									}
									// Util.isTrue is reset to true in onDestroy and cleared here,
									// so this reset to a muted local stream with the mic button
									// enabled runs once per screen.
									if (Util.isTrue){
										if (getIntoUserPhone!=null){
											if (!getIntoUserPhone.equals(host_phone)){
												Util.isTrue=false;
												iv_mute.setEnabled(true);
												iv_mute.setSelected(false);
												iv_mute.setImageResource(R.drawable.voice);
												iv_mute.setVisibility(View.VISIBLE);
												if (mRtcEngine != null) {
													mRtcEngine.muteLocalAudioStream(true);
												}
											}
										}
									}

								} else if (bl_mute == 1) {
									//禁言的时候
									if (getIntoUserPhone!=null){
										// While muted by the server, a non-host's mic button is
										// disabled and the local stream is muted on every poll.
										if (!getIntoUserPhone.equals(host_phone)){
											Util.isOrHaveHost=true;
											tv_jing_yin.setText(R.string.current_all_mute);
											tv_jing_yin.setTextColor(Color.RED);
											iv_mute.setEnabled(false);
											iv_mute.setImageResource(R.drawable.voice);
											iv_mute.setVisibility(View.VISIBLE);
											iv_mute.setSelected(false);
											if (mRtcEngine != null) {
												mRtcEngine.muteLocalAudioStream(true);
											}
										}
									}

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
	public void excuteTimerTaskJiShi() {
		timer_jishi=new Timer();
		// Created here on the UI thread before the task is scheduled, so MyTimerTaskJiShi never
		// posts to a null handler.
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (tv_time!=null) {
					// Up to one hour (3600000 ms) uses mm:ss, beyond that hh:mm:ss.
					if (time <= 3600000) {
						tv_time.setText(showTime(time));
					} else {
						tv_time.setText(showTimeTwo(time));
					}
				}

			}
		};
		MyTimerTaskJiShi task=new MyTimerTaskJiShi();
		timer_jishi.schedule(task,0,1000);
	}
	/**
	 * Drops milliseconds, then splits seconds: 125000 ms becomes 125 s, minute 2, second 5, giving
	 * "02:05".
	 */
	public String showTime(int time) {
		time=time/1000;
		int minute=time/60;
		int second=time%60;
		minute%=60;
		return String.format("%02d:%02d", minute,second);
	}
	/**
	 * Example: 3725000 ms becomes 3725 s, minute 62, hour 1, second 5, minute 62 % 60 = 2, giving
	 * "01:02:05".
	 */
	public String showTimeTwo(int time) {
		time=time/1000;
		int minute=time/60;
		int hour=minute/60;
		int second=time%60;
		minute%=60;
		return String.format("%02d:%02d:%02d", hour%60,minute, second);
	}

	/**
	 * Engine callbacks and network replies reach the UI through runOnUiThread, so they run after
	 * onCreate returns, by which time createHandler has already set handler_notice_scroll_info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeStatusBarBackground();
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meeting_tao_lun);
		fuZhiUtil();
		// Intent values are read before judgePemission because joinChannel needs user_uid and
		// meetting_id.
		getIntentValue();
		initView();
		judgePemission();
		excuteTimerTaskListenMeetingState();//定时器判断开关麦
		createHandler();
		excuteTimerTaskJiShi();
		fuZhi();
	}
	public void fuZhiUtil() {
		Util.isOrNotSwipe=true;

	}
	//判断是不是主持人
	public void judgeIsOrNotHost() {
		//根据是不是主持人,设置显示和隐藏的视图
		if (getIntoUserPhone!=null){
			// The host is the user whose phone equals host_phone; with a null user phone neither
			// branch runs and the layout's defaults stay.
			if (!getIntoUserPhone.equals(host_phone)){
				btn_all_mute.setVisibility(View.GONE);
				iv_mute.setVisibility(View.VISIBLE);
				// Centers the mic button horizontally; iv_mute.getWidth() is non-zero only after
				// layout, which is why this runs from onWindowFocusChanged.
				iv_mute.setX(getScreenWidth()/2-iv_mute.getWidth()/2);
				btn_finish.setVisibility(View.GONE);
			} else {
				isHost=true;
				tv_jing_yin.setVisibility(View.GONE);
				btn_finish.setVisibility(View.VISIBLE);
				iv_mute.setVisibility(View.VISIBLE);
				btn_all_mute.setVisibility(View.VISIBLE);
				btn_all_mute.setSelected(false);
				btn_all_mute.setText(R.string.cancel_mute);
				btn_all_mute.setTextColor(Color.WHITE);
				btn_all_mute.setAlpha(0.5f);
				if (mRtcEngine != null) {
					// The host starts with all remote audio muted and the server flag set to
					// muted, matching the unselected "cancel mute" button state.
					mRtcEngine.muteAllRemoteAudioStreams(true);
				}
				if (meetting_id!=null){
					sendRequestWithokHttp_post_all_mute();
				}
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Util.isRun makes host detection run on the first focus gain only; onDestroy sets it back
		// to true for the next screen.
		if (Util.isRun){
			judgeIsOrNotHost();
			Util.isRun=false;
		}
		if (Util.isExcute){
			scrollView_w=scrollView.getWidth();
			tv_h=tv_who_enter.getHeight();
			Util.isExcute=false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	public void createHandler() {
		// Appends one line per join (what 0) or leave (what 1) to the notice text and scrolls it;
		// names equal to the host label's text are skipped.
		handler_notice_scroll_info=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						if (!msg.obj.toString().equals(tv_hostName.getText())) {
							// The first line is written without a leading newline so the text does
							// not start blank.
							if (tv_who_enter.getText().length()==0) {
								tv_who_enter.setText(msg.obj.toString() + getString(R.string.come_in_conference));
							} else {
								tv_who_enter.setText(tv_who_enter.getText() + "\n" + msg.obj.toString() + getString(R.string.come_in_conference));
							}
							if (scrollView!=null) {
								// Scrolls to x = scrollView_w and y = addedHeight + tv_h, both
								// measured on first focus.
								scrollView.smoothScrollTo(scrollView_w, addedHeight + tv_h);
							}
						}
						break;
					case 1:
						if (!msg.obj.toString().equals(tv_hostName.getText())) {
							if (tv_who_enter.getText().length()==0) {
								tv_who_enter.setText(msg.obj.toString() + getString(R.string.leave_conference));
							} else {
								tv_who_enter.setText(tv_who_enter.getText() + "\n" + msg.obj.toString() + getString(R.string.leave_conference));
							}
							if (scrollView!=null) {
								scrollView.smoothScrollTo(scrollView_w, addedHeight + tv_h);
							}
						}
						break;
				}
			}
		};
	}

	public void fuZhi() {
		tv_hostName.setText(host_name);
	}

	public void getIntentValue() {
		// Any extra may be missing and come back null; later code checks each before use.
		meetting_id = getIntent().getStringExtra("会议id");
		host_name = getIntent().getStringExtra("主持人名字");
		host_phone=getIntent().getStringExtra("主持人手机号");
		getIntoUserPhone = getIntent().getStringExtra("用户手机号");
		userName=getIntent().getStringExtra("用户名");
		user_uid=getIntent().getStringExtra("用户uid");
	}

	public void initView() {
		btn_finish = findViewById(R.id.btn_exit_meetting_tao_lun);
		iv_picture = findViewById(R.id.iv_meetting_tao_lun_one);
		tv_hostName = findViewById(R.id.tv_meetting_tao_lun_two);
		tv_jing_yin=findViewById(R.id.tv_jing_yin);
		tv_time = findViewById(R.id.tv_time);
		iv_mute = findViewById(R.id.iv_meetting_tao_lun_bottom_one);
		btn_all_mute = findViewById(R.id.btn_meetting_tao_lun_bottom_two);
		scrollView = findViewById(R.id.sv);
		tv_who_enter = findViewById(R.id.tv_who_enter);
		rlv = findViewById(R.id.rlv_meetting_tao_lun_one);
		adapterMeetingTaoLunList = new AdapterMeetingTaoLunList(modelMeetingTaoLunGetUserNameList, MeetingTaoLunActivity.this);
		// Four participant tiles per row.
		gridLayoutManager = new GridLayoutManager(MeetingTaoLunActivity.this, 4);
		rlv.setLayoutManager(gridLayoutManager);
		rlv.setAdapter(adapterMeetingTaoLunList);
	}

	public void onclick(View view) {
		switch (view.getId()) {
			case R.id.btn_exit_meetting_tao_lun:
				initAlertDialog();
				break;
			case R.id.btn_meetting_tao_lun_bottom_two:
				// Selected means everyone may currently speak, so a tap on a selected button mutes
				// all, and a tap on an unselected one unmutes all.
				if (btn_all_mute.isSelected()){
					//全体禁言
					btn_all_mute.setSelected(false);
					btn_all_mute.setText(R.string.cancel_mute);
					btn_all_mute.setTextColor(Color.WHITE);
					btn_all_mute.setAlpha(0.5f);
					if (mRtcEngine != null) {
						mRtcEngine.muteAllRemoteAudioStreams(true);
					}
					if (meetting_id!=null){
						sendRequestWithokHttp_post_all_mute();
					}

				} else if (!btn_all_mute.isSelected()) {
					//取消全体禁言
					btn_all_mute.setSelected(true);
					btn_all_mute.setText(R.string.all_mute);
					btn_all_mute.setTextColor(Color.WHITE);
					btn_all_mute.setAlpha(1f);
					if (mRtcEngine != null) {
						mRtcEngine.muteAllRemoteAudioStreams(false);
					}
					if (meetting_id!=null){
						sendRequestWithokHttp_post_all_cancel_mute();
					}
				}
				break;
			case R.id.iv_meetting_tao_lun_bottom_one:
				// Selected means the local mic is open; each tap flips the state, the icon and the
				// engine's local mute together.
				if (iv_mute.isSelected()) {
					//自己闭麦
					iv_mute.setSelected(false);
					iv_mute.setImageResource(R.drawable.voice_one_one_mute);
					if (mRtcEngine != null) {
						mRtcEngine.muteLocalAudioStream(true);
					}

				} else if (!iv_mute.isSelected()) {
					//自己打开麦
					iv_mute.setSelected(true);
					iv_mute.setImageResource(R.drawable.voice_one_one);
					if (mRtcEngine != null) {
						mRtcEngine.muteLocalAudioStream(false);
					}
				}
				break;
			// Last case, so falling out of the switch needs no break.
			case R.id.rl_top_top:
				initAlertDialog_top();
		}
	}

	public void judgePemission() {
		// When permission is already held the engine starts here; otherwise a request is shown and
		// the start waits for onRequestPermissionsResult.
		if (check_SelfPermission(Manifest.permission.RECORD_AUDIO, RECORD_AUDIO_PERMISSION_REQUEST_ID)){
			initializeEngine();
			joinChannel();
		}
	}
	/**
	 * Check if app has the specific permission.
	 */
	public boolean check_SelfPermission(String permission, int requestCode)
	{
		if (ContextCompat.checkSelfPermission(this,
				permission) != PackageManager.PERMISSION_GRANTED) {
			// The request is asynchronous, so false is returned at once and the result arrives
			// later in the callback.
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			return false;
		}

		return true;
	}

	/**
	 * Handles the result of the record audio permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		if (requestCode == RECORD_AUDIO_PERMISSION_REQUEST_ID){
			// An empty grantResults (the request was interrupted) is treated as a refusal.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
				initializeEngine();
				joinChannel();
			} else {
				refuseVoicePermissionsDialog();
			}
		}
	}
	private void refuseVoicePermissionsDialog(){
		new AlertDialog.Builder(this)
				.setMessage(R.string.open_record_permission)
				.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// Opens this app's own details page in system settings, where the user can
						// grant the microphone.
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MeetingTaoLunActivity.this, "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_SHORT).show();
					}
				})
				.create()
				.show();
	}
	//定时检查蓝牙耳机和有线耳机,切换音频输出
	public void excuteJudgeBlueTooth() {
		timer_judge_blue_tooth=new Timer();
		// Built without a Looper argument, so it binds to the calling thread's looper; both
		// callers of initializeEngine run on the UI thread, so audio routing happens there.
		handler_blue_tooth=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mAdapter_Bluetooth == null) {
					mAdapter_Bluetooth = BluetoothAdapter.getDefaultAdapter();
				}
				// No adapter means the device has no Bluetooth; the toast then repeats on every
				// 1.5 s tick.
				if (mAdapter_Bluetooth == null) {
					Toast.makeText(MeetingTaoLunActivity.this,
							"bluetooth is unavailable",
							Toast.LENGTH_LONG).show();
				} else {
					a2dp = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.A2DP);
					headset = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET);
					health = mAdapter_Bluetooth.getProfileConnectionState(BluetoothProfile.HEALTH);
					if (mAudioManager == null) {
						mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					}
					// Any one of the three profiles being connected routes audio over SCO in
					// communication mode with the speaker off.
					if ((a2dp == BluetoothProfile.STATE_CONNECTED) ||
							(headset == BluetoothProfile.STATE_CONNECTED) ||
							(health == BluetoothProfile.STATE_CONNECTED)
							) {
						mAudioManager.setBluetoothScoOn(true);
						mAudioManager.startBluetoothSco();
						mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						mAudioManager.setSpeakerphoneOn(false);
					} else {
						if (mRtcEngine != null) {
							mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
						}
						// Wired routing applies only when SCO is off and the system reports a
						// wired headset; otherwise the route is left as it is.
						if (mAudioManager != null && !mAudioManager.isBluetoothScoOn() && mAudioManager.isWiredHeadsetOn()) {
							mAudioManager.setBluetoothScoOn(false);
							mAudioManager.stopBluetoothSco();
							mAudioManager.setMode(AudioManager.MODE_IN_CALL);
							mAudioManager.setSpeakerphoneOn(false);
							mAudioManager.setWiredHeadsetOn(true);
						}
					}
				}
			}
		};
		MyTimeTaskBlueTooth task_blue_tooth=new MyTimeTaskBlueTooth();
		// scheduleAtFixedRate with delay 0 and period 1500 ms, so the first check runs at once.
		timer_judge_blue_tooth.scheduleAtFixedRate(task_blue_tooth,0,1500);
	}
	/**
	 * Creates the engine with the app id resource and this activity's handler, as a broadcaster in
	 * a live-broadcasting channel so it can send audio, starting with the local stream muted; any
	 * failure is rethrown as a RuntimeException with the stack trace.
	 */
	private void initializeEngine() {
		try {
			mRtcEngine = RtcEngine.create(getApplicationContext(),
					getString(R.string.agora_app_id), mRtcEventHandler);
			mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
			mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
			if (iv_mute!=null) {
				iv_mute.setSelected(false);
				iv_mute.setEnabled(true);
				iv_mute.setImageResource(R.drawable.voice_one_one_mute);
			}
			mRtcEngine.muteLocalAudioStream(true);
			excuteJudgeBlueTooth();
		} catch (Exception e) {
			throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
		}

	}
	private void joinChannel() {
		if (user_uid!=null) {
			// A null token, the meeting id as channel name, and user_uid as the numeric uid; a
			// non-numeric uid throws NumberFormatException here.
			mRtcEngine.joinChannel(null, meetting_id, "Extra Optional Data", Integer.parseInt(user_uid));
		}
	}

	//像素转dp
	public int px_to_dip(Context context, float px) {
		final float scale=context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncation to round to the nearest whole value.
		return (int) (px / scale + 0.5f);
	}

	//dp转像素
	public int dip_to_px(Context context, float dip) {
		final float scale=context.getResources().getDisplayMetrics().density;
		// Example: 250 dp at density 2.75 gives 687.5 + 0.5 = 688 px after truncation.
		return (int) (dip * scale + 0.5f);
	}

	public int getScreenWidth() {
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is consumed for both roles and opens the leave dialog instead of closing the
			// screen.
			case KeyEvent.KEYCODE_BACK:
				if (isHost){
					initAlertDialog_top();
				}else {
					initAlertDialog_top();
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer!=null) {
			timer.cancel();
			timer.purge();
			timer=null;
		}
		if (timer_jishi!=null) {
			timer_jishi.cancel();
			timer_jishi.purge();
			timer_jishi=null;
		}

		if(mRtcEngine != null) {
			// Leaves the channel before destroying the engine, then nulls the field so any late UI
			// callback sees no engine.
			mRtcEngine.leaveChannel();
			RtcEngine.destroy();
			mRtcEngine = null;
		}
		// Resets the shared Util flags so the next meeting screen repeats its one-shot steps (host
		// check, size reading, first mute reset).
		Util.isOrHaveHost=false;
		Util.isTrue=true;
		if (modelMeetingTaoLunGetUserNameList!=null) {
			modelMeetingTaoLunGetUserNameList.clear();
		}
		Util.isExcute=true;
		Util.isRun=true;
		if (timer_judge_blue_tooth != null) {
			timer_judge_blue_tooth.cancel();
			timer_judge_blue_tooth.purge();
			timer_judge_blue_tooth=null;
		}
		// Puts the system audio back to normal mode with SCO off, undoing what the Bluetooth check
		// set.
		if (mAudioManager != null) {
			mAudioManager.stopBluetoothSco();
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	/**
	 * Runs on the Timer's thread and only posts to handler_blue_tooth, which excuteJudgeBlueTooth
	 * sets before scheduling this task.
	 */
	public class MyTimeTaskBlueTooth extends TimerTask {
		@Override
		public void run() {
			handler_blue_tooth.sendEmptyMessage(0);
		}
	}
	public class MyTimerTaskListenMeetingState extends TimerTask {
		/**
		 * One client per task, reused for every poll made by this timer.
		 */
		final OkHttpClient client=new OkHttpClient();
		@Override
		public void run() {
			//没有会议id的话，不能访问数据
			if (meetting_id!=null) {
				sendRequest_get_meeting_inner_info(client);
			}
		}
	}
	public class MyTimerTaskJiShi extends TimerTask {
		@Override
		public void run() {
			// Updated on the timer thread and read by the UI handler when it formats the display.
			time = time + 1000;
			handler.sendEmptyMessage(0);

		}
	}
}
