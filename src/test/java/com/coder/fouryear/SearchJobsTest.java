/*
 * Checks the main screen's search box across the tabs. Each test fills a tab with known posts,
 * searches, then checks that the list returns to the full set, either through the back button or
 * by searching with an emptied box. Rows are read by finding the visible fragment's first ListView
 * and joining each row's texts, and shows() compares them in order against expected pieces of post
 * text. The lists fill later, so every comparison runs inside waitUntil. The box is shared by the
 * tabs but keeps a separate keyword for each.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.coder.fouryear.framework.CampusKnownFragment;
import com.coder.fouryear.framework.FleaMarketFragment;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.framework.LostFoundFragment;
import com.coder.fouryear.framework.PictureCampusFragment;
import com.coder.fouryear.net.request.PublishFleaMarket;
import com.coder.fouryear.net.request.UpLoadCampusKnow;
import com.coder.fouryear.net.request.UpLoadPictureCampus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

public class SearchJobsTest extends AppTest {

    @Test
    public void fleaMarketShowsMatchesUntilBack() {
        // The user id is needed as the owner of the flea-market items.
        long me = signedIn("13800000051", "小陈").getNormalUserInfo().getUserId();
        for (String book : new String[]{"高数课本", "英语词典"}) {
            publish("PublishFleaMarket_Success", () -> new PublishFleaMarket().setType(1)
                    .setName(book).setDes("九成新").setPrice("10").setOldprice("30").setPicUrl("").setOwnerID(me)
                    .setSchool("南京大学").setPartSchool("仙林校区").setSms("13800000051")
                    .setEmail("a@b.c").runRequest());
        }
        MainActivity main = open(MainActivity.class);
        // 英语词典 was published second, so it lists first.
        waitUntil("the list", () -> shows(main, "英语词典", "高数课本"));
        search(main, "课本");
        // Only 高数课本 contains 课本.
        waitUntil("matches", () -> shows(main, "高数课本"));
        back(main);
        waitUntil("the full list", () -> shows(main, "英语词典", "高数课本"));
    }

    @Test
    public void aFailedFleaMarketSearchIsTold() {
        signedIn("13800000051", "小陈");
        MainActivity main = open(MainActivity.class);
        // Waits for the first load so the offline switch affects only the search.
        waitUntil("the list", () -> list(main).getAdapter() != null);
        BackendServer.online = false;
        search(main, "课本");
        waitForToast(NO_NETWORK);
    }

    @Test
    public void pictureCampusShowsMatchesUntilTheBoxIsEmptied() {
        signedIn("13800000052", "小周");
        publish("UpLoadPictureCampusSuccess",
                () -> new UpLoadPictureCampus().setContent("樱花开了").setPics("").runRequest());
        publish("UpLoadPictureCampusSuccess",
                () -> new UpLoadPictureCampus().setContent("图书馆夜景").setPics("").runRequest());
        MainActivity main = open(MainActivity.class);
        tab(main, R.id.btn_tushuo_market, PictureCampusFragment.class);
        waitUntil("the list", () -> shows(main, "图书馆夜景", "樱花开了"));
        search(main, "樱花");
        waitUntil("matches", () -> shows(main, "樱花开了"));
        // The clear button empties the box, and an empty search must restore the full list.
        click(main, R.id.search_iv_delete);
        search(main, "");
        waitUntil("the full list", () -> shows(main, "图书馆夜景", "樱花开了"));
    }

    @Test
    public void campusKnownShowsMatchesUntilBack() {
        signedIn("13800000053", "小吴");
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("食堂几点开门？").setPics("").runRequest());
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("校车在哪坐？").setPics("").runRequest());
        MainActivity main = open(MainActivity.class);
        tab(main, R.id.btn_zhidao_market, CampusKnownFragment.class);
        waitUntil("the list", () -> shows(main, "校车在哪坐？", "食堂几点开门？"));
        search(main, "食堂");
        waitUntil("matches", () -> shows(main, "食堂几点开门？"));
        back(main);
        waitUntil("the full list", () -> shows(main, "校车在哪坐？", "食堂几点开门？"));
    }

    @Test
    public void lostFoundPagesThroughMatchesUntilBack() {
        signedIn("13800000054", "小郑");
        // Eleven wallets 钱包1 to 钱包11, then one umbrella: the first page is 10 rows headed by the
        // newest, 雨伞.
        for (int i = 1; i <= 11; i++) {
            LostFoundJobsTest.publish("钱包" + i, "捡到的");
        }
        LostFoundJobsTest.publish("雨伞", "蓝色");
        MainActivity main = open(MainActivity.class);
        tab(main, R.id.btn_shiwu_market, LostFoundFragment.class);
        waitUntil("the list", () -> rows(main).size() == 10 && rows(main).get(0).contains("雨伞"));
        search(main, "钱包");
        // Matches are also paged by ten, newest first, so 钱包11 leads; the second page adds the
        // last match: 10 + 1 = 11.
        waitUntil("first page of matches", () -> rows(main).size() == 10
                && rows(main).get(0).contains("钱包11"));
        loadMore(list(main));
        waitUntil("second page of matches", () -> rows(main).size() == 11);
        // Every loaded row must still match, so loading more kept the keyword.
        for (String row : rows(main)) {
            assertTrue(row, row.contains("钱包"));
        }
        back(main);
        // back drops the keyword and returns to the unfiltered first page.
        waitUntil("the full list", () -> rows(main).size() == 10 && rows(main).get(0).contains("雨伞"));
    }

    @Test
    public void theBoxShowsEachTabsOwnKeyword() {
        signedIn("13800000055", "小冯");
        MainActivity main = open(MainActivity.class);
        // The flea market tab shows at start, so 课本 belongs to it.
        search(main, "课本");
        tab(main, R.id.btn_shiwu_market, LostFoundFragment.class);
        // Switching tabs shows the new tab's own keyword, empty for a tab not yet searched.
        assertEquals("", text(main, R.id.search_editText));
        search(main, "钱包");
        tab(main, R.id.btn_fela_market, FleaMarketFragment.class);
        assertEquals("课本", text(main, R.id.search_editText));
        tab(main, R.id.btn_shiwu_market, LostFoundFragment.class);
        assertEquals("钱包", text(main, R.id.search_editText));
    }

    /** Types keyword into the main screen's box and presses the keyboard's search key. */
    private static void search(MainActivity main, String keyword) {
        EditText box = (EditText) main.findViewById(R.id.search_editText);
        // Focus first, then setText and the search editor action submit the keyword.
        box.requestFocus();
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void back(MainActivity main) {
        // The box gets focus before the back button is tapped, as in search().
        main.findViewById(R.id.search_editText).requestFocus();
        click(main, R.id.search_btn_back);
    }

    /** The list of the tab that shows (on the flea market, its first page: books). */
    private static ListView list(MainActivity main) {
        // Only the visible top-level fragment counts; null entries in the manager's list are
        // skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                // The flea market holds a page fragment per category, and only the Book page's
                // list is used.
                if (f instanceof FleaMarketFragment) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        // Every child of the flea market is cast to FleaMarketNormalFragment
                        // before its tag is compared.
                        if (((FleaMarketNormalFragment) page).tag
                                == FleaMarketNormalFragment.FleaMarketFragmentTag.Book) {
                            f = page;
                        }
                    }
                }
                return firstList(f.getView());
            }
        }
        // null when no fragment is visible; rows() then reports no rows.
        return null;
    }

    /**
     * Depth-first through children in order; returns the first ListView found, or null.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of each row the showing tab lists. */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        ListView list = list(main);
        // A list without an adapter yet counts as empty.
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder texts = new StringBuilder();
                // Each row's view is built for position i and all its texts joined into one
                // string, so a row matches a post if any of its texts contains the word.
                allTexts(row(list, i), texts);
                rows.add(texts.toString());
            }
        }
        return rows;
    }

    /** True when the showing tab lists exactly these posts, in this order. */
    private static boolean shows(MainActivity main, String... posts) {
        List<String> rows = rows(main);
        // The count must match exactly, so extra or missing rows fail; then row i must contain
        // posts[i] as a substring.
        if (rows.size() != posts.length) {
            return false;
        }
        for (int i = 0; i < posts.length; i++) {
            if (!rows.get(i).contains(posts[i])) {
                return false;
            }
        }
        return true;
    }
}
