package cn.calsavan.ui.home;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.platform.R;
import cn.calsavan.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared part of the home's model lists: the view_job_apply page with dashed dividers, a
 * no-data text in place of an empty list, and one row per item. Clicks pass the item, not the
 * position.
 */
abstract class ModelListPresenter<T> {

    final Activity mContext;
    private RecyclerView mRecycler;
    private TextView mNoDataTV;

    // Copied so later changes to the caller's list do not affect click lookups; the adapter
    // shows this same list, so positions match.
    private final List<T> mList = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RowAdapter();

    ModelListPresenter(Activity context) {
        mContext = context;
    }

    /**
     * The row layout.
     */
    abstract int itemLayout();

    /**
     * Fills the row. The row reports clicks already; a view inside it can pass click on too.
     */
    abstract void bind(View row, T item, View.OnClickListener click);

    /**
     * A click on the row, or on a view given the click of bind, with that row's item.
     */
    abstract void onClickItem(View view, T item);

    /**
     * Builds the list view. Must run before refresh, which uses the views found here.
     */
    View createView(List<T> items) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mRecycler = view.findViewById(R.id.recycler_job_apply);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F}).build());
        mRecycler.setAdapter(mAdapter);
        refresh(items);
        return view;
    }

    /**
     * Shows the items; null or empty shows the no-data text and keeps the old rows.
     */
    void refresh(List<T> items) {
        boolean empty = items == null || items.isEmpty();
        mRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        mNoDataTV.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            mList.clear();
            mList.addAll(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    static void setTextOrGone(TextView textView, String text) {
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    /**
     * Joins the non-empty parts with the separator.
     */
    static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (builder.length() > 0) builder.append(separator);
            builder.append(part);
        }
        return builder.toString();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(mContext).inflate(itemLayout(), parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View.OnClickListener click = v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) onClickItem(v, mList.get(pos));
            };
            holder.itemView.setOnClickListener(click);
            bind(holder.itemView, mList.get(position), click);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
