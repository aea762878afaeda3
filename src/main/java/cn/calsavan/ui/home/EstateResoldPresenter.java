package cn.calsavan.ui.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.EstateResoldInfo;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the resold-home (二手房) list with a no-data text in its place when there is nothing to
 * show. The click callback passes the EstateResoldInfo model, not the position.
 */
public class EstateResoldPresenter {

    private Activity mContext;
    private RecyclerView mResoldRecycler;
    private TextView mNoDataTV;

    private List<EstateResoldInfo> mResoldList = new ArrayList<>();
    private ResoldAdapter mResoldAdapter;

    public EstateResoldPresenter(Activity context) {
        mContext = context;
    }

    /**
     * 创建二手房列表视图. Must run before refreshResold, which uses the views found here.
     */
    public View getResoldView(List<EstateResoldInfo> resoldInfos) {
        View resoldView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = resoldView.findViewById(R.id.tv_no_data);
        mResoldRecycler = resoldView.findViewById(R.id.recycler_job_apply);
        mResoldRecycler.setNestedScrollingEnabled(false);
        mResoldRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mResoldRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mResoldAdapter = new ResoldAdapter(mContext);
        mResoldRecycler.setAdapter(mResoldAdapter);
        mResoldAdapter.setOnClickResoldListener((v, position) -> {
            if (mOnClickResoldListener != null) {
                mOnClickResoldListener.onClickResold(mResoldList.get(position));
            }
        });
        refreshResold(resoldInfos);
        return resoldView;
    }

    /**
     * 刷新二手房列表; null or empty shows the no-data text.
     */
    public void refreshResold(List<EstateResoldInfo> resoldInfos) {
        if (resoldInfos == null || resoldInfos.isEmpty()) {
            mResoldRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mResoldRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Copied so later changes to the caller's list do not affect click lookups; the
            // adapter shows this same list, so positions match.
            mResoldList.clear();
            mResoldList.addAll(resoldInfos);
            mResoldAdapter.refresh(mResoldList);
        }
    }


    private OnClickResoldListener mOnClickResoldListener;

    public void setOnClickResoldListener(OnClickResoldListener onClickResoldListener) {
        mOnClickResoldListener = onClickResoldListener;
    }

    public interface OnClickResoldListener {
        /**
         * 点击二手房item
         */
        void onClickResold(EstateResoldInfo resoldInfo);
    }


    /**
     * One row per home: picture, title, rooms and area, community, feature tags, total and
     * average price.
     */
    private static class ResoldAdapter extends RecyclerView.Adapter<ResoldAdapter.ResoldHolder> {

        private Context mContext;
        private final List<EstateResoldInfo> mList = new ArrayList<>();
        private OnClickItemListener mListener;

        ResoldAdapter(Context context) {
            mContext = context;
        }

        void refresh(List<EstateResoldInfo> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        void setOnClickResoldListener(OnClickItemListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public ResoldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_estate_resold, parent, false);
            return new ResoldHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResoldHolder holder, int position) {
            EstateResoldInfo info = mList.get(position);
            GlideUtils.load(mContext, info.getResoldShowUrl(), holder.coverIV);
            holder.titleTV.setText(info.getTitle());
            setTextOrGone(holder.roomTV, join(info.getRoom(), info.getArea()));
            setTextOrGone(holder.communityTV, info.getCommunity());
            holder.fullViewTV.setVisibility(info.isFullView() ? View.VISIBLE : View.GONE);
            holder.videoTV.setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
            holder.totalPriceTV.setText(info.getTotalPrice());
            holder.averagePriceTV.setText(info.getAveragePrice());
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) mListener.onClickItem(v, pos);
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private static void setTextOrGone(TextView textView, String text) {
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            textView.setText(text);
        }

        private static String join(String first, String second) {
            if (TextUtils.isEmpty(first)) return second;
            if (TextUtils.isEmpty(second)) return first;
            return first + " | " + second;
        }

        interface OnClickItemListener {
            void onClickItem(View view, int position);
        }

        static class ResoldHolder extends RecyclerView.ViewHolder {
            ImageView coverIV;
            TextView titleTV, roomTV, communityTV, fullViewTV, videoTV, totalPriceTV, averagePriceTV;

            ResoldHolder(View view) {
                super(view);
                coverIV = view.findViewById(R.id.home_iv_cover);
                titleTV = view.findViewById(R.id.home_tv_title);
                roomTV = view.findViewById(R.id.home_tv_room);
                communityTV = view.findViewById(R.id.home_tv_community);
                fullViewTV = view.findViewById(R.id.home_tv_tag_full_view);
                videoTV = view.findViewById(R.id.home_tv_tag_video);
                totalPriceTV = view.findViewById(R.id.home_tv_price);
                averagePriceTV = view.findViewById(R.id.home_tv_average_price);
            }
        }
    }
}
