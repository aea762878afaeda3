/*
 * Shows a vertical list of short-term job applications, or a no-data text when the list is empty,
 * and reports a tapped item as its ShortJobInfo. getShortJobApplyView builds the recycler, text
 * view and adapter, then fills them. It must run before refreshShortJobApply, which uses all
 * three. Data is copied into mShortJobApplyList, and both the adapter and the click lambda read
 * that list, so a tap position matches the row shown.
 */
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

public class ShortJobApplyPresenter {

    private Activity mContext;
    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;


    /**
     * Owned list, refilled in place so the adapter and the click handler keep sharing this one
     * instance.
     */
    private List<ShortJobInfo> mShortJobApplyList = new ArrayList<>();
    private ShortJobInfoAdapter mShortJobApplyAdapter;

    public ShortJobApplyPresenter(Activity context) {
        mContext = context;
    }


    /**
     * 创建短期申请记录列表视图
     */
    public View getShortJobApplyView(List<ShortJobInfo> shortJobInfos) {
        View jobApplyView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = jobApplyView.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = jobApplyView.findViewById(R.id.recycler_job_apply);
        // Nested scrolling is switched off for the recycler, and FullyLinearLayoutManager lays out
        // its rows vertically.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Dashed divider between rows, in the shared divider color and with the given dash
        // lengths.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mJobApplyRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mShortJobApplyAdapter = new ShortJobInfoAdapter(mContext);
        mJobApplyRecycler.setAdapter(mShortJobApplyAdapter);
        // The adapter's click setter is named for one-sentence items, but here it delivers
        // short-job rows.
        mShortJobApplyAdapter.setOnClickOneSentenceListener((v, position) -> {
            if (mOnClickShortApplyListener != null) {
                // The position is resolved against mShortJobApplyList, the same list the adapter
                // was given, so it points at the tapped record.
                mOnClickShortApplyListener.onClickShortApply(mShortJobApplyList.get(position));
            }
        });
        // Initial data goes through the same refresh path, so an empty first list shows the
        // no-data text straight away.
        refreshShortJobApply(shortJobInfos);
        return jobApplyView;
    }

    /**
     * 刷新短期申请记录
     */
    public void refreshShortJobApply(List<ShortJobInfo> shortJobInfos) {
        // Null and empty input are treated alike: only visibility changes, and the list and
        // adapter keep their old rows, hidden.
        if (shortJobInfos == null || shortJobInfos.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mJobApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // The list is replaced, not appended to. For example, 4 old rows refreshed with 1 new
            // record leave a single row.
            mShortJobApplyList.clear();
            mShortJobApplyList.addAll(shortJobInfos);
            mShortJobApplyAdapter.refresh(mShortJobApplyList);
        }
    }


    /**
     * 点击短期申请记录item
     */
    private OnClickShortApplyListener mOnClickShortApplyListener;

    public void setOnClickShortApplyListener(OnClickShortApplyListener onClickShortApplyListener) {
        mOnClickShortApplyListener = onClickShortApplyListener;
    }

    public interface OnClickShortApplyListener {
        /**
         * 点击短期申请item
         */
        void onClickShortApply(ShortJobInfo shortJobInfo);
    }

}
