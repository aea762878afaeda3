package cn.calsavan.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.model.ShortJobInfo;
import cn.calsavan.platform.R;

import java.util.List;

/**
 * Builds the short-term recruit (一句话招聘) list with a no-data text in its place when there is
 * nothing to show. The click callback passes the ShortJobInfo model, not the position.
 */
public class ShortJobRecruitPresenter extends ModelListPresenter<ShortJobInfo> {

    private OnClickShortRecruitListener mOnClickShortRecruitListener;

    public ShortJobRecruitPresenter(Activity context) {
        super(context);
    }

    /**
     * 创建一句话招聘列表视图. Must run before refreshShortJobRecruit, which uses the views found
     * here.
     */
    public View getShortJobRecruitView(List<ShortJobInfo> shortJobInfos) {
        return createView(shortJobInfos);
    }

    /**
     * 刷新一句话招聘列表; null or empty shows the no-data text.
     */
    public void refreshShortJobRecruit(List<ShortJobInfo> shortJobInfos) {
        refresh(shortJobInfos);
    }

    public void setOnClickShortRecruitListener(OnClickShortRecruitListener onClickShortRecruitListener) {
        mOnClickShortRecruitListener = onClickShortRecruitListener;
    }

    public interface OnClickShortRecruitListener {
        /**
         * 点击一句话招聘item
         */
        void onClickShortRecruit(ShortJobInfo shortJobInfo);
    }

    @Override
    int itemLayout() {
        return R.layout.item_short_job_info;
    }

    /**
     * The row of ShortJobInfoAdapter: the sentence, then contact, phone and publish date.
     */
    @Override
    void bind(View row, ShortJobInfo info, View.OnClickListener click) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) row.findViewById(R.id.tv_contact)).setText(info.getContact());
        ((TextView) row.findViewById(R.id.tv_phone)).setText(info.getPhone());
        ((TextView) row.findViewById(R.id.tv_date)).setText(info.getPublishDate());
    }

    @Override
    void onClickItem(View view, ShortJobInfo info) {
        if (mOnClickShortRecruitListener != null) {
            mOnClickShortRecruitListener.onClickShortRecruit(info);
        }
    }
}
