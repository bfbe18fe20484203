/*
 * Covers the second-hand goods pages: the category pages of the main screen's first tab, the
 * detail screen, the publish and modify screen FleaMarketPublish, and the user's own list in
 * MyPublishActivity. Goods are mostly set up through publish(), which runs the app's
 * PublishFleaMarket request directly, with pictures put under fleaMarket/ by upload. The two list
 * helpers find the FleaMarketNormalFragment with a matching tag in a fragment manager and wait
 * until its ListView has an adapter, so checks start after a page's first load.
 * BackendServer.online and reset are switched mid-test to reach failure cases.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.coder.Constants;
import com.coder.fouryear.activity.FoodDetailActivity;
import com.coder.fouryear.activity.MyPublishActivity;
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.framework.FleaMarketNormalFragment.FleaMarketFragmentTag;
import com.coder.fouryear.framework.FleaMarketPublish;
import com.coder.fouryear.net.request.PublishFleaMarket;
import com.coder.fouryear.view.PicPreviewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.BackendServer;

public class FleaMarketJobsTest extends AppTest {

    /**
     * The signed-in phone, also used as the SMS number and in the mail of every published goods,
     * so the detail screen's contact lines can be checked against it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Each test gets new storage, while MainActivity makes the app's picture folder only once per
     * process (its static block), so the folder is made here as a phone would still have it.
     */
    @Before
    public void pictureFolder() {
        new File(Constants.PATH).mkdirs();
    }

    @Test
    public void categoryPagesListTheirGoods() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        // Only book.png is put in the store here; none.png is not uploaded in this test.
        upload("fleaMarket/", "book.png");
        // Type 1 lists under Book, 2 under Bike and 0 under Others, as the assertions below show.
        publish(me, 1, "高数", "book.png");
        publish(me, 2, "山地车", "none.png");
        publish(me, 0, "台灯", "none.png");
        MainActivity main = open(MainActivity.class);
        assertEquals("山地车", text(row(list(main, FleaMarketFragmentTag.Bike), 0), R.id.mark_list_goodsName));
        assertEquals("台灯", text(row(list(main, FleaMarketFragmentTag.Others), 0), R.id.mark_list_goodsName));
        ListView books = list(main, FleaMarketFragmentTag.Book);
        assertEquals(1, books.getAdapter().getCount());
        View row = row(books, 0);
        // texts joins the fields of the given ids with a trailing | each, in order; the date
        // follows the row's month-and-day pattern and the price shows with its unit.
        assertEquals("小明|" + new SimpleDateFormat("MM月dd日").format(new Date()) + "|高数|15元|南京大学|仙林校区|",
                texts(row, R.id.mark_list_nameText, R.id.mark_list_dataText, R.id.mark_list_goodsName,
                        R.id.price_now, R.id.mark_list_goodsAd, R.id.mark_list_goodsCampus));
        ImageView thumb = (ImageView) row.findViewById(R.id.mark_list_goodsImg);
        waitUntil("thumbnail", () -> thumb.getDrawable() != null);
        // The avatar opens the seller's profile with the seller's id in extra userId; the default
        // of 0 makes a missing extra fail the check.
        assertTrue(row.findViewById(R.id.avatar_click).performClick());
        Intent seller = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoTumbActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals(me, seller.getLongExtra("userId", 0));
    }

    @Test
    @Config(qualifiers = "h1400dp") // a tall screen, showing more than four rows
    public void everyShownRowGetsItsThumbnail() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        // Seven rows, each with its own picture, are more than the four a default screen shows, so
        // rows past the first few must load thumbnails too.
        for (int i = 1; i <= 7; i++) {
            upload("fleaMarket/", "book" + i + ".png");
            publish(me, 1, "书" + i, "book" + i + ".png");
        }
        ListView books = list(open(MainActivity.class), FleaMarketFragmentTag.Book);
        // Waits until the tall list has laid out more than four rows before checking each one.
        waitUntil("rows shown", () -> books.getChildCount() > 4);
        for (int i = 0; i < books.getChildCount(); i++) {
            ImageView thumb = (ImageView) books.getChildAt(i).findViewById(R.id.mark_list_goodsImg);
            waitUntil("thumbnail of row " + i, () -> thumb.getDrawable() != null);
        }
    }

    @Test
    public void pagesLoadMoreKeepOnEmptyPageRefreshAndRestartAfterPublish() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        // Twelve books with pages of ten give pages of 10, 2 and 0, newest first.
        for (int i = 1; i <= 12; i++) {
            publish(me, 1, "书" + i, "none.png");
        }
        MainActivity main = open(MainActivity.class);
        ListView books = list(main, FleaMarketFragmentTag.Book);
        assertEquals(10, books.getAdapter().getCount());
        assertEquals("书12", text(row(books, 0), R.id.mark_list_goodsName));
        loadMore(books);
        // Page 2 appends the last two, the oldest landing at index 11.
        waitUntil("page 2", () -> books.getAdapter().getCount() == 12);
        assertEquals("书1", text(row(books, 11), R.id.mark_list_goodsName));
        loadMore(books);
        // An empty page removes the load-more footer and keeps the 12 rows already loaded.
        waitUntil("empty page 3", () -> books.getFooterViewsCount() == 0);
        assertEquals(12, books.getAdapter().getCount());
        // Refreshing goes back to the first page: 12 rows become 10.
        pullToRefresh(books);
        waitUntil("page 1 again", () -> books.getAdapter().getCount() == 10);
        assertEquals("书12", text(row(books, 0), R.id.mark_list_goodsName));
        // Publishing while the screen is open restarts the book page at page 1 with the new item
        // on top; loading more then gives 13.
        publish(me, 1, "书13", "none.png");
        waitUntil("page 1 with the new item", () -> books.getAdapter().getCount() == 10
                && "书13".equals(text(row(books, 0), R.id.mark_list_goodsName)));
        loadMore(books);
        waitUntil("page 2 after publishing", () -> books.getAdapter().getCount() == 13);
    }

    @Test
    public void theMainScreenTurnsAndKeepsItsPages() {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        publish(me, 2, "山地车", "none.png");
        // Built by hand rather than with open() so the controller can recreate the activity and
        // tear it down at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        list(screen.get(), FleaMarketFragmentTag.Bike);
        screen.recreate(); // the phone is turned
        // After recreation the fragments are looked up again from the new activity instance, and
        // the bike page must still show the goods.
        assertEquals("山地车", text(row(list(screen.get(), FleaMarketFragmentTag.Bike), 0), R.id.mark_list_goodsName));
        screen.pause().stop().destroy();
    }

    @Test
    public void rowOpensDetailWithPicturePreviewAndSms() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        upload("fleaMarket/", "book.png");
        publish(me, 1, "高数", "book.png");
        MainActivity main = open(MainActivity.class);
        ListView books = list(main, FleaMarketFragmentTag.Book);
        books.performItemClick(row(books, 0), 0, 0);
        FoodDetailActivity detail = follow(main, FoodDetailActivity.class);
        // Content stays hidden until the detail has loaded, so its visibility marks the end of
        // loading.
        waitUntil("detail", () -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // School and campus share one line, separated by a tab; the SMS and mail lines are the
        // values publish() sets from PHONE.
        assertEquals("高数|考研用|15元|30元|南京大学\t仙林校区|" + PHONE + "|" + PHONE + "@mail.example|",
                texts(detail.getWindow().getDecorView(), R.id.content_name, R.id.content_desc,
                        R.id.content_price, R.id.content_origin, R.id.content_school, R.id.content_sms,
                        R.id.content_mail));
        TextView origin = (TextView) detail.findViewById(R.id.content_origin);
        // The original price is struck through.
        assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ImageView pic = (ImageView) detail.findViewById(R.id.pic);
        waitUntil("picture", () -> pic.getDrawable() != null);
        click(detail, R.id.pic);
        Dialog preview = ShadowDialog.getLatestDialog();
        // Tapping the picture shows a PicPreviewDialog.
        assertTrue(preview instanceof PicPreviewDialog && preview.isShowing());
        click(detail, R.id.send_sms);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // The SMS goes to the seller's number through an ACTION_SENDTO smsto: URI, with the goods
        // name in brackets in the body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + PHONE), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").contains("[高数]"));
    }

    @Test
    public void unknownGoodsShowsFailureAndReload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class);
        // No goods were published in this test, so id 999 has none on the server.
        FoodDetailActivity detail = open(FoodDetailActivity.class, intent.putExtra("foodId", 999L));
        waitForToast("服务器错误,请稍后重试");
        // A failed load shows the reload panel and hides the content.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reload_rl).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void publishFromHeaderNeedsFieldsAndPictureThenListsItem() throws Exception {
        signedIn(PHONE, "小明");
        MainActivity main = open(MainActivity.class);
        ListView bikes = list(main, FleaMarketFragmentTag.Bike);
        assertEquals("no spinner over an empty page", View.INVISIBLE, spinner(bikes).getVisibility());
        // Choosing the bike header first makes the publish screen preselect that category.
        click(main, R.id.mark_title_bike);
        click(main, R.id.right_title);
        FleaMarketPublish publish = follow(main, FleaMarketPublish.class);
        assertEquals("自行车", ((Spinner) publish.findViewById(R.id.type)).getSelectedItem());
        type(publish, R.id.name, "高数");
        type(publish, R.id.des, "考研用");
        type(publish, R.id.edit_pice1, "15");
        type(publish, R.id.edit_pice2, "30");
        // An empty mail field is caught by the empty-fields toast before the picture rule; once it
        // is filled, the next commit reaches the picture check.
        type(publish, R.id.eMail, "");
        click(publish, R.id.commit);
        assertEquals("不能有空!", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.eMail, "a@b.c");
        click(publish, R.id.commit);
        assertEquals("跳蚤市场必须上传图片才能发布", ShadowToast.getTextOfLatestToast());
        pickPicture(publish);
        // With a picture, the commit shows the uploading toast and finishes the screen at once;
        // the bike list fills in later.
        click(publish, R.id.commit);
        assertEquals("正在上传,请稍后", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        waitUntil("new bike", () -> bikes.getAdapter().getCount() == 1);
        View row = row(bikes, 0);
        assertEquals("高数", text(row, R.id.mark_list_goodsName));
        ImageView thumb = (ImageView) row.findViewById(R.id.mark_list_goodsImg);
        waitUntil("uploaded picture", () -> thumb.getDrawable() != null);
    }

    @Test
    public void myPostsModifyKeepsCategoryAndDeleteReports() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        publish(me, 0, "台灯", "lamp.png");
        MyPublishActivity mine = open(MyPublishActivity.class);
        // My own goods are the page tagged Mine inside MyPublishActivity's fragment manager.
        ListView list = list(mine.getSupportFragmentManager(), FleaMarketFragmentTag.Mine);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).findViewById(R.id.modify).performClick());
        FleaMarketPublish modify = follow(mine, FleaMarketPublish.class);
        waitUntil("loaded", () -> text(modify, R.id.name).equals("台灯"));
        // Runs pending main-thread tasks so the category spinner shows the value set from the
        // loaded goods before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 0 comes back as the Others category on the modify screen.
        assertEquals("其他", ((Spinner) modify.findViewById(R.id.type)).getSelectedItem());
        type(modify, R.id.name, "旧台灯");
        // the loaded picture is removed and another one picked
        ((AdapterView<?>) modify.findViewById(R.id.pics)).performItemClick(null, 1, 1);
        pickPicture(modify);
        click(modify, R.id.commit);
        waitForToast("发布成功");
        View changed = row(list(open(MyPublishActivity.class).getSupportFragmentManager(),
                FleaMarketFragmentTag.Mine), 0);
        // The replacement picture gets a new object name with the fleaMarket_ prefix, read from
        // the thumbnail's tag.
        assertTrue(((String) changed.findViewById(R.id.mark_list_goodsImg).getTag(R.id.mark_list_goodsImg))
                .matches("fleaMarket_\\d+_\\d+\\.png"));
        // The list of the first MyPublishActivity is still used here; its row click opens the
        // detail of the changed goods.
        list.performItemClick(row(list, 0), 0, 0);
        FoodDetailActivity detail = follow(mine, FoodDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.content_name).equals("旧台灯"));
        assertEquals("南京大学\t仙林校区", text(detail, R.id.content_school));
        // Deleting from the row reports success by toast.
        assertTrue(row(list, 0).findViewById(R.id.delete).performClick());
        waitUntil("deleted", () -> ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void ownListReloadsAfterAFailedLoad() {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        publish(me, 0, "台灯", "lamp.png");
        // Going offline before opening makes the first load fail with the no-network toast.
        BackendServer.online = false;
        MyPublishActivity mine = open(MyPublishActivity.class);
        waitForToast(NO_NETWORK);
        View page = null;
        // The page is found among the fragments directly, because the list helpers wait for an
        // adapter that a failed load leaves unset.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof FleaMarketNormalFragment) {
                page = f.getView();
            }
        }
        View reload = page.findViewById(R.id.reload_rl);
        assertEquals(View.VISIBLE, reload.getVisibility());
        BackendServer.online = true;
        // Back online, clicking the reload panel retries and fills the list.
        assertTrue(reload.performClick());
        ListView list = (ListView) page.findViewById(R.id.lv_release);
        waitUntil("my goods", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void aPublishAfterAFailedFirstLoadIsListed() {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        MainActivity main = openMainOffline(0);
        // Published after the failed first load; the book page must still list it.
        publish(me, 1, "高数", "none.png");
        assertEquals("高数", text(row(list(main, FleaMarketFragmentTag.Book), 0), R.id.mark_list_goodsName));
    }

    @Test
    public void aRefusedPublishOrModifyIsTold() throws Exception {
        signedIn(PHONE, "小明");
        FleaMarketPublish publish = newGoods();
        BackendServer.reset(); // the account is gone on the server meanwhile
        click(publish, R.id.commit);
        waitForToast("用户不存在");

        // Signing in again after the reset recreates the account, so the modify half starts on a
        // fresh server.
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        publish(me, 0, "台灯", "lamp.png");
        FleaMarketPublish modify = modifyMine();
        BackendServer.reset(); // the goods are gone on the server meanwhile
        click(modify, R.id.commit);
        waitForToast("该商品不存在");
    }

    @Test
    public void aFailedPictureUploadIsTold() throws Exception {
        long me = signedIn(PHONE, "小明").getNormalUserInfo().getUserId();
        commitOffline(newGoods());

        // The backend is switched back on because the setup that follows needs it.
        BackendServer.online = true;
        publish(me, 0, "台灯", "lamp.png");
        FleaMarketPublish modify = modifyMine();
        ((AdapterView<?>) modify.findViewById(R.id.pics)).performItemClick(null, 1, 1);
        pickPicture(modify);
        // Earlier toasts are cleared so the second offline commit is judged on its own toasts.
        ShadowToast.reset();
        commitOffline(modify);
    }

    /** The header's publish screen over the main screen, filled in, with a picture. */
    private FleaMarketPublish newGoods() throws IOException {
        MainActivity main = open(MainActivity.class);
        list(main, FleaMarketFragmentTag.Book);
        click(main, R.id.right_title);
        FleaMarketPublish publish = follow(main, FleaMarketPublish.class);
        type(publish, R.id.name, "高数");
        type(publish, R.id.des, "考研用");
        type(publish, R.id.edit_pice1, "15");
        type(publish, R.id.edit_pice2, "30");
        pickPicture(publish);
        return publish;
    }

    /** The modify screen of my first goods, opened from my posts, once it has loaded them. */
    private FleaMarketPublish modifyMine() {
        MyPublishActivity mine = open(MyPublishActivity.class);
        // Opens modify on the first row of my list; the wait below ends once the name field is
        // filled from the loaded goods.
        assertTrue(row(list(mine.getSupportFragmentManager(), FleaMarketFragmentTag.Mine), 0)
                .findViewById(R.id.modify).performClick());
        FleaMarketPublish modify = follow(mine, FleaMarketPublish.class);
        waitUntil("loaded", () -> !text(modify, R.id.name).isEmpty());
        return modify;
    }

    /** The loading spinner of the page that holds list. */
    private static View spinner(ListView list) {
        // Two levels above the list is the page layout that holds the loading_rl view.
        return ((View) list.getParent().getParent()).findViewById(R.id.loading_rl);
    }

    /** Publishes through the app's own request, as the publish screen does after its upload. */
    private static void publish(long owner, int type, String name, String pic) {
        // Description, prices, school, campus, SMS and mail are fixed for every goods; only type,
        // owner, name and picture vary.
        publish("PublishFleaMarket_Success", () -> new PublishFleaMarket().setType(type)
                .setOwnerID(owner).setName(name).setDes("考研用").setPrice("15").setOldprice("30")
                .setPicUrl(pic).setSchool("南京大学").setPartSchool("仙林校区").setSms(PHONE)
                .setEmail(PHONE + "@mail.example").runRequest());
    }

    /** The list of one category page of the main screen's first tab, once its first load came. */
    private static ListView list(MainActivity main, FleaMarketFragmentTag tag) {
        // The fragment in R.id.fragment_content holds the category pages as child fragments.
        return list(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content)
                .getChildFragmentManager(), tag);
    }

    private static ListView list(FragmentManager fm, FleaMarketFragmentTag tag) {
        // A one-element array lets the lambda set the result, since locals it captures must be
        // effectively final.
        ListView[] found = {null};
        waitUntil(tag + " page", () -> {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof FleaMarketNormalFragment && ((FleaMarketNormalFragment) f).tag == tag) {
                    found[0] = (ListView) f.getView().findViewById(R.id.lv_release);
                }
            }
            // A page counts as loaded only once its list has an adapter; when several fragments
            // match, the last one wins.
            return found[0] != null && found[0].getAdapter() != null;
        });
        return found[0];
    }

}
