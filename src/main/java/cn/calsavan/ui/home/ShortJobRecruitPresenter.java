package cn.calsavan.ui.home;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.ShortJobInfo;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.ShortJobInfoAdapter;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the short-term recruit (一句话招聘) list with a no-data text in its place when there is
 * nothing to show. The click callback passes the ShortJobInfo model, not the position.
 */
public class ShortJobRecruitPresenter {

    private Activity mContext;
    private RecyclerView mJobRecruitRecycler;
    private TextView mNoDataTV;

    private List<ShortJobInfo> mShortJobRecruitList = new ArrayList<>();
    private ShortJobInfoAdapter mShortJobRecruitAdapter;

    public ShortJobRecruitPresenter(Activity context) {
        mContext = context;
    }

    /**
     * 创建一句话招聘列表视图. Must run before refreshShortJobRecruit, which uses the views found
     * here.
     */
    public View getShortJobRecruitView(List<ShortJobInfo> shortJobInfos) {
        View jobRecruitView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = jobRecruitView.findViewById(R.id.tv_no_data);
        mJobRecruitRecycler = jobRecruitView.findViewById(R.id.recycler_job_apply);
        mJobRecruitRecycler.setNestedScrollingEnabled(false);
        mJobRecruitRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mJobRecruitRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mShortJobRecruitAdapter = new ShortJobInfoAdapter(mContext);
        mJobRecruitRecycler.setAdapter(mShortJobRecruitAdapter);
        mShortJobRecruitAdapter.setOnClickOnSentenceListener((v, position) -> {
            if (mOnClickShortRecruitListener != null) {
                // The adapter holds mShortJobRecruitList, so the position indexes the same items.
                mOnClickShortRecruitListener.onClickShortRecruit(mShortJobRecruitList.get(position));
            }
        });
        refreshShortJobRecruit(shortJobInfos);
        return jobRecruitView;
    }

    /**
     * 刷新一句话招聘列表; null or empty shows the no-data text.
     */
    public void refreshShortJobRecruit(List<ShortJobInfo> shortJobInfos) {
        if (shortJobInfos == null || shortJobInfos.isEmpty()) {
            mJobRecruitRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mJobRecruitRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Copied so later changes to the caller's list do not affect click lookups.
            mShortJobRecruitList.clear();
            mShortJobRecruitList.addAll(shortJobInfos);
            mShortJobRecruitAdapter.refresh(mShortJobRecruitList);
        }
    }


    private OnClickShortRecruitListener mOnClickShortRecruitListener;

    public void setOnClickShortRecruitListener(OnClickShortRecruitListener onClickShortRecruitListener) {
        mOnClickShortRecruitListener = onClickShortRecruitListener;
    }

    public interface OnClickShortRecruitListener {
        /**
         * 点击一句话招聘item
         */
        void onClickShortRecruit(ShortJobInfo shortJobInfo);
    }

}
