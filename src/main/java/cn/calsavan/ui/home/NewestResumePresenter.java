/*
 * Shows the newest resumes as a vertical list, or a no-data text when there are none, and forwards
 * item taps as NewestResume objects. getResumeView must run before refreshResume, because it
 * creates the recycler, the text view and the adapter that refreshResume uses. Incoming data is
 * copied into mResumeList. The adapter and the click handler both index that one list, so a tapped
 * position maps to the item shown.
 */
package cn.calsavan.ui.home;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.NewestResume;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.NewestResumeAdapter;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewestResumePresenter {

    private Activity mContext;
    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;


    /**
     * Owned list, refilled in place rather than replaced, so the adapter and the click lambda
     * always see the same instance.
     */
    private List<NewestResume> mResumeList = new ArrayList<>();
    private NewestResumeAdapter mResumeAdapter;

    public NewestResumePresenter(Activity context) {
        mContext = context;
    }


    /**
     * 创建最新简历列表视图
     */
    public View getResumeView(List<NewestResume> newestResumes) {
        View jobApplyView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = jobApplyView.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = jobApplyView.findViewById(R.id.recycler_job_apply);
        // With nested scrolling off, the recycler does not take part in nested scrolling with its
        // parent; FullyLinearLayoutManager lays out the rows vertically.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Dashed horizontal divider between rows, using the shared divider color and the given
        // dash lengths.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mJobApplyRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mResumeAdapter = new NewestResumeAdapter(mContext);
        mJobApplyRecycler.setAdapter(mResumeAdapter);
        mResumeAdapter.setOnClickNewestResumeListener((v, position) -> {
            if (mOnClickNewestResumeListener != null) {
                // The position indexes mResumeList, which matches the adapter's rows only because
                // refreshResume hands the adapter that same list.
                mOnClickNewestResumeListener.onClickNewestResume(mResumeList.get(position));
            }
        });
        // The initial fill goes through refreshResume, so a null or empty first list already shows
        // the no-data text.
        refreshResume(newestResumes);
        return jobApplyView;
    }

    /**
     * 刷新简历列表
     */
    public void refreshResume(List<NewestResume> newestResumes) {
        // For null or empty input, only visibility changes: mResumeList and the adapter keep their
        // previous items, hidden.
        if (newestResumes == null || newestResumes.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mJobApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Clear then addAll, rather than appending; for example, a refresh with 3 items
            // followed by one with 2 leaves exactly those 2.
            mResumeList.clear();
            mResumeList.addAll(newestResumes);
            mResumeAdapter.refresh(mResumeList);
        }
    }


    /**
     * 点击最新简历item
     */
    private OnClickNewestResumeListener mOnClickNewestResumeListener;

    public void setOnClickNewestResumeListener(OnClickNewestResumeListener onClickNewestResumeListener) {
        mOnClickNewestResumeListener = onClickNewestResumeListener;
    }

    public interface OnClickNewestResumeListener {
        /**
         * 点击最新简历item
         */
        void onClickNewestResume(NewestResume newestResume);
    }

}
