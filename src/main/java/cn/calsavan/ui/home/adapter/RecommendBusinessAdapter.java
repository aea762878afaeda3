/*
 * Binds recommended businesses to RecyclerView rows. refresh copies the caller's list and redraws
 * every row. onBindViewHolder fills the logo and texts, toggles four tags and the call button, and
 * installs two click handlers. A row tap goes to onClickRecommendBusiness and a call tap goes to
 * onCallPhone. Both callbacks belong to the one listener set with
 * setOnClickRecommendBusinessListener, read at click time.
 */
package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.model.BusinessInfo;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended business rows: logo, name with top and enterprise tags, address, distance with
 * panorama and video tags, and a call button when the business has a phone. A row click and a
 * call click each report the row's position.
 */
public class RecommendBusinessAdapter extends RecyclerView.Adapter<RecommendBusinessAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy of the rows. Positions passed to the listener index this list, which
     * keeps the order of the list last given to refresh.
     */
    private List<BusinessInfo> mBusinessList = new ArrayList<>();
    private OnClickRecommendBusinessListener mListener;

    public RecommendBusinessAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_business, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BusinessInfo business = mBusinessList.get(position);
        GlideUtils.loadRound(mContext, 4, business.getShowLogoUrl(), holder.mLogoIV);
        holder.mNameTV.setText(business.getBusinessName());
        // Each tag is shown or hidden on every bind. Setting only VISIBLE would leave a recycled
        // row showing tags from a previous business.
        holder.mTopTV.setVisibility(business.isTop() ? View.VISIBLE : View.GONE);
        holder.mEnterpriseTV.setVisibility(business.isEnterprise() ? View.VISIBLE : View.GONE);
        holder.mAddressTV.setText(business.getAddress());
        holder.mDistanceTV.setText(business.getDistance());
        holder.mFullViewTV.setVisibility(business.isShowFullView() ? View.VISIBLE : View.GONE);
        holder.mVideoTV.setVisibility(business.isShowVideo() ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null and empty alike, so a business with no phone gets no call
        // button. A GONE view takes no clicks, so onCallPhone fires only for rows that have a
        // phone.
        holder.mPhoneIV.setVisibility(TextUtils.isEmpty(business.getPhone()) ? View.GONE : View.VISIBLE);
        // The row position is read when tapped. A tap while positions are invalid after a refresh,
        // or with no listener set, is ignored.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClickRecommendBusiness(v, pos);
            }
        });
        // onCallPhone receives only the position, so the listener must look up the phone in the
        // list it passed to refresh.
        holder.mPhoneIV.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onCallPhone(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBusinessList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<BusinessInfo> businessList) {
        mBusinessList.clear();
        if (businessList != null) {
            mBusinessList.addAll(businessList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        mListener = listener;
    }

    public interface OnClickRecommendBusinessListener {
        void onClickRecommendBusiness(View view, int position);

        void onCallPhone(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mLogoIV, mPhoneIV;
        TextView mNameTV, mTopTV, mEnterpriseTV, mAddressTV, mDistanceTV, mFullViewTV, mVideoTV;

        /**
         * The views are found once per holder. mPhoneIV is also the click target for calls, so
         * iv_phone must exist in the row layout or binding fails.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mLogoIV = itemView.findViewById(R.id.iv_logo);
            mPhoneIV = itemView.findViewById(R.id.iv_phone);
            mNameTV = itemView.findViewById(R.id.tv_name);
            mTopTV = itemView.findViewById(R.id.tv_tag_top);
            mEnterpriseTV = itemView.findViewById(R.id.tv_tag_enterprise);
            mAddressTV = itemView.findViewById(R.id.tv_address);
            mDistanceTV = itemView.findViewById(R.id.tv_distance);
            mFullViewTV = itemView.findViewById(R.id.tv_tag_full_view);
            mVideoTV = itemView.findViewById(R.id.tv_tag_video);
        }
    }
}
