/*
 * Shows convenience tools as grid cells, each a local icon drawable over the tool name, and
 * reports taps by adapter position. refresh copies the given tools into mToolList, which drives
 * getItemCount and onBindViewHolder, and ViewHolder resolves the icon and name views once per
 * inflated cell.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.model.ConvenienceTool;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience tool grid cells: the tool's local icon over its name. A cell click reports its
 * position.
 */
public class ConvenienceToolsAdapter extends RecyclerView.Adapter<ConvenienceToolsAdapter.ViewHolder> {

    private Context mContext;
    private List<ConvenienceTool> mToolList = new ArrayList<>();
    private OnClickToolListener mListener;

    public ConvenienceToolsAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_convenience_tool, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConvenienceTool tool = mToolList.get(position);
        // The icon comes from a resource id, so it is set directly with no image loader, unlike
        // the url-based pictures of the other home adapters.
        holder.mIconIV.setImageResource(tool.getIconResId());
        holder.mNameTV.setText(tool.getName());
        // Rebound each time so a reused cell's click belongs to its current tool.
        holder.itemView.setOnClickListener(v -> {
            // Looked up when tapped, since the bound position can be out of date; NO_POSITION
            // means the cell's data is changing and the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    /**
     * Replaces the cells with a copy of the list; null means no cells.
     */
    public void refresh(List<ConvenienceTool> toolList) {
        mToolList.clear();
        if (toolList != null) {
            // Copying means a later change to the caller's list shows up only after another
            // refresh.
            mToolList.addAll(toolList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickToolListener(OnClickToolListener listener) {
        mListener = listener;
    }

    public interface OnClickToolListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIconIV;
        TextView mNameTV;

        ViewHolder(View itemView) {
            super(itemView);
            mIconIV = itemView.findViewById(R.id.iv_icon);
            mNameTV = itemView.findViewById(R.id.tv_name);
        }
    }
}
