/*
 * Binds client users in the interaction list to RecyclerView rows, showing each name and a
 * Glide-loaded head image. The touxiang drawable is the error fallback. Positions at or beyond the
 * list size produce a toast instead of binding.
 */
package com.example.exhibition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.exhibition.custom_view.CircleImageView;

import java.util.List;

public class AdapterHuDongList extends RecyclerView.Adapter<AdapterHuDongList.ViewHolder>{

    private List<ModelClientGetUserName> mList;
    private Context mcontext;

    public AdapterHuDongList(List<ModelClientGetUserName> list,Context context) {
        this.mList = list;
        this.mcontext= context;
    }

    @Override
    public AdapterHuDongList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflating without a parent ignores the item root's XML layout size, so RecyclerView
        // applies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hu_dong_item,null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position){
        // Guards an index at or past the end, for example 4 in a 4-item list, by showing a toast
        // instead of throwing.
        if(mList.size()<= position ){
            Util.showText(mcontext,"数组越界");
        }else{
            ModelClientGetUserName user = mList.get(position);
            holder.textView.setText(user.getUserName());
            // Glide ties this load to mcontext's lifecycle and shows touxiang when loading fails.
            Glide.with(mcontext).load(user.getHead_image()).error(R.drawable.touxiang).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount(){
       return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_hudong_item_two);
            imageView = itemView.findViewById(R.id.iv_hudong_item_one);
        }
    }
}
