/*
 * Persists the search history in Realm as SearchRealm records and reads it back as SearchKeywords,
 * copying only the keyword and url.
 */
package cn.calsavan.common.helper;

import cn.calsavan.model.SearchKeywords;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.realm.SearchRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SearchRealmHelper {

    final static String TAG = "SearchRealmHelper";

    /**
     * 更新Realm数据库保存的历史搜索关键字
     */
    public static void refreshHistorySearchList(List<SearchKeywords> list) {
        // Records are built outside the transaction. The transaction then deletes every stored
        // entry and copies in the new ones, so the store ends up matching the given list, and an
        // empty list clears it.
        final List<SearchRealm> historySearchRealmList = new ArrayList<>();
        for (SearchKeywords keywords : list) {
            SearchRealm searchRealm = new SearchRealm(keywords.getKeyword(), keywords.getUrl());
            historySearchRealmList.add(searchRealm);
        }
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(SearchRealm.class);
                realm.copyToRealm(historySearchRealmList);
            }
        });
    }

    /**
     * 查询realm中保存的历史搜索关键字
     */
    public static List<SearchKeywords> getHistorySearchList() {
        List<SearchKeywords> list = new ArrayList<>();
        Realm realm = RealmUtils.getInstance();
        // Results are copied into plain SearchKeywords inside the transaction, so the returned
        // list does not depend on the Realm instance afterwards.
        realm.beginTransaction();
        RealmResults<SearchRealm> results = realm.where(SearchRealm.class).findAll();
        for (SearchRealm searchRealm : results) {
            list.add(new SearchKeywords(searchRealm.getKeyword(), searchRealm.getUrl()));
        }
        realm.commitTransaction();
        return list;
    }

}
