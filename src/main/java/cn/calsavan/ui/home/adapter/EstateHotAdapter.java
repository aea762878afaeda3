/*
 * Shows hot estates as grid cells and reports taps by adapter position. refresh copies the
 * caller's list into mEstateHotList, which getItemCount and onBindViewHolder read, and the
 * ViewHolder caches the cell's eight views when it is inflated. Binding sets the rounded picture,
 * four texts and three flag-driven tags, then a click listener.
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
import cn.calsavan.model.EstateHotInfo;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot estate grid cells: picture, title, area, sale state, price, and a tag for each of video,
 * panorama and sand table that the estate has. A cell click reports its position.
 */
public class EstateHotAdapter extends RecyclerView.Adapter<EstateHotAdapter.ViewHolder> {

    private Context mContext;
    private List<EstateHotInfo> mEstateHotList = new ArrayList<>();
    /**
     * Receives positions into mEstateHotList; null makes taps do nothing.
     */
    private OnClickEstateRecommendListener mListener;

    public EstateHotAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_hot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EstateHotInfo estate = mEstateHotList.get(position);
        GlideUtils.loadRound(mContext, 4, estate.getHotShowUrl(), holder.mImageIV);
        holder.mTitleTV.setText(estate.getTitle());
        holder.mAreaTV.setText(estate.getArea());
        holder.mSaleStateTV.setText(estate.getSaleState());
        holder.mPriceTV.setText(estate.getPrice());
        // Each tag is set both ways on every bind because holders are recycled: a cell that showed
        // an estate with video and is rebound to one without would otherwise keep the video tag.
        // For example, flags true, false, true show the video and sand table tags and collapse the
        // panorama one.
        holder.mVideoTV.setVisibility(estate.isVideo() ? View.VISIBLE : View.GONE);
        holder.mFullViewTV.setVisibility(estate.isFullView() ? View.VISIBLE : View.GONE);
        holder.mSandTableTV.setVisibility(estate.isSandTable() ? View.VISIBLE : View.GONE);
        // Replaced on each bind so the click matches the estate now shown.
        holder.itemView.setOnClickListener(v -> {
            // Read when tapped, since items may have moved since binding; NO_POSITION means the
            // cell is mid-change and the tap is skipped.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateHotList.size();
    }

    /**
     * Replaces the cells with a copy of the list; null means no cells.
     */
    public void refresh(List<EstateHotInfo> estateHotList) {
        mEstateHotList.clear();
        if (estateHotList != null) {
            mEstateHotList.addAll(estateHotList);
        }
        // Every cell is rebound, which also resets the tag visibilities.
        notifyDataSetChanged();
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener listener) {
        mListener = listener;
    }

    public interface OnClickEstateRecommendListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIV;
        TextView mTitleTV, mAreaTV, mSaleStateTV, mPriceTV, mVideoTV, mFullViewTV, mSandTableTV;

        ViewHolder(View itemView) {
            super(itemView);
            mImageIV = itemView.findViewById(R.id.iv_image);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mAreaTV = itemView.findViewById(R.id.tv_area);
            mSaleStateTV = itemView.findViewById(R.id.tv_sale_state);
            mPriceTV = itemView.findViewById(R.id.tv_price);
            mVideoTV = itemView.findViewById(R.id.tv_tag_video);
            mFullViewTV = itemView.findViewById(R.id.tv_tag_full_view);
            mSandTableTV = itemView.findViewById(R.id.tv_tag_sand_table);
        }
    }
}
