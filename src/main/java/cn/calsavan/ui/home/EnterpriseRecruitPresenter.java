package cn.calsavan.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.model.JobEnterpriseRecruit;
import cn.calsavan.platform.R;

import java.util.List;

/**
 * Builds the enterprise recruit (企业招聘) list with a no-data text in its place when there is
 * nothing to show. The click callback passes the JobEnterpriseRecruit model, not the position.
 */
public class EnterpriseRecruitPresenter extends ModelListPresenter<JobEnterpriseRecruit> {

    private OnClickEnterpriseRecruitListener mOnClickEnterpriseRecruitListener;

    public EnterpriseRecruitPresenter(Activity context) {
        super(context);
    }

    /**
     * 创建企业招聘列表视图. Must run before refreshEnterpriseRecruit, which uses the views found
     * here.
     */
    public View getEnterpriseRecruitView(List<JobEnterpriseRecruit> enterpriseRecruits) {
        return createView(enterpriseRecruits);
    }

    /**
     * 刷新企业招聘列表; null or empty shows the no-data text.
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> enterpriseRecruits) {
        refresh(enterpriseRecruits);
    }

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener onClickEnterpriseRecruitListener) {
        mOnClickEnterpriseRecruitListener = onClickEnterpriseRecruitListener;
    }

    public interface OnClickEnterpriseRecruitListener {
        /**
         * 点击企业招聘item
         */
        void onClickEnterpriseRecruit(JobEnterpriseRecruit enterpriseRecruit);
    }

    @Override
    int itemLayout() {
        return R.layout.home_item_enterprise_recruit;
    }

    /**
     * One row per job: title with the top and urgent tags, salary, then position, work years and
     * education.
     */
    @Override
    void bind(View row, JobEnterpriseRecruit recruit, View.OnClickListener click) {
        ((TextView) row.findViewById(R.id.home_tv_title)).setText(recruit.getTitle());
        row.findViewById(R.id.home_tv_tag_top).setVisibility(recruit.isTop() ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.home_tv_tag_urgent).setVisibility(recruit.isUrgent() ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.home_tv_salary)).setText(recruit.getSalary());
        setTextOrGone(row.findViewById(R.id.home_tv_require),
                join(" | ", recruit.getPosition(), recruit.getWorkYears(), recruit.getEducation()));
    }

    @Override
    void onClickItem(View view, JobEnterpriseRecruit recruit) {
        if (mOnClickEnterpriseRecruitListener != null) {
            mOnClickEnterpriseRecruitListener.onClickEnterpriseRecruit(recruit);
        }
    }
}
