/*
 * Feeds a RecyclerView from a list of ModelMeetingTaoLunGetUserName, inflating one tile per entry
 * and filling it with that entry's user name and a fixed drawable; the list is held as given, not
 * copied, so changes the caller makes to it show after the adapter is notified.
 */
package com.example.exhibition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.exhibition.custom_view.CircleImageView;

import java.util.List;

/**
 * Meeting discussion members, one tile per user with name and the default avatar (the meeting's
 * user model carries no head image). Uses the group discussion item layout.
 */
public class AdapterMeetingTaoLunList extends RecyclerView.Adapter<AdapterMeetingTaoLunList.ViewHolder>{

    /**
     * getItemCount and onBindViewHolder both read this list, so its size decides how many tiles
     * exist.
     */
    private List<ModelMeetingTaoLunGetUserName> mList;
    /**
     * Used only to show the toast in onBindViewHolder.
     */
    private Context mcontext;

    public AdapterMeetingTaoLunList(List<ModelMeetingTaoLunGetUserName> list,Context context) {
        this.mList = list;
        this.mcontext= context;
    }

    @Override
    public AdapterMeetingTaoLunList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // No parent is passed, so the item root's layout attributes are not applied and the layout
        // manager supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_tao_lun_item,null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position){
        // A position past the end of the list shows a toast instead of reading the list.
        if(mList.size()<= position ){
            Util.showText(mcontext,"数组越界");
        }else{
            ModelMeetingTaoLunGetUserName name = mList.get(position);
            holder.textView.setText(name.getUserName());
            holder.imageView.setImageResource(R.drawable.touxiang);
        }
    }

    @Override
    public int getItemCount(){
       return mList.size();
    }

    /**
     * Looks up the two child views once per inflated tile, so binding only sets text and image.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_group_tao_lun_item_two);
            imageView = itemView.findViewById(R.id.iv_group_tao_lun_item_one);
        }
    }
}
