/*
 * Lists meetings in a RecyclerView and protects each one with a password dialog. Tapping a row
 * disables it and opens the dialog. While the dialog is open, a Timer firing every 10 ms posts to
 * a main-thread Handler, which copies the typed text into editTextInputContent and shows or hides
 * a clear icon. Touching the icon's area empties the field. On confirm, the text is compared with
 * the meeting's password. A match requests the user's uid by phone number and then starts
 * MeetingTaoLunActivity with the meeting and user details. Closing the dialog stops the timer and
 * hides the keyboard, and every way of closing it makes the row clickable again.
 */
package com.example.exhibition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//使用RecyclerView
public class AdapterMeetingList extends RecyclerView.Adapter<AdapterMeetingList.ViewHolder>{
    /**
     * Static and set through the constructor, so a new adapter replaces the list for all
     * instances; the confirm handler reads the password through this static reference.
     */
    public static List<ModelMeetting> modelMeettingList;
    private MeetingActivity activity;
    private TextView tv_dialog_meeting_theme;
    /**
     * Position of the row whose dialog is open; the confirm button uses it to look up the password
     * and the meeting.
     */
    private int model_position;
    /**
     * Static so a dismiss can cancel it. Each dialog opening creates a new timer, and dismissal
     * cancels it and sets it back to null.
     */
    public static Timer timerTwo;
    private Button btn_cancel,btn_sure;
    private EditText et_passward;
    private AlertDialog.Builder builder;
    /**
     * Clear icon, sized by getDeleteDrawable so setCompoundDrawables can draw it.
     */
    private Drawable drawable_delete_two;
    private EditText editText_dialog;//会议密码输入框
    private Dialog dialog_password;//输入会议密码的dialog
    /**
     * Last text copied from the dialog's input by the polling handler, so at a click it can lag
     * the field by up to one 10 ms tick.
     */
    private String editTextInputContent;
    /**
     * Pixel size of the clear icon, used both for its bounds and for the touch hit test, so the
     * two stay aligned.
     */
    private final int DELETE_PICTURE_HEIGHT_TWO=35;//需要删除的图片高度
    private Intent intent;
    private String uid;
    /**
     * Created on the main thread in initTimerTwo, so messages sent from the timer thread are
     * handled where views may be touched.
     */
    private Handler handlerTwo;
    public AdapterMeetingList(List<ModelMeetting> modelMeettingList, MeetingActivity activity){
        this.modelMeettingList=modelMeettingList;
        this.activity=activity;
    }
    //创建ViewHodler
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_list_item,null);
        final ViewHolder holder=new ViewHolder(view);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the row first keeps a second tap from opening another dialog before
                // this one closes.
                holder.itemLayout.setEnabled(false);
                model_position=holder.getAdapterPosition();//获取点击的position
                initAlertDialog(holder.itemLayout,model_position);
            }
        });
        return holder;
    }
    //绑定数据
    @Override
    public void onBindViewHolder(AdapterMeetingList.ViewHolder holder, int position) {
        // getItemCount has no null check, so the list must not be null.
        ModelMeetting modelMeetting=modelMeettingList.get(position);
        holder.tv_meeting_name.setText(modelMeetting.getM_name());
        holder.tv_compere.setText(modelMeetting.getCompere());
        holder.tv_date.setText(modelMeetting.getM_date());
        holder.tv_time.setText(modelMeetting.getM_time());
    }
    //获取条目数量
    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, or this throws.
        return modelMeettingList.size();
    }
    //ViewHolder
    class ViewHolder  extends RecyclerView.ViewHolder{
        private View itemLayout;
        private TextView tv_meeting_name;
        private TextView tv_compere;
        private TextView tv_date;
        private TextView tv_time;
        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView;
            tv_meeting_name=itemView.findViewById(R.id.tv_meeting_list_item_two);
            tv_compere=itemView.findViewById(R.id.tv_meeting_list_item_four);
            tv_date=itemView.findViewById(R.id.tv_meeting_list_item_five);
            tv_time=itemView.findViewById(R.id.tv_meeting_list_item_six);
        }
    }
    //获取用户uid
    public void sendRequestWithOkHttpGetUserInformation(final View view, final int position){
        //创建okhttpclient对象
        OkHttpClient client=new OkHttpClient();
        //创建一个Request
        final Request request=new Request.Builder().get().url("https://api.example:1200/api/users?p_num="+MeetingActivity.phoneNumberIntentValue).build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // Runs on OkHttp's worker thread, so the toast is posted to the UI thread.
            @Override
            public void onFailure(Call call, IOException e) {
                //查询服务器失败
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(),R.string.failed_get_information,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //1.查询服务器成功--跳转
                if (response.isSuccessful()){
                    String result=response.body().string();//获取服务器返回的结果
                    //解析返回结果
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // On a parse error uid is left unchanged and the activity is still
                        // started.
                        uid=jsonObject.getString("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //跳转传递数据
                    String m_id=modelMeettingList.get(position).getM_id();
                    String compere=modelMeettingList.get(position).getCompere();
                    String creater=modelMeettingList.get(position).getCreater();
                    // The Intent is kept in a field so that the UI-thread runnable below can start
                    // it.
                    intent=new Intent(view.getContext(),MeetingTaoLunActivity.class);
                    intent.putExtra("会议id",m_id);
                    intent.putExtra("主持人名字",compere);
                    intent.putExtra("主持人手机号",creater);
                    intent.putExtra("用户手机号",MeetingActivity.phoneNumberIntentValue);
                    intent.putExtra("用户名",MeetingActivity.userNameIntentValue);
                    intent.putExtra("用户uid",uid);
                    response.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Started with the row view's context rather than through
                            // startActivityForResult, so no result comes back to this adapter.
                            view.getContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }
    //输入会议密码
    public void initAlertDialog(final View anchorView, final int position){
        //1.创建dialogview
        final View dialogView=LayoutInflater.from(anchorView.getContext()).inflate(R.layout.defined_dialog_layout_four,null);
        editText_dialog=dialogView.findViewById(R.id.et1_meetting);
        dialog_password = new android.app.AlertDialog.Builder(anchorView.getContext()).create();
        //显示时弹出软键盘
        dialog_password.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // An AlertDialog whose own content has no text input sets these flags, which keep
                // the keyboard away; clearing them lets the EditText from the custom layout
                // receive input.
                dialog_password.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog_password.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, which here opens it when the dialog
                // appears.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        //关闭时隐藏软键盘
        dialog_password.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                //停止本次dialog的输入框定时器
                if (timerTwo != null) {
                    // Every close goes through dismiss, so this stops the 10 ms polling each time
                    // the dialog closes.
                    timerTwo.cancel();
                    timerTwo = null;
                }
            }
        });
        //返回键关闭时条目重新生效
        dialog_password.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires only for the back key, since outside touches are disabled and the buttons
                // call dismiss, which does not trigger cancel.
                anchorView.setEnabled(true);
            }
        });
        // Outside taps cannot close the dialog, so it closes only by the back key or one of the
        // two buttons.
        dialog_password.setCanceledOnTouchOutside(false);
        dialog_password.show();//显示dialog
        editTextOnTouchEvent(editText_dialog);//设置dialog编辑框的点击事件
        // The drawable must be created and bounded before the first timer tick can attach it.
        getDeleteDrawable();
        initTimerTwo();
        sendTimerTaskTwo();
        dialog_password.getWindow().setContentView(dialogView);
        // Size in dp converted to pixels: at density 2.0 this is 500 by 240 px.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(dip_to_px(anchorView.getContext(),250), dip_to_px(anchorView.getContext(),120));
        dialog_password.getWindow().setLayout(layoutParams.width,layoutParams.height);
        dialog_password.getWindow().setBackgroundDrawableResource(R.drawable.defined_dialog_background);
        dialog_password.getWindow().setGravity(Gravity.CENTER);
        btn_cancel=dialogView.findViewById(R.id.btn_cancel_meetting);
        btn_sure=dialogView.findViewById(R.id.btn_sure_meetting);
        // Same ID as editText_dialog in the same view, so both fields point at one EditText.
        et_passward=dialogView.findViewById(R.id.et1_meetting);
        tv_dialog_meeting_theme=dialogView.findViewById(R.id.tv1_meetting);
        tv_dialog_meeting_theme.setText(activity.getString(R.string.conference_subject)+modelMeettingList.get(position).getM_name());
        //btn_cancel
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second click on this dialog; the next tap on a row
                // builds new buttons.
                btn_cancel.setEnabled(false);//本次dialog不再使用
                dialog_password.dismiss();
                et_passward.setFocusable(false);
                //使用消息机制使用按钮重新生效
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The row becomes clickable again 500 ms after the dialog is dismissed.
                        anchorView.setEnabled(true);
                    }
                },500);
            }
        });
        //btn_sure
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_sure.setEnabled(false);//本次dialog不再使用
                dialog_password.dismiss();
                et_passward.setFocusable(false);
                //使用消息机制使用按钮重新生效
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anchorView.setEnabled(true);
                    }
                },500);
                // Checks the polled copy rather than reading the EditText, so an empty or stale
                // value leads to a toast instead of a request.
                if(TextUtils.isEmpty(editTextInputContent)){
                    Toast.makeText(v.getContext(),R.string.input_conference_password,Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(editTextInputContent)){
                    // Password comparison is exact and case-sensitive. Only a match proceeds to
                    // the user lookup, which runs after the row has already been scheduled to
                    // re-enable.
                    if (!editTextInputContent.equals(AdapterMeetingList.modelMeettingList.get(model_position).getPassword())) {
                        Toast.makeText(v.getContext(),R.string.wrong_password,Toast.LENGTH_SHORT).show();
                    }else if (editTextInputContent.equals(AdapterMeetingList.modelMeettingList.get(model_position).getPassword())){
                        sendRequestWithOkHttpGetUserInformation(anchorView,model_position);
                    }
                }
            }
        });
    }
    //timerTwo
    public void initTimerTwo(){
        // Builds the timer and its handler; sendTimerTaskTwo must be called after this so that
        // timerTwo is not null.
        timerTwo=new Timer();
        handlerTwo=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the field on each tick and shows the clear icon only when there is text to
                // clear.
                editTextInputContent=editText_dialog.getText().toString();
                if (TextUtils.isEmpty(editTextInputContent)){
                    //密码为空
                    editText_dialog.setCompoundDrawables(null,null,null,null);//清空图标
                }else {
                    //密码不为空
                    editText_dialog.setCompoundDrawables(null, null, drawable_delete_two, null);
                }
            }
        };
    }
    //任务类
    public class MyTimerTaskTwo extends TimerTask{
        /**
         * Runs on the timer's own thread, so it only sends a message and leaves the view work to
         * handlerTwo.
         */
        @Override
        public void run() {
            handlerTwo.sendEmptyMessage(0);
        }
    }
    //定时开启任务
    public void sendTimerTaskTwo(){
        // No initial delay, then a tick every 10 ms until the dialog is dismissed.
        timerTwo.schedule(new MyTimerTaskTwo(),0,10);
    }
    //获取dialog中的输入框清除按钮
    public void getDeleteDrawable(){
        // getDrawable with a theme needs API 21 or later, as does setTint.
        drawable_delete_two=activity.getResources().getDrawable(R.drawable.denglu_cha_two,activity.getTheme());
        drawable_delete_two.setTint(Color.GRAY);
        // setCompoundDrawables uses the drawable's current bounds, so without this 35 by 35 px box
        // the icon would have no size.
        drawable_delete_two.setBounds(0,0,DELETE_PICTURE_HEIGHT_TWO,DELETE_PICTURE_HEIGHT_TWO);
    }
    //editText加入点击事件--清除按钮
    public void editTextOnTouchEvent(final EditText editText){
        // The test covers a 35 px square inside the right padding, centred vertically. With width
        // 400, paddingRight 10 and height 80, x must lie between 355 and 390 and y between 22 and
        // 57.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    int editText_width=editText.getWidth();
                    int editText_height=editText.getHeight();
                    float coordinate_x=event.getX();
                    float coordinate_y=event.getY();
                    // Integer division rounds down, so an odd gap puts the box half a pixel higher
                    // than exact centring.
                    int rect_top=(editText_height-DELETE_PICTURE_HEIGHT_TWO)/2;//图片实际的上边框在edittext的y坐标
                    if (coordinate_x>=(editText_width-DELETE_PICTURE_HEIGHT_TWO-editText.getPaddingRight()) &&
                            coordinate_x<=(editText_width-editText.getPaddingRight()) &&
                            coordinate_y>=rect_top && coordinate_y<=(rect_top+DELETE_PICTURE_HEIGHT_TWO)){
                        //设置内容为零清空内容
                        editText.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });
    }
    //dp转px
    public int dip_to_px(Context context,float dpValue){
        // Adds 0.5 before the cast so the result rounds to the nearest pixel: 250 dp at density
        // 1.5 is 375.5, which gives 375.
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }
}
