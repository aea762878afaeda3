/*
 * Binds life news items to RecyclerView rows inflated from one layout. refresh copies the caller's
 * list and redraws every row. onBindViewHolder fills the holder's cached views, picks one of three
 * picture layouts for each item and attaches a click handler. Clicks go to the single listener set
 * through setOnClickNewsListener, which is read when the click happens, so it may be set before or
 * after data arrives.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.LifeNews;
import cn.calsavan.nativeui.server.resp.LifeNewsResp;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Life news rows: title, type, comment count and publish date. A news item with a picture group of
 * at least three shows its first three pictures under the title; otherwise its show picture, if
 * any, sits beside the text. A row click reports its position.
 */
public class LifeNewsAdapter extends RecyclerView.Adapter<LifeNewsAdapter.ViewHolder> {

    /**
     * A news item needs at least this many group pictures to use the group layout. mGroupIVs must
     * hold at least this many views, or the bind loop runs past the array.
     */
    private static final int GROUP_IMG_COUNT = 3;

    private Context mContext;
    /**
     * The adapter's own copy of the rows, refilled by refresh. Reported positions index the order
     * of the list last passed in.
     */
    private List<LifeNews> mLifeNewsList = new ArrayList<>();
    private OnClickNewsListener mListener;

    public LifeNewsAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_life_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LifeNews news = mLifeNewsList.get(position);
        holder.mTitleTV.setText(news.getTitle());
        holder.mTypeTV.setText(news.getType());
        // A null or empty comment count leaves the text blank instead of showing the label alone.
        // A count of "12" is shown as 12 followed by the label.
        holder.mCommentNumTV.setText(TextUtils.isEmpty(news.getCommentNum()) ? "" : news.getCommentNum() + "评论");
        holder.mDateTV.setText(news.getPublishDate());

        List<LifeNewsResp.GroupImgResp> groupImgs = news.getGroupImgResps();
        // Each branch sets the visibility of both picture areas because holders are recycled;
        // otherwise a row bound after a three-picture row would keep the old group showing. With
        // five pictures only the first three load; with two, the item falls through to its show
        // picture, and with neither both areas are hidden.
        if (groupImgs != null && groupImgs.size() >= GROUP_IMG_COUNT) {
            holder.mShowIV.setVisibility(View.GONE);
            holder.mGroupLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < GROUP_IMG_COUNT; i++) {
                GlideUtils.loadRound(mContext, 4, groupImgs.get(i).getImgUrl(), holder.mGroupIVs[i]);
            }
        } else if (!TextUtils.isEmpty(news.getLifeNewsShowUrl())) {
            holder.mGroupLayout.setVisibility(View.GONE);
            holder.mShowIV.setVisibility(View.VISIBLE);
            GlideUtils.loadRound(mContext, 4, news.getLifeNewsShowUrl(), holder.mShowIV);
        } else {
            holder.mGroupLayout.setVisibility(View.GONE);
            holder.mShowIV.setVisibility(View.GONE);
        }

        // The position is read at click time, not captured at bind, because rows can move. After
        // notifyDataSetChanged it is NO_POSITION until the next layout, and such clicks are
        // ignored, as are clicks with no listener set.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLifeNewsList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<LifeNews> lifeNewsList) {
        mLifeNewsList.clear();
        if (lifeNewsList != null) {
            mLifeNewsList.addAll(lifeNewsList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickNewsListener(OnClickNewsListener listener) {
        mListener = listener;
    }

    public interface OnClickNewsListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTV, mTypeTV, mCommentNumTV, mDateTV;
        ImageView mShowIV;
        View mGroupLayout;
        ImageView[] mGroupIVs;

        ViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mTypeTV = itemView.findViewById(R.id.tv_type);
            mCommentNumTV = itemView.findViewById(R.id.tv_comment_num);
            mDateTV = itemView.findViewById(R.id.tv_date);
            mShowIV = itemView.findViewById(R.id.iv_image);
            mGroupLayout = itemView.findViewById(R.id.layout_group_img);
            // The array order matches the bind loop's index, so index 0 gets the first group
            // picture.
            mGroupIVs = new ImageView[]{itemView.findViewById(R.id.iv_group_img_1),
                    itemView.findViewById(R.id.iv_group_img_2), itemView.findViewById(R.id.iv_group_img_3)};
        }
    }
}
