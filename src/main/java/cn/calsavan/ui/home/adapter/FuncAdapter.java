/*
 * Shows home functions as grid cells, each an icon loaded from a url over a name, and reports taps
 * by position within this adapter's own list. refresh copies its argument into mFuncList, which
 * feeds getItemCount and onBindViewHolder, and ViewHolder finds the two views once per inflated
 * cell.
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

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home function grid cells: the function's icon over its name. A cell click reports its position
 * within this page.
 */
public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.ViewHolder> {

    private Context mContext;
    private List<FuncResp> mFuncList = new ArrayList<>();
    private OnClickFuncListener mListener;

    public FuncAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_func, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FuncResp func = mFuncList.get(position);
        // The url is passed again on every bind, so a reused cell switches to its current
        // function's icon.
        GlideUtils.load(mContext, func.getIconUrl(), holder.mIconIV);
        holder.mNameTV.setText(func.getName());
        holder.itemView.setOnClickListener(v -> {
            // A position inside this page: with cells filled from subList(8, 16), a tap on the
            // third cell reports 2, which the caller offsets by 8 to reach item 10. NO_POSITION
            // drops the tap.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClickFunc(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFuncList.size();
    }

    /**
     * Replaces the cells with a copy of the list (callers pass subLists of a list they later
     * clear); null means no cells.
     */
    public void refresh(List<FuncResp> funcList) {
        mFuncList.clear();
        if (funcList != null) {
            mFuncList.addAll(funcList);
        }
        // A full redraw, so each refresh rebinds every cell's icon and name.
        notifyDataSetChanged();
    }

    public void setOnClickFuncListener(OnClickFuncListener listener) {
        mListener = listener;
    }

    public interface OnClickFuncListener {
        void onClickFunc(View view, int position);
    }

    /**
     * Holds the icon and name views so binding skips repeated lookups.
     */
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
