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
import cn.calsavan.model.EstateRecommendBuildingInfo;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the recommended-building (推荐楼盘) list with a no-data text in its place when there is
 * nothing to show. The callbacks pass the building, or its phone number for the call button.
 */
public class EstateRecommendBuildingPresenter {

    private Activity mContext;
    private RecyclerView mBuildingRecycler;
    private TextView mNoDataTV;

    private List<EstateRecommendBuildingInfo> mBuildingList = new ArrayList<>();
    private BuildingAdapter mBuildingAdapter;

    public EstateRecommendBuildingPresenter(Activity context) {
        mContext = context;
    }

    /**
     * 创建推荐楼盘列表视图. Must run before refreshBuildingRecommend, which uses the views found
     * here.
     */
    public View getBuildingRecommendView(List<EstateRecommendBuildingInfo> buildingInfos) {
        View buildingView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = buildingView.findViewById(R.id.tv_no_data);
        mBuildingRecycler = buildingView.findViewById(R.id.recycler_job_apply);
        mBuildingRecycler.setNestedScrollingEnabled(false);
        mBuildingRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mBuildingRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mBuildingAdapter = new BuildingAdapter(mContext);
        mBuildingRecycler.setAdapter(mBuildingAdapter);
        mBuildingAdapter.setOnClickBuildingListener(new BuildingAdapter.OnClickBuildingListener() {
            @Override
            public void onClickBuilding(View view, int position) {
                if (mListener != null) {
                    mListener.onClickRecommendBuilding(mBuildingList.get(position));
                }
            }

            @Override
            public void onCallPhone(int position) {
                if (mListener != null) {
                    mListener.onCallPhone(mBuildingList.get(position).getPhone());
                }
            }
        });
        refreshBuildingRecommend(buildingInfos);
        return buildingView;
    }

    /**
     * 刷新推荐楼盘列表; null or empty shows the no-data text.
     */
    public void refreshBuildingRecommend(List<EstateRecommendBuildingInfo> buildingInfos) {
        if (buildingInfos == null || buildingInfos.isEmpty()) {
            mBuildingRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mBuildingRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Copied so later changes to the caller's list do not affect click lookups; the
            // adapter shows this same list, so positions match.
            mBuildingList.clear();
            mBuildingList.addAll(buildingInfos);
            mBuildingAdapter.refresh(mBuildingList);
        }
    }


    private OnClickRecommendBuildingListener mListener;

    public void setOnClickRecommendBuildingListener(OnClickRecommendBuildingListener listener) {
        mListener = listener;
    }

    public interface OnClickRecommendBuildingListener {
        /**
         * 点击推荐楼盘item
         */
        void onClickRecommendBuilding(EstateRecommendBuildingInfo buildingInfo);

        /**
         * 拨打楼盘电话
         */
        void onCallPhone(String phoneNumber);
    }


    /**
     * One row per building: picture, name and sale state, area, address and distance, feature
     * tags, unit price and a call button (hidden without a phone number).
     */
    private static class BuildingAdapter extends RecyclerView.Adapter<BuildingAdapter.BuildingHolder> {

        private Context mContext;
        private final List<EstateRecommendBuildingInfo> mList = new ArrayList<>();
        private OnClickBuildingListener mListener;

        BuildingAdapter(Context context) {
            mContext = context;
        }

        void refresh(List<EstateRecommendBuildingInfo> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        void setOnClickBuildingListener(OnClickBuildingListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public BuildingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_estate_building, parent, false);
            return new BuildingHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BuildingHolder holder, int position) {
            EstateRecommendBuildingInfo info = mList.get(position);
            GlideUtils.load(mContext, info.getRecommendShowUrl(), holder.coverIV);
            holder.titleTV.setText(info.getTitle());
            setTextOrGone(holder.saleStateTV, info.getSaleState());
            setTextOrGone(holder.areaTV, info.getArea());
            setTextOrGone(holder.addressTV, join(info.getAddress(), info.getDistance()));
            holder.videoTV.setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
            holder.fullViewTV.setVisibility(info.isFullView() ? View.VISIBLE : View.GONE);
            holder.sandTableTV.setVisibility(info.isSandTable() ? View.VISIBLE : View.GONE);
            holder.priceTV.setText(info.getUnitPrice());
            holder.phoneTV.setVisibility(TextUtils.isEmpty(info.getPhone()) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) mListener.onClickBuilding(v, pos);
            });
            holder.phoneTV.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) mListener.onCallPhone(pos);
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
            return first + "  " + second;
        }

        interface OnClickBuildingListener {
            void onClickBuilding(View view, int position);

            void onCallPhone(int position);
        }

        static class BuildingHolder extends RecyclerView.ViewHolder {
            ImageView coverIV;
            TextView titleTV, saleStateTV, areaTV, addressTV, videoTV, fullViewTV, sandTableTV, priceTV, phoneTV;

            BuildingHolder(View view) {
                super(view);
                coverIV = view.findViewById(R.id.home_iv_cover);
                titleTV = view.findViewById(R.id.home_tv_title);
                saleStateTV = view.findViewById(R.id.home_tv_sale_state);
                areaTV = view.findViewById(R.id.home_tv_area);
                addressTV = view.findViewById(R.id.home_tv_address);
                videoTV = view.findViewById(R.id.home_tv_tag_video);
                fullViewTV = view.findViewById(R.id.home_tv_tag_full_view);
                sandTableTV = view.findViewById(R.id.home_tv_tag_sand_table);
                priceTV = view.findViewById(R.id.home_tv_price);
                phoneTV = view.findViewById(R.id.home_tv_phone);
            }
        }
    }
}
