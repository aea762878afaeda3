/*
 * Shows resold items as grid cells and reports taps by adapter position. refresh copies the given
 * list into mCityResoldList, the only source getItemCount and onBindViewHolder read, and the
 * ViewHolder resolves its four views once per inflated cell. Binding sets the rounded picture
 * through GlideUtils, the title, price and date texts, and a click listener; the caller turns the
 * reported position back into an item from its own list.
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
import cn.calsavan.model.CityResold;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * City resold grid cells: picture, title, price and publish date. A cell click reports its
 * position.
 */
public class CityResoldAdapter extends RecyclerView.Adapter<CityResoldAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept as one instance for the adapter's life; refresh edits it in place.
     */
    private List<CityResold> mCityResoldList = new ArrayList<>();
    private OnClickResoldListener mListener;

    public CityResoldAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_resold, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CityResold resold = mCityResoldList.get(position);
        GlideUtils.loadRound(mContext, 4, resold.getResoldItemShowUrl(), holder.mImageIV);
        holder.mTitleTV.setText(resold.getTitle());
        holder.mPriceTV.setText(resold.getPrice());
        holder.mDateTV.setText(resold.getPublishDate());
        // Replaced on each bind so a recycled cell never reports for the item it showed earlier.
        holder.itemView.setOnClickListener(v -> {
            // Taken when tapped rather than from the bound position, which may be stale after the
            // list changes; a NO_POSITION result is ignored.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityResoldList.size();
    }

    /**
     * Replaces the cells with a copy of the list; null means no cells.
     */
    public void refresh(List<CityResold> cityResoldList) {
        // Cleared first so a null list ends with zero cells; passing 3 items then gives
        // getItemCount 3.
        mCityResoldList.clear();
        if (cityResoldList != null) {
            mCityResoldList.addAll(cityResoldList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickResoldListener(OnClickResoldListener listener) {
        mListener = listener;
    }

    public interface OnClickResoldListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIV;
        TextView mTitleTV, mPriceTV, mDateTV;

        ViewHolder(View itemView) {
            super(itemView);
            mImageIV = itemView.findViewById(R.id.iv_image);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mPriceTV = itemView.findViewById(R.id.tv_price);
            mDateTV = itemView.findViewById(R.id.tv_date);
        }
    }
}
