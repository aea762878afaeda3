package cn.calsavan.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.EstateResoldInfo;
import cn.calsavan.platform.R;

import java.util.List;

/**
 * Builds the resold-home (二手房) list with a no-data text in its place when there is nothing to
 * show. The click callback passes the EstateResoldInfo model, not the position.
 */
public class EstateResoldPresenter extends ModelListPresenter<EstateResoldInfo> {

    private OnClickResoldListener mOnClickResoldListener;

    public EstateResoldPresenter(Activity context) {
        super(context);
    }

    /**
     * 创建二手房列表视图. Must run before refreshResold, which uses the views found here.
     */
    public View getResoldView(List<EstateResoldInfo> resoldInfos) {
        return createView(resoldInfos);
    }

    /**
     * 刷新二手房列表; null or empty shows the no-data text.
     */
    public void refreshResold(List<EstateResoldInfo> resoldInfos) {
        refresh(resoldInfos);
    }

    public void setOnClickResoldListener(OnClickResoldListener onClickResoldListener) {
        mOnClickResoldListener = onClickResoldListener;
    }

    public interface OnClickResoldListener {
        /**
         * 点击二手房item
         */
        void onClickResold(EstateResoldInfo resoldInfo);
    }

    @Override
    int itemLayout() {
        return R.layout.home_item_estate_resold;
    }

    /**
     * One row per home: picture, title, rooms and area, community, feature tags, total and
     * average price.
     */
    @Override
    void bind(View row, EstateResoldInfo info, View.OnClickListener click) {
        GlideUtils.load(mContext, info.getResoldShowUrl(), (ImageView) row.findViewById(R.id.home_iv_cover));
        ((TextView) row.findViewById(R.id.home_tv_title)).setText(info.getTitle());
        setTextOrGone(row.findViewById(R.id.home_tv_room), join(" | ", info.getRoom(), info.getArea()));
        setTextOrGone(row.findViewById(R.id.home_tv_community), info.getCommunity());
        row.findViewById(R.id.home_tv_tag_full_view).setVisibility(info.isFullView() ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.home_tv_tag_video).setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.home_tv_price)).setText(info.getTotalPrice());
        ((TextView) row.findViewById(R.id.home_tv_average_price)).setText(info.getAveragePrice());
    }

    @Override
    void onClickItem(View view, EstateResoldInfo info) {
        if (mOnClickResoldListener != null) {
            mOnClickResoldListener.onClickResold(info);
        }
    }
}
