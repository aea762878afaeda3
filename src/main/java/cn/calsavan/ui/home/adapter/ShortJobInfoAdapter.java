/*
 * Binds one-sentence job records to RecyclerView rows of plain text. refresh copies the caller's
 * list and redraws every row. onBindViewHolder writes the four text fields and installs a click
 * handler. That handler passes the row's current position to the listener set with
 * setOnClickOneSentenceListener, read at click time.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.model.ShortJobInfo;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-sentence recruitment or application rows: the sentence, then contact, phone and publish
 * date. A row click reports its position.
 */
public class ShortJobInfoAdapter extends RecyclerView.Adapter<ShortJobInfoAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy, refilled by refresh. A reported position indexes the list last
     * passed in, in its order.
     */
    private List<ShortJobInfo> mShortJobList = new ArrayList<>();
    private OnClickOneSentenceListener mListener;

    public ShortJobInfoAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_short_job_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShortJobInfo info = mShortJobList.get(position);
        // All four texts are set on every bind, so a recycled row shows nothing from its previous
        // record. The phone is only displayed here; no call action is attached.
        holder.mTitleTV.setText(info.getTitle());
        holder.mContactTV.setText(info.getContact());
        holder.mPhoneTV.setText(info.getPhone());
        holder.mDateTV.setText(info.getPublishDate());
        // The position comes from the holder when clicked, so rows moved since binding report
        // their current index. NO_POSITION or a missing listener drops the click.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<ShortJobInfo> shortJobList) {
        mShortJobList.clear();
        if (shortJobList != null) {
            mShortJobList.addAll(shortJobList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickOneSentenceListener(OnClickOneSentenceListener listener) {
        mListener = listener;
    }

    public interface OnClickOneSentenceListener {
        void onClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTV, mContactTV, mPhoneTV, mDateTV;

        /**
         * These lookups run once per holder and are reused on every bind. Each id must exist in
         * item_short_job_info.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mContactTV = itemView.findViewById(R.id.tv_contact);
            mPhoneTV = itemView.findViewById(R.id.tv_phone);
            mDateTV = itemView.findViewById(R.id.tv_date);
        }
    }
}
