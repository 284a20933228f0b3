/*
 * Adapts side-menu entries, each an icon and a name, to a RecyclerView and routes each click by
 * the entry's icon drawable id. The branches cover QR code, meeting, speaker dialog, account
 * switch, customer service and settings. User name, phone and head image URL are read from static
 * fields of ShouYeActivity and passed on as intent extras. The entry list and the last clicked
 * position are static, so they are shared across adapter instances.
 */
package com.example.exhibition;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterCeBianList extends RecyclerView.Adapter<AdapterCeBianList.ViewHolder>{
    /**
     * Static, so each new adapter replaces the list seen by every instance and by any code reading
     * it directly.
     */
    public static List<ModelCeBian> modelCeBianList;
    private ShouYeActivity shouYeActivity;
    public static int model_position ;
    public AdapterCeBianList(List<ModelCeBian> modelCeBianList,ShouYeActivity shouYeActivity){

        this.modelCeBianList =modelCeBianList;
        this.shouYeActivity = shouYeActivity;
    }
    @Override
    public AdapterCeBianList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // With a null parent, the item root's layout_width and layout_height from XML are not
        // applied, and RecyclerView supplies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shou_ye_ce_bian_item,null);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder rather than on each bind. getAdapterPosition is
        // read at click time, so a recycled holder still routes by the row it currently shows.
        holder.itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                model_position = holder.getAdapterPosition();
                // The row view is disabled on click, so further taps on that same view are ignored
                // until something enables it again.
                holder.itemRow.setEnabled(false);

                // Dispatch compares drawable resource ids. Two entries sharing an icon take the
                // same branch, and an icon matching none of these does nothing beyond disabling
                // the row.
                if(R.drawable.erweima == modelCeBianList.get(model_position).getImageId()){
                    Log.d("LSO@cebianadapter","  tv_user_name == " +ShouYeActivity.tv_user_name.getText() );
                    Intent intent = new Intent(view.getContext(),ErWeiMaActivity.class);
                    // These extras are passed as CharSequence straight from getText, while the
                    // meeting branch below passes Strings. Receivers must read them to match.
                    intent.putExtra("用户名",ShouYeActivity.tv_user_name.getText());
                    intent.putExtra("手机号",ShouYeActivity.tv_user_phone_number.getText());
                    intent.putExtra("headImg",ShouYeActivity.head_image_url);
                    view.getContext().startActivity(intent);

                }else if(R.drawable.phone_meeting == modelCeBianList.get(model_position).getImageId()){
                    Intent intent = new Intent(view.getContext(),MeetingActivity.class);
                    intent.putExtra("手机号",ShouYeActivity.tv_user_phone_number.getText().toString());
                    intent.putExtra("用户名",ShouYeActivity.tv_user_name.getText().toString());
                    view.getContext().startActivity(intent);
                }else if(R.drawable.is_speaker == modelCeBianList.get(model_position).getImageId()){
                    shouYeActivity.initAlertDialog();
                }else if(R.drawable.transfer_account == modelCeBianList.get(model_position).getImageId()){
                    Intent intent = new Intent(view.getContext(),DengLuActivity.class);
                    intent.putExtra("faming","跳到登录");
                    intent.putExtra("传递注册或者登录手机号",ShouYeActivity.tv_user_phone_number.getText().toString());
                    view.getContext().startActivity(intent);
                    // These Util flags are set after the login screen is started, and code
                    // elsewhere reads them to know it came from an account switch.
                    Util.shouYe = true;
                    Util.isReturn =true;
                    Util.JiLuQieHuan = true;
                }else if(R.drawable.icon_phone == modelCeBianList.get(model_position).getImageId()){
                    Intent intent = new Intent(view.getContext(),ContactCustomerServiceActivity.class);

                    view.getContext().startActivity(intent);

                }else if(R.drawable.icon_setting == modelCeBianList.get(model_position).getImageId()){

                    Util.shouYe = false;

                    Intent intent = new Intent(view.getContext(), SettingActivity.class);

                    intent.putExtra("用户手机号",ShouYeActivity.tv_user_phone_number.getText());

                    intent.putExtra("用户名",ShouYeActivity.tv_user_name.getText());

                    // Started through the home activity with request code 1, so the result arrives
                    // in ShouYeActivity's onActivityResult, not in this adapter.
                    shouYeActivity.startActivityForResult(intent,1);
                }

            }
        });
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,int position){

        ModelCeBian modelCeBian = modelCeBianList.get(position);
        holder.imageView.setImageResource(modelCeBian.getImageId());
        holder.tv_name.setText(modelCeBian.getName());

    }

    @Override
    public int getItemCount(){
        return modelCeBianList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name;
        private View itemRow;
        public ViewHolder(View v) {
            super(v);
            itemRow = v;
            imageView = v.findViewById(R.id.iv_ce_bian);
            tv_name = v.findViewById(R.id.tv_ce_bian);

        }
    }



}
