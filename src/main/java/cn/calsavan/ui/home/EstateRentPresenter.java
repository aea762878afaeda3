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
import cn.calsavan.model.EstateRentInfo;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rental (出租房) list with a no-data text in its place when there is nothing to show.
 * The click callback passes the EstateRentInfo model, not the position.
 */
public class EstateRentPresenter {

    private Activity mContext;
    private RecyclerView mRentRecycler;
    private TextView mNoDataTV;

    private List<EstateRentInfo> mRentList = new ArrayList<>();
    private RentAdapter mRentAdapter;

    public EstateRentPresenter(Activity context) {
        mContext = context;
    }

    /**
     * 创建出租房列表视图. Must run before refreshRent, which uses the views found here.
     */
    public View getRentView(List<EstateRentInfo> rentInfos) {
        View rentView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = rentView.findViewById(R.id.tv_no_data);
        mRentRecycler = rentView.findViewById(R.id.recycler_job_apply);
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mRentRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mRentAdapter = new RentAdapter(mContext);
        mRentRecycler.setAdapter(mRentAdapter);
        mRentAdapter.setOnClickRentListener((v, position) -> {
            if (mOnClickRentListener != null) {
                mOnClickRentListener.onClickRent(mRentList.get(position));
            }
        });
        refreshRent(rentInfos);
        return rentView;
    }

    /**
     * 刷新出租房列表; null or empty shows the no-data text.
     */
    public void refreshRent(List<EstateRentInfo> rentInfos) {
        if (rentInfos == null || rentInfos.isEmpty()) {
            mRentRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mRentRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Copied so later changes to the caller's list do not affect click lookups; the
            // adapter shows this same list, so positions match.
            mRentList.clear();
            mRentList.addAll(rentInfos);
            mRentAdapter.refresh(mRentList);
        }
    }


    private OnClickRentListener mOnClickRentListener;

    public void setOnClickRentListener(OnClickRentListener onClickRentListener) {
        mOnClickRentListener = onClickRentListener;
    }

    public interface OnClickRentListener {
        /**
         * 点击出租房item
         */
        void onClickRent(EstateRentInfo rentInfo);
    }


    /**
     * One row per rental: picture, title, rent type with rooms and area, community with distance,
     * and the rent.
     */
    private static class RentAdapter extends RecyclerView.Adapter<RentAdapter.RentHolder> {

        private Context mContext;
        private final List<EstateRentInfo> mList = new ArrayList<>();
        private OnClickItemListener mListener;

        RentAdapter(Context context) {
            mContext = context;
        }

        void refresh(List<EstateRentInfo> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        void setOnClickRentListener(OnClickItemListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public RentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_estate_rent, parent, false);
            return new RentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RentHolder holder, int position) {
            EstateRentInfo info = mList.get(position);
            GlideUtils.load(mContext, info.getEstateShowUrl(), holder.coverIV);
            holder.titleTV.setText(info.getTitle());
            setTextOrGone(holder.roomTV, join(" | ", info.getRentType(), info.getRoom(), info.getArea()));
            setTextOrGone(holder.communityTV, join("  ", info.getCommunity(), info.getDistance()));
            holder.priceTV.setText(info.getUnitPrice());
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

        /**
         * Joins the non-empty parts with the separator.
         */
        private static String join(String separator, String... parts) {
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) continue;
                if (builder.length() > 0) builder.append(separator);
                builder.append(part);
            }
            return builder.toString();
        }

        interface OnClickItemListener {
            void onClickItem(View view, int position);
        }

        static class RentHolder extends RecyclerView.ViewHolder {
            ImageView coverIV;
            TextView titleTV, roomTV, communityTV, priceTV;

            RentHolder(View view) {
                super(view);
                coverIV = view.findViewById(R.id.home_iv_cover);
                titleTV = view.findViewById(R.id.home_tv_title);
                roomTV = view.findViewById(R.id.home_tv_room);
                communityTV = view.findViewById(R.id.home_tv_community);
                priceTV = view.findViewById(R.id.home_tv_price);
            }
        }
    }
}
