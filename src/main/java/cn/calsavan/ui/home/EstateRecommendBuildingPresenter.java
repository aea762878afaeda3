package cn.calsavan.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.EstateRecommendBuildingInfo;
import cn.calsavan.platform.R;

import java.util.List;

/**
 * Builds the recommended-building (推荐楼盘) list with a no-data text in its place when there is
 * nothing to show. The callbacks pass the building, or its phone number for the call button.
 */
public class EstateRecommendBuildingPresenter extends ModelListPresenter<EstateRecommendBuildingInfo> {

    private OnClickRecommendBuildingListener mListener;

    public EstateRecommendBuildingPresenter(Activity context) {
        super(context);
    }

    /**
     * 创建推荐楼盘列表视图. Must run before refreshBuildingRecommend, which uses the views found
     * here.
     */
    public View getBuildingRecommendView(List<EstateRecommendBuildingInfo> buildingInfos) {
        return createView(buildingInfos);
    }

    /**
     * 刷新推荐楼盘列表; null or empty shows the no-data text.
     */
    public void refreshBuildingRecommend(List<EstateRecommendBuildingInfo> buildingInfos) {
        refresh(buildingInfos);
    }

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

    @Override
    int itemLayout() {
        return R.layout.home_item_estate_building;
    }

    /**
     * One row per building: picture, name and sale state, area, address and distance, feature
     * tags, unit price and a call button (hidden without a phone number).
     */
    @Override
    void bind(View row, EstateRecommendBuildingInfo info, View.OnClickListener click) {
        GlideUtils.load(mContext, info.getRecommendShowUrl(), (ImageView) row.findViewById(R.id.home_iv_cover));
        ((TextView) row.findViewById(R.id.home_tv_title)).setText(info.getTitle());
        setTextOrGone(row.findViewById(R.id.home_tv_sale_state), info.getSaleState());
        setTextOrGone(row.findViewById(R.id.home_tv_area), info.getArea());
        setTextOrGone(row.findViewById(R.id.home_tv_address), join("  ", info.getAddress(), info.getDistance()));
        row.findViewById(R.id.home_tv_tag_video).setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.home_tv_tag_full_view).setVisibility(info.isFullView() ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.home_tv_tag_sand_table).setVisibility(info.isSandTable() ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.home_tv_price)).setText(info.getUnitPrice());
        View phone = row.findViewById(R.id.home_tv_phone);
        phone.setVisibility(TextUtils.isEmpty(info.getPhone()) ? View.GONE : View.VISIBLE);
        phone.setOnClickListener(click);
    }

    @Override
    void onClickItem(View view, EstateRecommendBuildingInfo info) {
        if (mListener == null) return;
        if (view.getId() == R.id.home_tv_phone) {
            mListener.onCallPhone(info.getPhone());
        } else {
            mListener.onClickRecommendBuilding(info);
        }
    }
}
