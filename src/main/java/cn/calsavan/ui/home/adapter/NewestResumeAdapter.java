/*
 * Binds newest resume records to RecyclerView rows. refresh copies the caller's list and redraws
 * every row. onBindViewHolder loads the photo through GlideUtils, writes the text fields and
 * installs a click handler. The handler reports the row's current position to the listener set
 * with setOnClickNewestResumeListener; a position is only meaningful against the list last given
 * to refresh.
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
import cn.calsavan.model.NewestResume;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Newest resume rows: round photo, name, expected salary, sex, age, work years, education, and the
 * expected position and location. A row click reports its position.
 */
public class NewestResumeAdapter extends RecyclerView.Adapter<NewestResumeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy. refresh clears it before adding, so rows from an earlier refresh
     * never remain.
     */
    private List<NewestResume> mResumeList = new ArrayList<>();
    private OnClickNewestResumeListener mListener;

    public NewestResumeAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_newest_resume, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewestResume resume = mResumeList.get(position);
        // The photo is loaded as a circle, and every text field is set on each bind, so a recycled
        // row is fully overwritten with the new resume.
        GlideUtils.loadCircle(mContext, 44, 44, resume.getPhotoUrl(), holder.mPhotoIV);
        holder.mNameTV.setText(resume.getName());
        holder.mSalaryTV.setText(resume.getExpectSalary());
        holder.mSexTV.setText(resume.getSex());
        holder.mAgeTV.setText(resume.getAge());
        holder.mWorkYearsTV.setText(resume.getWorkYears());
        holder.mEducationTV.setText(resume.getEducation());
        holder.mPositionTV.setText(resume.getExpectPosition());
        holder.mLocationTV.setText(resume.getExpectLocation());
        // The current adapter position is read on click because the bound position can go stale
        // after rows change. The click is dropped when that position is NO_POSITION or no listener
        // is set.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResumeList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<NewestResume> resumeList) {
        mResumeList.clear();
        if (resumeList != null) {
            mResumeList.addAll(resumeList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickNewestResumeListener(OnClickNewestResumeListener listener) {
        mListener = listener;
    }

    public interface OnClickNewestResumeListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhotoIV;
        TextView mNameTV, mSalaryTV, mSexTV, mAgeTV, mWorkYearsTV, mEducationTV, mPositionTV, mLocationTV;

        /**
         * Each of the nine views is found once here and reused on every bind of this holder. An id
         * missing from item_newest_resume leaves a null field, and binding then fails.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mPhotoIV = itemView.findViewById(R.id.iv_photo);
            mNameTV = itemView.findViewById(R.id.tv_name);
            mSalaryTV = itemView.findViewById(R.id.tv_salary);
            mSexTV = itemView.findViewById(R.id.tv_sex);
            mAgeTV = itemView.findViewById(R.id.tv_age);
            mWorkYearsTV = itemView.findViewById(R.id.tv_work_years);
            mEducationTV = itemView.findViewById(R.id.tv_education);
            mPositionTV = itemView.findViewById(R.id.tv_position);
            mLocationTV = itemView.findViewById(R.id.tv_location);
        }
    }
}
