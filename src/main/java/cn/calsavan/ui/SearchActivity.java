/*
 * Lets the user run a web search by joining a category's search URL with an encoded keyword and
 * opening the result in LoadActivity. Categories and hot keywords come from two server calls
 * started in initView. The first category loaded becomes the default prefix in mSearchUrlBuilder,
 * and tapping another category replaces it. Typed searches go into an in-memory history list
 * capped at ten, which is persisted through SearchRealmHelper and then reloaded from it to redraw
 * the history tags. Hot tags skip the prefix and open their own URL.
 */
package cn.calsavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.base.BaseActivity;
import cn.calsavan.common.helper.SearchRealmHelper;
import cn.calsavan.function.util.Logger;
import cn.calsavan.model.SearchKeywords;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.dynamic.widget.VerticalDividerItemDecoration;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.nativeui.server.resp.HotSearchResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.SearchKeywordsAdapter;
import cn.calsavan.ui.widget.SearchFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick a category, whose search URL becomes the prefix, then type or tap a keyword; LoadActivity
 * opens prefix plus the encoded keyword.
 */
public class SearchActivity extends BaseActivity {

    private final String TAG = SearchActivity.class.getSimpleName();

    private Context mContext;
    private ImageView mBackIV;
    private EditText mSearchET;
    private TextView mSearchTV;
    private SearchKeywordsAdapter mSearchKeywordsAdapter;
    private RecyclerView mSearchKeywordsRecycler;

    private List<SearchKeywords> mSearchKeywordsList = new ArrayList<>();
    /**
     * Mirrors the stored history. refreshHistorySearchTag reloads it from SearchRealmHelper, and
     * refreshHistorySearchCache edits it before it is written back.
     */
    private List<SearchKeywords> mHistoryKeywordsList = new ArrayList<>();

    private List<SearchKeywords> mHotKeywordsList = new ArrayList<>();

    private SearchFlowLayout mHistorySearchFlowLayout;
    private SearchFlowLayout mHotSearchFlowLayout;

    /**
     * Holds the current category's search URL. It stays empty until categories load or one is
     * tapped, and every prefix-based search checks for empty before building an address.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void registerStores() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts with an empty search box and history reloaded from
        // storage, so the tags reflect what was last saved.
        mSearchET.clearFocus();
        mSearchET.setText("");
        refreshHistorySearchTag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealmUtils.close();
    }

    private void initView() {
        LinearLayout rootLayout = getView(R.id.layout_root);
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mBackIV = getView(R.id.iv_back);
        mBackIV.setOnClickListener(v -> {
            finish();
        });
        mSearchET = getView(R.id.et_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchTV = getView(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mSearchUrlBuilder.toString())) {
                Toast.makeText(mContext, "请先选择分类", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mSearchET.getText().toString())) {
                Toast.makeText(mContext, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            // 满足条件，调用搜索
            refreshHistorySearchCache(new SearchKeywords(mSearchET.getText().toString(), ""));
            // Order matters here: the cache is updated, written to storage, and then reloaded, so
            // the tags show exactly what was stored.
            SearchRealmHelper.refreshHistorySearchList(mHistoryKeywordsList);
            refreshHistorySearchTag();
            // 分类url保持不变，关键词只拼接到本次打开的地址
            LoadActivity.open(SearchActivity.this, mSearchUrlBuilder.toString() + Uri.encode(mSearchET.getText().toString()));
        });

        // searchKeywords: search type
        mSearchKeywordsRecycler = getView(R.id.recycler_search_keywords);
        mSearchKeywordsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext).space(48).build();
        mSearchKeywordsRecycler.addItemDecoration(decoration);

        mSearchKeywordsAdapter = new SearchKeywordsAdapter(mContext);
        mSearchKeywordsRecycler.setAdapter(mSearchKeywordsAdapter);
        mSearchKeywordsAdapter.setOnClickKeywordListener((position, keywords) -> {
            // The builder is cleared before appending so it holds just the tapped category's URL,
            // not a concatenation of earlier picks.
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(keywords.getUrl());
            mSearchKeywordsAdapter.selectKeyword(position);
        });

        // 请求功能列表
        initSearchKeywords();

        // init search history
        mHistorySearchFlowLayout = getView(R.id.flowLayout_history_search);
        // Unlike the search button, a history tap needs no typed text, only a chosen category.
        mHistorySearchFlowLayout.setOnClickSearchTagListener(keywords -> {
            if (TextUtils.isEmpty(mSearchUrlBuilder.toString())) {
                Toast.makeText(mContext, "请先选择分类", Toast.LENGTH_SHORT).show();
                return;
            }
            String historyKey = keywords.getKeyword();
            if (!TextUtils.isEmpty(historyKey)) {
                // Uses the same prefix-plus-encoded form as the search button: with prefix P and
                // keyword "green tea" the address is P + "green%20tea". A history tap does not
                // reorder the history.
                LoadActivity.open(SearchActivity.this, mSearchUrlBuilder.toString() + Uri.encode(historyKey));
            }
        });

        // init hot search
        mHotSearchFlowLayout = getView(R.id.flowLayout_hot_search);
        mHotSearchFlowLayout.setOnClickSearchTagListener(keywords -> {
            Logger.i(TAG + ", hot url=" + keywords.getUrl() + "  hotKey=" + keywords.getKeyword());
            // The hot entry's URL is opened as is; the selected category and the typed text play
            // no part.
            LoadActivity.open(SearchActivity.this, keywords.getUrl());
        });

        initHotSearchKeywords();
    }

    /**
     * 更新搜索历史记录缓存（内存）
     */
    public void refreshHistorySearchCache(SearchKeywords keywords) {
        // 取keyword和url作对比，如果已有相同记录则将其移到列表末尾（最新）
        int existPosition = -1;
        // Scans linearly for the first entry equal in both keyword and URL, so the same word under
        // another URL counts as a new entry.
        for (int i = 0; i < mHistoryKeywordsList.size(); i++) {
            SearchKeywords history = mHistoryKeywordsList.get(i);
            if (keywords.getKeyword().equals(history.getKeyword())
                    && keywords.getUrl().equals(history.getUrl())) {
                existPosition = i;
                break;
            }
        }
        if (existPosition != -1) {
            // 重复记录，移到末尾
            mHistoryKeywordsList.add(keywords);
            // The new entry is appended first, so existPosition still points at the old copy. For
            // example, searching a again on [a, b, c] gives [a, b, c, a] and then [b, c, a].
            mHistoryKeywordsList.remove(existPosition);
        } else {
            // 新增记录, 检查记录是否超出规定条数，超过则删掉最久远的一条
            mHistoryKeywordsList.add(keywords);
            int maxCount = 10;
            if (mHistoryKeywordsList.size() > maxCount) {
                // At most one entry is added per call, so removing index 0 keeps the size at ten.
                // For example, when k11 arrives, the oldest entry k1 is dropped.
                mHistoryKeywordsList.remove(0);
            }
        }
    }

    private void initHotSearchKeywords() {
        final HNHomeClientFactory clientFactory = new HNHomeClientFactory();
        clientFactory.getHotSearchList(new HNCallback<List<HotSearchResp>, HNError>() {
            @Override
            public void onSuccess(List<HotSearchResp> result) {
                // Hot entries are appended to mHotKeywordsList, which nothing here clears; the
                // request is made once, from initView.
                for (HotSearchResp resp : result) {
                    SearchKeywords hotSearch = new SearchKeywords(resp.getKeyword(), resp.getUrl());
                    mHotKeywordsList.add(hotSearch);
                }
                mHotSearchFlowLayout.addTagViewList(mHotKeywordsList, false);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshHistorySearchTag() {
        mHistoryKeywordsList.clear();
        // Replaces the whole cache with the stored list, so any entries that were never persisted
        // are dropped.
        mHistoryKeywordsList.addAll(SearchRealmHelper.getHistorySearchList());
        mHistorySearchFlowLayout.addTagViewList(SearchRealmHelper.getHistorySearchList(), true);
    }

    private void logSearchList(List<SearchKeywords> list) {
        for (int i = 0; i < list.size(); i++) {
            Logger.i(TAG + ", i=" + i + " history=" + list.get(i).getKeyword());
        }
    }


    private void initSearchKeywords() {
        HNClientFactory clientFactory = new HNClientFactory();
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> result) {
                for (FuncResp resp : result) {
                    // Only functions with a non-empty code become categories. The name is what is
                    // shown, and searchUrl becomes the prefix when that category is picked.
                    if (!TextUtils.isEmpty(resp.getCode())) {
                        SearchKeywords keywords = new SearchKeywords(resp.getName(), resp.getSearchUrl());
                        mSearchKeywordsList.add(keywords);
                    }
                }
                mSearchKeywordsAdapter.refresh(mSearchKeywordsList);
                // The prefix is reset to the first category's URL on every load. If no function
                // qualified, it stays empty, and both search and history taps prompt the user to
                // choose a category.
                mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
                if (!mSearchKeywordsList.isEmpty()) {
                    mSearchUrlBuilder.append(mSearchKeywordsList.get(0).getUrl());
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

}
