package cn.calsavan.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.model.SearchKeywords;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of search categories, one text chip each. The selected chip is highlighted; it starts
 * as the first one, which is the category the search page uses by default. A chip click reports
 * its position and keyword; the caller then selects it with selectKeyword.
 */
public class SearchKeywordsAdapter extends RecyclerView.Adapter<SearchKeywordsAdapter.ViewHolder> {

    private static final int COLOR_NORMAL = 0xFF38383B;
    private static final int COLOR_SELECTED = 0xFFFF5A5F;

    private Context mContext;
    private List<SearchKeywords> mKeywordsList = new ArrayList<>();
    private int mSelectedPosition = 0;
    private OnClickKeywordListener mListener;

    public SearchKeywordsAdapter(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_keywords, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchKeywords keywords = mKeywordsList.get(position);
        holder.mKeywordTV.setText(keywords.getKeyword());
        boolean selected = position == mSelectedPosition;
        holder.mKeywordTV.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        holder.mKeywordTV.setBackgroundColor(selected ? 0xFFF0F0F0 : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClickKeyword(pos, mKeywordsList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeywordsList.size();
    }

    /**
     * Replaces the chips with a copy of the list; null means no chips. The selection is kept.
     */
    public void refresh(List<SearchKeywords> keywordsList) {
        mKeywordsList.clear();
        if (keywordsList != null) {
            mKeywordsList.addAll(keywordsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Highlights the chip at position and clears the previous highlight.
     */
    public void selectKeyword(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnClickKeywordListener(OnClickKeywordListener listener) {
        mListener = listener;
    }

    public interface OnClickKeywordListener {
        void onClickKeyword(int position, SearchKeywords keywords);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mKeywordTV;

        ViewHolder(View itemView) {
            super(itemView);
            mKeywordTV = itemView.findViewById(R.id.tv_keyword);
        }
    }
}
