/*
 * Shows life news types as a RecyclerView of chips, one inflated text view per type. refresh
 * copies the list and redraws all chips. onBindViewHolder sets each chip's text and a click
 * handler that forwards the chip's current position to the listener set with
 * setOnClickNewsTypeListener.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.model.LifeNewsType;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of life news types, one text chip each. A chip click reports its position.
 */
public class LifeNewsTypeAdapter extends RecyclerView.Adapter<LifeNewsTypeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy, filled by refresh. A reported position indexes the list last passed
     * to refresh, in its order.
     */
    private List<LifeNewsType> mTypeList = new ArrayList<>();
    private OnClickNewsTypeListener mListener;

    public LifeNewsTypeAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_life_news_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTypeTV.setText(mTypeList.get(position).getType());
        // The position and listener are looked up when the chip is clicked. A chip tapped while
        // positions are invalid after a refresh, or with no listener set, does nothing.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTypeList.size();
    }

    /**
     * Replaces the chips with a copy of the list; null means no chips.
     */
    public void refresh(List<LifeNewsType> typeList) {
        mTypeList.clear();
        if (typeList != null) {
            mTypeList.addAll(typeList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener listener) {
        mListener = listener;
    }

    public interface OnClickNewsTypeListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTypeTV;

        ViewHolder(View itemView) {
            super(itemView);
            mTypeTV = itemView.findViewById(R.id.tv_type);
        }
    }
}
