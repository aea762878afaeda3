/*
 * Drives SearchActivity through Robolectric against the site whose base URL StandInSite gives. It
 * checks that a keyword search opens LoadActivity on the chosen category's page and that history
 * and hot-search taps reopen pages. It also checks that history keeps ten entries across screens
 * and that refused searches only show a toast. The helper open waits until five categories and two
 * hot searches are shown, searchFor types a keyword and taps search, and opened reads the URL of
 * the next started activity. Stored history is emptied after each test, so no test sees another's
 * searches.
 */
package cn.calsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsavan.business.API;
import cn.calsavan.common.helper.SearchRealmHelper;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Text color the tests expect on the selected category chip; any other color counts as
     * unselected.
     */
    private static final int SELECTED = 0xFFFF5A5F;
    private static String site;

    @BeforeClass
    public static void startServer() throws Exception {
        site = StandInSite.start().baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        // Empties the stored history, which outlives the activity; the second test counts exactly
        // ten entries and the third expects none.
        SearchRealmHelper.refreshHistorySearchList(Collections.emptyList());
        StandInSite.start();
    }

    @Test
    public void searchesUnderTheChosenCategoryAndHotSearchesOpenTheirPage() {
        Activity search = open();
        RecyclerView categories = search.findViewById(R.id.recycler_search_keywords);
        assertEquals("[头条, 二手, 黄页, 房产, 招聘]", texts(categories).toString());
        assertEquals(SELECTED, chip(categories, 0).getCurrentTextColor());

        // Before any chip is clicked, the first category is selected, so a keyword opens its page
        // with the keyword URI-encoded.
        assertEquals(site + "article.html?keywords=" + Uri.encode("电影"), searchFor(search, "电影"));
        chip(categories, 2).performClick();
        // The chip's color changes only after the looper runs, so the test waits before checking
        // both chips.
        StandInSite.idleUntil(() -> chip(categories, 2).getCurrentTextColor() == SELECTED);
        assertTrue(chip(categories, 0).getCurrentTextColor() != SELECTED);
        assertEquals(site + "huangye.html?keywords=" + Uri.encode("家政"), searchFor(search, "家政"));

        ViewGroup history = search.findViewById(R.id.flowLayout_history_search);
        // Newest first: the later search leads.
        assertEquals("[家政, 电影]", texts(history).toString());
        // Tapping the older entry searches it under the category selected now, so it opens the
        // huangye page rather than the article page it first opened.
        history.getChildAt(1).performClick();
        assertEquals(site + "huangye.html?keywords=" + Uri.encode("电影"), opened(search));

        ViewGroup hot = search.findViewById(R.id.flowLayout_hot_search);
        assertEquals("[租房, 招聘]", texts(hot).toString());
        hot.getChildAt(0).performClick();
        // A hot search opens its own page with the keyword left unencoded, whatever category is
        // selected.
        assertEquals(site + "search.html?keywords=租房", opened(search));
    }

    @Test
    public void historyKeepsTheLastTenWithARepeatMovedToTheEnd() {
        Activity search = open();
        // Eleven searches, k1 to k11, push k1 out of the ten-entry history. Searching k5 again
        // moves it to the newest end instead of adding a copy, so the list shown newest first runs
        // k5, then k11 down to k6, then k4 to k2.
        for (int i = 1; i <= 11; i++) {
            searchFor(search, "k" + i);
        }
        searchFor(search, "k5");
        String shown = "[k5, k11, k10, k9, k8, k7, k6, k4, k3, k2]";
        assertEquals(shown, texts(search.findViewById(R.id.flowLayout_history_search)).toString());

        // A new screen reads the same order back from storage, and the store itself holds exactly
        // ten.
        Activity again = open();
        assertEquals(shown, texts(again.findViewById(R.id.flowLayout_history_search)).toString());
        assertEquals(10, SearchRealmHelper.getHistorySearchList().size());
    }

    @Test
    public void refusedSearchesShowTheToasts() {
        Activity search = open();
        // An empty keyword is refused with a toast and starts nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // a site that answers nothing: no categories
        System.setProperty("calsavan.site.url", site + "gone/");
        // Re-initializing API after setting the property makes the new screen ask a path that
        // answers nothing, so no category is ever selected.
        API.init(RuntimeEnvironment.getApplication());
        Activity offline = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The condition is never met, so this only runs the looper for as long as idleUntil
        // allows, letting the failed category request end.
        StandInSite.idleUntil(() -> false);
        ((EditText) offline.findViewById(R.id.et_search)).setText("电影");
        offline.findViewById(R.id.tv_search).performClick();
        assertEquals("请先选择分类", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
        // A refused search is not written to history.
        assertEquals(0, SearchRealmHelper.getHistorySearchList().size());
    }

    private static Activity open() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView categories = search.findViewById(R.id.recycler_search_keywords);
        ViewGroup hot = search.findViewById(R.id.flowLayout_hot_search);
        // idleUntil reports whether the condition was met, so a screen that never fills fails here
        // rather than in a later step.
        assertTrue(StandInSite.idleUntil(() -> categories.getChildCount() == 5 && hot.getChildCount() == 2));
        return search;
    }

    private static String searchFor(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        return opened(search);
    }

    private static String opened(Activity search) {
        Intent intent = shadowOf(search).getNextStartedActivity();
        // Every search and every history or hot tap must open LoadActivity; its page address
        // travels in the "extra url" extra.
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extra url");
    }

    private static TextView chip(RecyclerView categories, int position) {
        // Indexes the RecyclerView's laid-out children, so it relies on all five chips being on
        // screen.
        return (TextView) categories.getChildAt(position);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
