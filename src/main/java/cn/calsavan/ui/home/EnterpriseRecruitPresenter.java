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
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.JobEnterpriseRecruit;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the enterprise recruit (企业招聘) list with a no-data text in its place when there is
 * nothing to show. The click callback passes the JobEnterpriseRecruit model, not the position.
 */
public class EnterpriseRecruitPresenter {

    private Activity mContext;
    private RecyclerView mRecruitRecycler;
    private TextView mNoDataTV;

    private List<JobEnterpriseRecruit> mRecruitList = new ArrayList<>();
    private EnterpriseRecruitAdapter mRecruitAdapter;

    public EnterpriseRecruitPresenter(Activity context) {
        mContext = context;
    }

    /**
     * 创建企业招聘列表视图. Must run before refreshEnterpriseRecruit, which uses the views found
     * here.
     */
    public View getEnterpriseRecruitView(List<JobEnterpriseRecruit> enterpriseRecruits) {
        View recruitView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = recruitView.findViewById(R.id.tv_no_data);
        mRecruitRecycler = recruitView.findViewById(R.id.recycler_job_apply);
        mRecruitRecycler.setNestedScrollingEnabled(false);
        mRecruitRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build();
        mRecruitRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mRecruitAdapter = new EnterpriseRecruitAdapter(mContext);
        mRecruitRecycler.setAdapter(mRecruitAdapter);
        mRecruitAdapter.setOnClickRecruitListener((v, position) -> {
            if (mOnClickEnterpriseRecruitListener != null) {
                mOnClickEnterpriseRecruitListener.onClickEnterpriseRecruit(mRecruitList.get(position));
            }
        });
        refreshEnterpriseRecruit(enterpriseRecruits);
        return recruitView;
    }

    /**
     * 刷新企业招聘列表; null or empty shows the no-data text.
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> enterpriseRecruits) {
        if (enterpriseRecruits == null || enterpriseRecruits.isEmpty()) {
            mRecruitRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mRecruitRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Copied so later changes to the caller's list do not affect click lookups; the
            // adapter shows the same items in the same order, so positions match.
            mRecruitList.clear();
            mRecruitList.addAll(enterpriseRecruits);
            mRecruitAdapter.refresh(mRecruitList);
        }
    }


    private OnClickEnterpriseRecruitListener mOnClickEnterpriseRecruitListener;

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener onClickEnterpriseRecruitListener) {
        mOnClickEnterpriseRecruitListener = onClickEnterpriseRecruitListener;
    }

    public interface OnClickEnterpriseRecruitListener {
        /**
         * 点击企业招聘item
         */
        void onClickEnterpriseRecruit(JobEnterpriseRecruit enterpriseRecruit);
    }


    /**
     * One row per job: title with the top and urgent tags, salary, then position, work years and
     * education.
     */
    private static class EnterpriseRecruitAdapter extends RecyclerView.Adapter<EnterpriseRecruitAdapter.RecruitHolder> {

        private Context mContext;
        private final List<JobEnterpriseRecruit> mList = new ArrayList<>();
        private OnClickItemListener mListener;

        EnterpriseRecruitAdapter(Context context) {
            mContext = context;
        }

        void refresh(List<JobEnterpriseRecruit> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        void setOnClickRecruitListener(OnClickItemListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public RecruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_enterprise_recruit, parent, false);
            return new RecruitHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecruitHolder holder, int position) {
            JobEnterpriseRecruit recruit = mList.get(position);
            holder.titleTV.setText(recruit.getTitle());
            holder.topTV.setVisibility(recruit.isTop() ? View.VISIBLE : View.GONE);
            holder.urgentTV.setVisibility(recruit.isUrgent() ? View.VISIBLE : View.GONE);
            holder.salaryTV.setText(recruit.getSalary());
            String require = join(" | ", recruit.getPosition(), recruit.getWorkYears(), recruit.getEducation());
            holder.requireTV.setVisibility(TextUtils.isEmpty(require) ? View.GONE : View.VISIBLE);
            holder.requireTV.setText(require);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) mListener.onClickItem(v, pos);
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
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

        static class RecruitHolder extends RecyclerView.ViewHolder {
            TextView titleTV, topTV, urgentTV, salaryTV, requireTV;

            RecruitHolder(View view) {
                super(view);
                titleTV = view.findViewById(R.id.home_tv_title);
                topTV = view.findViewById(R.id.home_tv_tag_top);
                urgentTV = view.findViewById(R.id.home_tv_tag_urgent);
                salaryTV = view.findViewById(R.id.home_tv_salary);
                requireTV = view.findViewById(R.id.home_tv_require);
            }
        }
    }
}
