/*
 * Binds newest enterprise records to RecyclerView rows. refresh copies the caller's list and
 * redraws every row. onBindViewHolder fills the holder's cached logo and text views from one
 * record and installs a click handler. That handler forwards the row's current position to the
 * listener registered with setOnClickNewestEnterpriseListener, which is looked up at click time.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.NewestEnterprise;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Newest enterprise rows: logo, name, type, employees, industry and the number of open jobs. A row
 * click reports its position.
 */
public class NewestEnterpriseAdapter extends RecyclerView.Adapter<NewestEnterpriseAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Replaced as a whole by refresh. Later changes to the caller's list do not reach the adapter
     * until the next refresh.
     */
    private List<NewestEnterprise> mEnterpriseList = new ArrayList<>();
    private OnClickNewestEnterpriseListener mListener;

    public NewestEnterpriseAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_newest_enterprise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewestEnterprise enterprise = mEnterpriseList.get(position);
        // Every field is written on every bind, so a recycled row never keeps a logo or text from
        // the record it showed before.
        GlideUtils.loadRound(mContext, 4, enterprise.getLogoUrl(), holder.mLogoIV);
        holder.mNameTV.setText(enterprise.getEnterpriseName());
        holder.mTypeTV.setText(enterprise.getEnterpriseType());
        holder.mEmployeesTV.setText(enterprise.getEmployees());
        holder.mIndustryTV.setText(enterprise.getEnterpriseIndustry());
        holder.mJobNumTV.setText(enterprise.getJobNum());
        // The position is taken at click time. NO_POSITION, seen between a data change and the
        // next layout, and a missing listener both make the click do nothing.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEnterpriseList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<NewestEnterprise> enterpriseList) {
        mEnterpriseList.clear();
        if (enterpriseList != null) {
            mEnterpriseList.addAll(enterpriseList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickNewestEnterpriseListener(OnClickNewestEnterpriseListener listener) {
        mListener = listener;
    }

    public interface OnClickNewestEnterpriseListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mLogoIV;
        TextView mNameTV, mTypeTV, mEmployeesTV, mIndustryTV, mJobNumTV;

        /**
         * Views are looked up once per holder and reused across binds. Each id must exist in
         * item_newest_enterprise, or the field is null and binding fails.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mLogoIV = itemView.findViewById(R.id.iv_logo);
            mNameTV = itemView.findViewById(R.id.tv_name);
            mTypeTV = itemView.findViewById(R.id.tv_type);
            mEmployeesTV = itemView.findViewById(R.id.tv_employees);
            mIndustryTV = itemView.findViewById(R.id.tv_industry);
            mJobNumTV = itemView.findViewById(R.id.tv_job_num);
        }
    }
}
