/*
 * Shows ModelLieBiaoRight entries in a RecyclerView. Every entry except the last two is drawn as a
 * row with a picture, a name, a compere and a fixed time; the last two positions use a separate
 * layout with no data bound. Row pictures load asynchronously, and the ImageView tag holds the URL
 * each row currently expects, so late replies for a recycled row are dropped. Tapping a row
 * disables it, fetches that entry's solution record by p_id, and uses its bl_start value to choose
 * which activity to open with startActivityForResult. A failed request re-enables the row and
 * shows a toast.
 */
package com.example.exhibition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//使用RecyclerView
public class AdapterLieBiaoRightList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Static and assigned from the constructor, so creating a new adapter replaces the list seen
     * through every instance and through AdapterLieBiaoRightList.modelLieBiaoList.
     */
    public static List<ModelLieBiaoRight> modelLieBiaoList;
    private ShouYeActivity activity;
    private RecyclerView rlv;  //用户recyclerview交互
    /**
     * Static adapter position of the row last tapped, set before its request is sent.
     */
    public static int model_position;
    /**
     * Written on the OkHttp callback thread from the parsed reply and read afterwards in the UI
     * runnable that picks the target activity.
     */
    private int bl_start;
    /**
     * Shown unchanged as the time on every bound row.
     */
    private String host_time="08:30-16:30";
    private TextViewHolder textViewHolder;
    /**
     * The ordinals double as view types: One (0) is a normal row and Two (1) is one of the two
     * trailing footer items.
     */
    public enum Select{
        One,Two;
    }
    public AdapterLieBiaoRightList(List<ModelLieBiaoRight> modelLieBiaoList,
                                   ShouYeActivity activity, RecyclerView rlv){
        this.modelLieBiaoList=modelLieBiaoList;
        this.activity=activity;
        this.rlv=rlv;
    }
    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*判断viewHolde的类型使用哪个布局*/
        if (viewType==Select.One.ordinal()){
            // Only normal rows get the click listener; footer holders are created without one.
            final ViewHolder holder=new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lie_biao_item_two,null));
            holder.itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured at creation,
                    // so the position stays correct after the holder is reused for another entry.
                    model_position=holder.getAdapterPosition();//获取当前方案
                    // The row stays disabled until the request fails or the holder is bound again,
                    // which stops repeated taps from sending duplicate requests.
                    holder.itemRow.setEnabled(false);
                    sendRequestInnerInfo(holder.itemRow,model_position);//点击获取当前方案内容--然后根据结果决定跳转

                }
            });
            return holder;
        }
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lie_biao_item_two_two,null));

    }

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so the model entries at the last two positions are never
        // displayed.
        if (!(holder instanceof TextViewHolder)){//判断不是尾部的时候
            ModelLieBiaoRight modelLieBiaoRight=modelLieBiaoList.get(position);//获取该位置的数据
            ((ViewHolder)holder).itemRow.setEnabled(true);//复用的条目恢复点击
            // With an empty URL the default picture is shown and the tag is cleared, so a reply
            // still pending for the row's previous URL no longer matches and is ignored.
            if (modelLieBiaoRight!=null&&modelLieBiaoRight.getImage_url().isEmpty()){
                //没有获取到方案图片
                //显示默认图片
                Bitmap btm=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_background);
                ((ViewHolder)holder).imageView.setImageBitmap(btm);
                ((ViewHolder)holder).imageView.setTag(null);//之前的图片请求不再属于此条目
            }else if (modelLieBiaoRight!=null&&!modelLieBiaoRight.getImage_url().isEmpty()){
                // getImage writes the new URL into the tag before requesting it, which makes any
                // earlier request for this holder stale.
                getImage(modelLieBiaoRight.getImage_url(),(ViewHolder)holder);//加载图片
            }
            ((ViewHolder)holder).tv_name.setText(modelLieBiaoRight.getName());//方案名称
            ((ViewHolder) holder).tv_speaker_label.setText(R.string.speaker);//主持人
            // An empty compere falls back to getCompere_default; otherwise the entry's own compere
            // is shown.
            if (modelLieBiaoRight.getCompere().length()==0){
                ((ViewHolder) holder).tv_compere.setText(modelLieBiaoRight.getCompere_default());
            }else if (modelLieBiaoRight.getCompere().length()>0){
                ((ViewHolder) holder).tv_compere.setText(modelLieBiaoRight.getCompere());
            }
            ((ViewHolder) holder).tv_time.setText(host_time);//时间
        }
    }
    //返回条目的数量
    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return modelLieBiaoList==null?0:modelLieBiaoList.size();
    }
    //获取item的类型--最后两个条目为尾部
    @Override
    public int getItemViewType(int position) {
        // Uses size minus one and minus two: with 5 entries, positions 3 and 4 are footers and
        // rows 0 to 2 are normal; with a single entry, position 0 is a footer.
        if (position==modelLieBiaoList.size()-2 || position==modelLieBiaoList.size()-1){
            return Select.Two.ordinal();
        }
        return Select.One.ordinal();
    }
    //加载图片
    public void getImage(final String url, final ViewHolder holder){
        // The tag is the guard compared in both callbacks below.
        holder.imageView.setTag(url);//记下此条目当前要显示的图片
        // Connect, read and write timeouts are each 20 * 1000 = 20000 ms.
        OkHttpUtils.get().url(url).tag(this).build().connTimeOut(20*1000).readTimeOut(20*1000).writeTimeOut(20*1000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast appears even when the row has moved on to another
                                // entry; only the fallback picture is guarded by the tag check.
                                Toast.makeText(holder.itemRow.getContext(),R.string.failed_get_image,Toast.LENGTH_SHORT).show();
                                if (!url.equals(holder.imageView.getTag())) return;//条目已复用给别的方案
                                Bitmap btm=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_background);
                                holder.imageView.setImageBitmap(btm);
                            }
                        });
                    }
                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        // A mismatch means the holder was rebound to another URL or to no URL, so
                        // this bitmap belongs to no visible row.
                        if (!url.equals(holder.imageView.getTag())) return;//条目已复用给别的方案
                        try {
                            // A null bitmap gets the same default picture as an entry without a
                            // URL.
                            if (bitmap==null){
                                //加载图片--设置默认图片
                                Bitmap btm=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_background);
                                holder.imageView.setImageBitmap(btm);
                            }else if (bitmap!=null){
                                holder.imageView.setImageBitmap(bitmap);
                            }
                        } catch (Exception exception) {
                            // Any exception while setting the bitmap is logged and replaced by the
                            // default picture, so the row is not left blank.
                            exception.printStackTrace();
                            //加载图片--设置默认图片
                            Bitmap btm=BitmapFactory.decodeResource(activity.getResources(),R.drawable.image_background);
                            holder.imageView.setImageBitmap(btm);
                        }
                    }
                });

    }
    //点击条目查询方案信息
    public void sendRequestInnerInfo(final View view, final int position){
        //创建okhttpclient对象
        OkHttpClient client=new OkHttpClient();
        //创建一个Request
        final Request request=new Request.Builder().get().url("https://api.example:1200/api/solutions?p_id="+modelLieBiaoList.get(position).getP_id()).build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // Runs on OkHttp's worker thread, so the view work is posted to the UI thread. It is
            // also called directly from onResponse for parse errors and non-success codes, which
            // routes every failure to the same re-enable-and-toast path.
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败--按钮恢复使用
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                        Toast.makeText(view.getContext(),R.string.failed_require,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Every path below closes the response before it leaves, either after reading the body
            // or before handing over to onFailure.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //查询服务器成功--根据bl_start跳转
                if (response.isSuccessful()){
                    // string() consumes the body in one read, so the text is kept in a local
                    // before parsing.
                    String result=response.body().string();//获取服务器返回的结果
                    //解析返回结果
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // getInt throws JSONException when bl_start is missing or not a number,
                        // and that case is then treated like a network failure.
                        bl_start=jsonObject.getInt("bl_start");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.close();
                        // The return keeps the failure path from falling through to the navigation
                        // code.
                        onFailure(call,new IOException(e));
                        return;
                    }
                    response.close();
                    // Activities can only be started from the UI thread, so navigation is posted
                    // there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //跳转
                        if (bl_start==0){
                            //跳转到不使用rts的界面
                            Intent intent=new Intent(view.getContext(),VideoActivity.class);
                            // The whole entry is passed as an extra, so ModelLieBiaoRight must be
                            // Serializable or Parcelable. The user's uid, name and phone come from
                            // ShouYeActivity's static fields and views.
                            intent.putExtra("数据列表",modelLieBiaoList.get(position));//需要上传方案的信息
                            intent.putExtra("方案号",modelLieBiaoList.get(position).getP_id());
                            intent.putExtra("用户uid",ShouYeActivity.uid);
                            intent.putExtra("用户名",ShouYeActivity.tv_user_name.getText().toString());
                            intent.putExtra("用户手机号",ShouYeActivity.tv_user_phone_number.getText().toString());
                            // Request code 11 marks a return from VideoActivity in the activity's
                            // onActivityResult.
                            activity.startActivityForResult(intent,11);
                        }else if (bl_start==1){
                            // bl_start 1 opens VoiceInteractActivity. Any other value starts
                            // nothing, and the row then stays disabled until it is bound again.
                            Intent intent=new Intent(view.getContext(),VoiceInteractActivity.class);
                            intent.putExtra("数据列表",modelLieBiaoList.get(position));//需要上传方案的信息
                            intent.putExtra("用户uid",ShouYeActivity.uid);
                            intent.putExtra("用户pid",modelLieBiaoList.get(position).getP_id());
                            intent.putExtra("用户名",ShouYeActivity.tv_user_name.getText().toString());
                            intent.putExtra("用户手机号",ShouYeActivity.tv_user_phone_number.getText().toString());
                            intent.putExtra("headImg",ShouYeActivity.head_image_url);
                            // Request code 22 marks a return from VoiceInteractActivity; this
                            // branch also passes the head image URL, while the other one does not.
                            activity.startActivityForResult(intent,22);
                        }
                        }
                    });
                }else{
                    //查询失败--按钮恢复使用
                    response.close();
                    // Non-2xx replies are reported as an IOException carrying the status code, for
                    // example "HTTP 404".
                    onFailure(call,new IOException("HTTP "+response.code()));
                }
            }
        });
    }
    //ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The whole inflated row; it receives the click listener and its enabled state is the
         * duplicate-tap guard.
         */
        private View itemRow;
        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_speaker_label;
        private TextView tv_compere;
        private TextView tv_time;
        /**
         * The view IDs follow the layout's order: picture, name, speaker label, compere, then
         * time.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemRow=itemView;
            imageView=itemRow.findViewById(R.id.iv_lie_biao_item_one);
            tv_name=itemRow.findViewById(R.id.tv_lie_biao_item_one);
            tv_speaker_label=itemRow.findViewById(R.id.tv_lie_biao_item_two);
            tv_compere=itemRow.findViewById(R.id.tv_lie_biao_item_three);
            tv_time=itemRow.findViewById(R.id.tv_lie_biao_item_four);
        }
    }
    /**
     * Holder for the two trailing footer items; it has no fields, and onBindViewHolder binds
     * nothing to it.
     */
    class TextViewHolder extends RecyclerView.ViewHolder{
        public TextViewHolder(View itemView) {
            super(itemView);
        }
    }
}
