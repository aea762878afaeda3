/*
 * Binds yellow pages entries to RecyclerView rows. refresh copies the caller's list and redraws
 * every row. onBindViewHolder loads the picture, writes the texts, shows the call button only when
 * there is a phone, and installs two click handlers. A row tap reaches onClickYellowBook and a
 * call tap reaches onCallPhone. Both callbacks belong to the one listener set with
 * setOnClickYellowBookListener, which is read when the tap happens.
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
import cn.calsavan.model.YellowBook;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Yellow pages rows: picture, title, type, address, and a call button when the entry has a
 * phone. A row click and a call click each report the row's position.
 */
public class YellowBookAdapter extends RecyclerView.Adapter<YellowBookAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy. Positions given to the listener index this list, which keeps the
     * order of the list last passed to refresh.
     */
    private List<YellowBook> mYellowBookList = new ArrayList<>();
    private OnClickYellowBookListener mListener;

    public YellowBookAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yellow_book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        YellowBook book = mYellowBookList.get(position);
        GlideUtils.loadRound(mContext, 4, book.getYellowBookShowUrl(), holder.mImageIV);
        holder.mTitleTV.setText(book.getTitle());
        holder.mTypeTV.setText(book.getType());
        holder.mAddressTV.setText(book.getAddress());
        // Visibility is set on every bind, so a recycled row drops the button of an earlier entry.
        // A null or empty phone hides it, and a hidden button cannot be tapped.
        holder.mPhoneIV.setVisibility(TextUtils.isEmpty(book.getPhone()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClickYellowBook(v, pos);
            }
        });
        // Only the position is passed on, so the listener reads the phone from its own list. Taps
        // while the position is NO_POSITION, or with no listener set, are ignored.
        holder.mPhoneIV.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onCallPhone(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mYellowBookList.size();
    }

    /**
     * Replaces the rows with a copy of the list; null means no rows.
     */
    public void refresh(List<YellowBook> yellowBookList) {
        mYellowBookList.clear();
        if (yellowBookList != null) {
            mYellowBookList.addAll(yellowBookList);
        }
        notifyDataSetChanged();
    }

    public void setOnClickYellowBookListener(OnClickYellowBookListener listener) {
        mListener = listener;
    }

    public interface OnClickYellowBookListener {
        void onClickYellowBook(View view, int position);

        void onCallPhone(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIV, mPhoneIV;
        TextView mTitleTV, mTypeTV, mAddressTV;

        /**
         * Views are found once per holder. mPhoneIV carries the call handler, so iv_phone must
         * exist in item_yellow_book.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mImageIV = itemView.findViewById(R.id.iv_image);
            mPhoneIV = itemView.findViewById(R.id.iv_phone);
            mTitleTV = itemView.findViewById(R.id.tv_title);
            mTypeTV = itemView.findViewById(R.id.tv_type);
            mAddressTV = itemView.findViewById(R.id.tv_address);
        }
    }
}
