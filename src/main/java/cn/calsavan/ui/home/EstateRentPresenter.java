package cn.calsavan.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.EstateRentInfo;
import cn.calsavan.platform.R;

import java.util.List;

/**
 * Builds the rental (出租房) list with a no-data text in its place when there is nothing to show.
 * The click callback passes the EstateRentInfo model, not the position.
 */
public class EstateRentPresenter extends ModelListPresenter<EstateRentInfo> {

    private OnClickRentListener mOnClickRentListener;

    public EstateRentPresenter(Activity context) {
        super(context);
    }

    /**
     * 创建出租房列表视图. Must run before refreshRent, which uses the views found here.
     */
    public View getRentView(List<EstateRentInfo> rentInfos) {
        return createView(rentInfos);
    }

    /**
     * 刷新出租房列表; null or empty shows the no-data text.
     */
    public void refreshRent(List<EstateRentInfo> rentInfos) {
        refresh(rentInfos);
    }

    public void setOnClickRentListener(OnClickRentListener onClickRentListener) {
        mOnClickRentListener = onClickRentListener;
    }

    public interface OnClickRentListener {
        /**
         * 点击出租房item
         */
        void onClickRent(EstateRentInfo rentInfo);
    }

    @Override
    int itemLayout() {
        return R.layout.home_item_estate_rent;
    }

    /**
     * One row per rental: picture, title, rent type with rooms and area, community with distance,
     * and the rent.
     */
    @Override
    void bind(View row, EstateRentInfo info, View.OnClickListener click) {
        GlideUtils.load(mContext, info.getEstateShowUrl(), (ImageView) row.findViewById(R.id.home_iv_cover));
        ((TextView) row.findViewById(R.id.home_tv_title)).setText(info.getTitle());
        setTextOrGone(row.findViewById(R.id.home_tv_room), join(" | ", info.getRentType(), info.getRoom(), info.getArea()));
        setTextOrGone(row.findViewById(R.id.home_tv_community), join("  ", info.getCommunity(), info.getDistance()));
        ((TextView) row.findViewById(R.id.home_tv_price)).setText(info.getUnitPrice());
    }

    @Override
    void onClickItem(View view, EstateRentInfo info) {
        if (mOnClickRentListener != null) {
            mOnClickRentListener.onClickRent(info);
        }
    }
}
