/*
 * A home-page module that shows a horizontal row of news categories above a vertical list of news
 * items for one city. The constructors call initView, which inflates the layout and wires both
 * RecyclerViews and their adapters. refreshLifeNewsTypeData and refreshLifeNewsData rebuild the
 * backing lists from server responses and pass them to the adapters. The adapter click callbacks
 * then map a clicked position back to an item in those same lists and forward its URL to the
 * listeners set from outside. Listeners can be set before or after loading, because each click
 * checks for null only when it happens.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.LifeNews;
import cn.calsavan.model.LifeNewsType;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.nativeui.dynamic.widget.VerticalDividerItemDecoration;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.LifeNewsResp;
import cn.calsavan.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.LifeNewsAdapter;
import cn.calsavan.ui.home.adapter.LifeNewsTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class LifeNewsLayout extends HomeModuleLayout {

    private final String TAG = LifeNewsLayout.class.getSimpleName();

    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private Context mContext;

    private OnClickNewsListener mOnClickNewsListener;
    private OnClickNewsTypeListener mOnClickTypeListener;

    private RecyclerView mLifeNewsTypeRecycler;
    private LifeNewsTypeAdapter mLifeNewsTypeAdapter;

    private RecyclerView mLifeNewsRecycler;
    private LifeNewsAdapter mLifeNewsAdapter;

    private HNHomeClientFactory homeClientFactory;

    /**
     * Backing lists indexed by adapter position in the click callbacks; they must hold the items
     * the adapters were last refreshed with, or a click would resolve to the wrong URL or go out
     * of range.
     */
    private List<LifeNewsType> mLifeNewsTypeList = new ArrayList<>();
    private List<LifeNews> mLifeNewsList = new ArrayList<>();

    public LifeNewsLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LifeNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LifeNewsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The context is kept for the adapters and for the resource and dp lookups below.
        mContext = context;
        homeClientFactory = new HNHomeClientFactory();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_life_news, this);

        mLifeNewsTypeRecycler = contentView.findViewById(R.id.recycler_life_news_type);
        mLifeNewsTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false));
        Paint typePaint = new Paint();
        // A transparent divider 10dp thick draws nothing, so it only acts as a fixed gap between
        // category items.
        typePaint.setColor(ResourceUtils.getColor(mContext, cn.calsavan.R.color.transparent));
        typePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        VerticalDividerItemDecoration verticalItemDecoration = new VerticalDividerItemDecoration.Builder(mContext).paint(typePaint).build();
        mLifeNewsTypeRecycler.addItemDecoration(verticalItemDecoration);
        mLifeNewsTypeAdapter = new LifeNewsTypeAdapter(mContext);
        mLifeNewsTypeRecycler.setAdapter(mLifeNewsTypeAdapter);
        mLifeNewsTypeAdapter.setOnClickNewsTypeListener((view, position) -> {
            if (mOnClickTypeListener != null) {
                // The position comes from the type adapter and is resolved against
                // mLifeNewsTypeList, the list last passed to mLifeNewsTypeAdapter.refresh.
                String url = mLifeNewsTypeList.get(position).getUrl();
                mOnClickTypeListener.onClickType(url);
            }
        });

        mLifeNewsRecycler = contentView.findViewById(R.id.recycler_life_news);
        // Nested scrolling is disabled, so scrolling of this list is not dispatched as nested
        // scroll to an enclosing scrolling parent.
        mLifeNewsRecycler.setNestedScrollingEnabled(false);
        mLifeNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f0f0f0));
        // A 0.5dp line in the color_f0f0f0 resource color separates the news rows.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();
        mLifeNewsRecycler.addItemDecoration(itemDecoration);
        mLifeNewsAdapter = new LifeNewsAdapter(mContext);
        mLifeNewsRecycler.setAdapter(mLifeNewsAdapter);
        mLifeNewsAdapter.setOnClickNewsListener((view, position) -> {
            if (mOnClickNewsListener != null) {
                String url = mLifeNewsList.get(position).getUrl();
                mOnClickNewsListener.onClickNews(url);
            }
        });

        mNoDataTV = contentView.findViewById(R.id.tv_no_data);
        mViewMoreTV = contentView.findViewById(R.id.tv_view_more);
    }

    /**
     * An empty or null url hides the label. Otherwise the label is shown and its click listener is
     * replaced with one that captures this url, so the most recent call decides which URL
     * onClickMore receives.
     */
    public void refreshMore(String url) {
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(VISIBLE);

            mViewMoreTV.setOnClickListener(view -> {
                if (mOnClickNewsListener != null) {
                    mOnClickNewsListener.onClickMore(url);
                }
            });
        }
    }

    /**
     * Requests the city's news items. Failure and an empty response both hide the list and show
     * the no-data text. On success the responses replace mLifeNewsList, and that same instance is
     * handed to the adapter.
     */
    public void refreshLifeNewsData(int cityId) {
        // Both outcomes only toggle visibility between the list and the no-data text. The previous
        // items stay in the list and adapter when a request fails or returns nothing.
        homeClientFactory.getLifeNewsList(cityId, new HNCallback<List<LifeNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mLifeNewsRecycler.setVisibility(GONE);
                mNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<LifeNewsResp> baseResponse) {
                if (baseResponse.isEmpty()) {
                    mLifeNewsRecycler.setVisibility(GONE);
                    mNoDataTV.setVisibility(VISIBLE);
                } else {
                    mLifeNewsRecycler.setVisibility(VISIBLE);
                    mNoDataTV.setVisibility(GONE);
                    // The list is cleared before refilling so that repeated refreshes replace the
                    // items instead of appending to them.
                    mLifeNewsList.clear();
                    for (LifeNewsResp lifeNewsResp : baseResponse) {
                        // Each response is copied into a LifeNews model field by field; the
                        // response's url is the value later handed to onClickNews.
                        LifeNews lifeNews = new LifeNews(lifeNewsResp.getTitle(), lifeNewsResp.getType(),
                                lifeNewsResp.getCommentNum(), lifeNewsResp.getPublishDate(),
                                lifeNewsResp.getLifeNewsShowUrl(), lifeNewsResp.getGroupImgResps(), lifeNewsResp.getUrl());
                        mLifeNewsList.add(lifeNews);
                    }
                    mLifeNewsAdapter.refresh(mLifeNewsList);
                }
            }
        });
    }

    /**
     * Unlike the news list, a failed or empty category request only hides the category row and
     * shows no no-data text.
     */
    public void refreshLifeNewsTypeData(int cityId) {
        homeClientFactory.getLifeNewsTypeList(cityId, new HNCallback<List<LifeNewsTypeResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mLifeNewsTypeRecycler.setVisibility(GONE);
            }

            @Override
            public void onSuccess(List<LifeNewsTypeResp> baseResponse) {
                if (baseResponse.isEmpty()) {
                    mLifeNewsTypeRecycler.setVisibility(GONE);
                } else {
                    mLifeNewsTypeRecycler.setVisibility(VISIBLE);
                    // The list is cleared and refilled as in refreshLifeNewsData, so type
                    // positions in the adapter line up with mLifeNewsTypeList.
                    mLifeNewsTypeList.clear();
                    for (LifeNewsTypeResp lifeNewsTypeResp : baseResponse) {
                        LifeNewsType lifeNewsType = new LifeNewsType(lifeNewsTypeResp.getType(), lifeNewsTypeResp.getUrl());
                        mLifeNewsTypeList.add(lifeNewsType);
                    }
                    mLifeNewsTypeAdapter.refresh(mLifeNewsTypeList);
                }
            }
        });
    }


    public void setOnClickNewsTypeListener(OnClickNewsTypeListener onClickTypeListener) {
        mOnClickTypeListener = onClickTypeListener;
    }

    public void setOnClickNewsListener(OnClickNewsListener onClickNewsListener) {
        mOnClickNewsListener = onClickNewsListener;
    }

    @Override
    public String moduleCode() {
        // Returns the fixed code "article" instead of the inherited value that
        // RecommendBusinessLayout keeps.
        return "article";
    }

    public interface OnClickNewsTypeListener {
        void onClickType(String url);
    }

    /**
     * onClickNews receives a news item's URL, and onClickMore receives the URL last given to
     * refreshMore.
     */
    public interface OnClickNewsListener {
        void onClickNews(String url);

        void onClickMore(String url);
    }
}
