/*
 * Shows career news as RecyclerView rows and reports a tap by adapter position. refresh copies the
 * caller's list into mCareerNewsList, which getItemCount and onBindViewHolder both read, and the
 * ViewHolder finds its views once per inflated row. The position handed to the listener indexes
 * this copy, so it maps back to the caller's list only while that list still holds the items last
 * passed to refresh.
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
import cn.calsavan.model.CareerNews;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Career news rows: picture, title, type, publish date and view count. A row click reports its
 * position.
 */
public class CareerNewsAdapter extends RecyclerView.Adapter<CareerNewsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Never reassigned: refresh clears and refills it, so a null argument leaves it empty rather
     * than null.
     */
    private List<CareerNews> mCareerNewsList = new ArrayList<>();
    private OnClickCareerNewsListener mListener;

    public CareerNewsAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_career_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CareerNews news = mCareerNewsList.get(position);
        GlideUtils.loadRound(mContext, 4, news.getNewsShowUrl(), holder.mImageIV);
        holder.mTitleTV.setText(news.getTitle());
        holder.mTypeTV.setText(news.getType());
        holder.mDateTV.setText(news.getPublishDate());
        holder.mViewNumTV.setText(news.getViewNum());
        // Set again on every bind, replacing the listener left by the item this recycled row
        // showed before.
        holder.itemView.setOnClickListener(v -> {
            // Read at click time because rows can shift after binding; NO_POSITION, as during a
            // pending data change or removal, drops the click.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCareerNewsList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<CareerNews> careerNewsList) {
        mCareerNewsList.clear();
        if (careerNewsList != null) {
            mCareerNewsList.addAll(careerNewsList);
        }
        // Redraws every row, since no finer change is worked out; a list of 5 items gives
        // getItemCount 5 and positions 0 to 4.
        notifyDataSetChanged();
    }

    public void setOnClickCareerNewsListener(OnClickCareerNewsListener listener) {
        mListener = listener;
    }

    public interface OnClickCareerNewsListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIV;
        TextView mTitleTV, mTypeTV, mDateTV, mViewNumTV;

        ViewHolder(View itemView) {
            super(itemView);
            mImageIV = itemView.findViewById(R.id.iv_image);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mTypeTV = itemView.findViewById(R.id.tv_type);
            mDateTV = itemView.findViewById(R.id.tv_date);
            mViewNumTV = itemView.findViewById(R.id.tv_view_num);
        }
    }
}
