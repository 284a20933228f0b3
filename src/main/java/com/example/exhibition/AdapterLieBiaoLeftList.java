/*
 * Drives the home screen's left category list. Each row except the last shows a category name, and
 * the last uses a separate layout with no data bound. Selection is tracked in three places: each
 * model's isSelected flag, the shared Util.position index, and oldText/oldPosition for the row
 * last clicked here. A click clears the previous highlight, marks the clicked row blue on color1,
 * and asks ShouYeActivity to reload its second list through change_recycler2_data.
 */
package com.example.exhibition;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Description:实现左侧列表数据展示
 */

public class AdapterLieBiaoLeftList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ModelLieBiaoLeft> mList;
    private TextView view_last;
    private TextView oldText;
    private int oldPosition;
    /**
     * Static and shared: the adapter position of the most recent click, copied into Util.position.
     */
    public static int position_new;
    private RecyclerView rlv;
    private ShouYeActivity activity;
    private TextViewHolder textViewHolder;
    public TextView tv_zoro;
    private TextView tv_ji_lu;

    //enum枚举
    public enum Select {
        /**
         * Used only through ordinal(), so One is view type 0 (a category row) and Two is view type
         * 1 (the last row).
         */
        One, Two
    }


    public AdapterLieBiaoLeftList(List<ModelLieBiaoLeft> list, ShouYeActivity activity, RecyclerView rlv) {
        this.mList = list;
        this.activity = activity;
        this.rlv = rlv;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: the last position gets Two and a
        // TextViewHolder, and every other position gets a ViewHolder.
        if (viewType == Select.One.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lie_biao_item_one, null);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lie_biao_item_one_one, null);
            return new TextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The last row has no data bound and no click handling.
        if (!(holder instanceof TextViewHolder)) {

            final ModelLieBiaoLeft industry = mList.get(position);
            final ViewHolder nameHolder = (ViewHolder) holder;
            nameHolder.textView.setText(industry.getG_name());

            // The row matching Util.position is marked selected, and its TextView is remembered in
            // tv_ji_lu. That lets the first click un-highlight it even while oldText is still
            // null.
            if (position == Util.position) {
                mList.get(position).isSelected = true;
                tv_ji_lu = nameHolder.textView;
            }

            // Colors are applied from the flag on every bind because holders are recycled; without
            // the else branch, a reused view would keep its blue highlight.
            if (mList.get(position).isSelected) {
                nameHolder.textView.setBackgroundResource(R.color.color1);
                nameHolder.textView.setTextColor(Color.BLUE);
            } else {
                nameHolder.textView.setBackgroundResource(R.color.color2);
                nameHolder.textView.setTextColor(Color.BLACK);
            }
            nameHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For example, with Util.position 0 and a click on row 3: row 0's flag is
                    // cleared, tv_ji_lu is reset, Util.position becomes 3, and row 3 is
                    // highlighted and flagged.
                    mList.get(Util.position).isSelected = false;

                    if(tv_ji_lu != null){
                        tv_ji_lu.setBackgroundResource(R.color.color2);
                        tv_ji_lu.setTextColor(Color.BLACK);
                    }

                    // Reads the position at click time, while oldPosition below takes the position
                    // captured when the row was bound.
                    position_new = ((ViewHolder) holder).getAdapterPosition();
                    Util.position = position_new;
                    if (oldText != null) {
                        oldText.setBackgroundResource(R.color.color2);
                        oldText.setTextColor(Color.BLACK);

                        // The bounds check skips clearing a flag when a stored index no longer
                        // fits the list, for example after the list shrinks.
                        if (oldPosition >= 0 && oldPosition < mList.size()) {
                            mList.get(oldPosition).setSelected(false);
                        }
                    }
                    oldText = (TextView) v;
                    oldPosition = position;
                    oldText.setBackgroundResource(R.color.color1);
                    oldText.setTextColor(Color.BLUE);
                    mList.get(oldPosition).setSelected(true);
                    // Exceptions from reloading the second list are printed and dropped. The
                    // highlight change above has already been applied either way.
                    try {
                        activity.change_recycler2_data();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, positions 0 to 3 are One and position 4 is Two. With 1 item, its only row
        // is Two, so no category name is shown.
        return position == mList.size() - 1 ? Select.Two.ordinal() : Select.One.ordinal();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textView = itemView.findViewById(R.id.tv_lie_biao_left_one);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        public TextViewHolder(View itemView) {
            super(itemView);
        }
    }
}
