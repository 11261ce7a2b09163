/*
 * Robolectric tests that drive the course-package screens against the shared test server through
 * the Screens helper. Each test logs in as a seeded pupil and reaches the mall, a package's detail
 * page, a chapter's exercise or the order list. It then checks the shown texts, toasts and the
 * state of the buy button. The pupils start out with different packages, so each test picks the
 * account whose holdings give the case it checks: none, a trial, an expired trial or a free
 * package.
 */
package cn.com.velnera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrevio.activity.XBookDetailActivity;
import com.velnera.langyinedu.activity.WrittenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.activity.BookMallActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.MyOrderActivity;

import static cn.com.velnera.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course-package mall, a package's page (claim, trial, buy), the in-chapter paywall and my orders. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /**
     * Runs once before any test in the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /** Leaves no downloaded audio behind for later tests. */
    @org.junit.After
    public void cleanDownloads() {
        // Audio fetched while a test opens a chapter would otherwise still be in the folder when a
        // later test counts or expects a download.
        cn.com.velnera.util.RxFileTool.cleanCustomCache(com.velnera.langyinedu.helper.FileHelper.PATH);
    }

    /**
     * Logs in to the home screen, then taps the tab at index 3, which holds the mall and order
     * entries used below.
     */
    static Screens me(String user, String password) {
        Screens s = BooksTest.home(user, password);
        s.tap(((ViewGroup) s.top().findViewById(android.R.id.tabs)).getChildAt(3));
        return s;
    }

    @Test
    public void mallListsPackagesWithPricesAndOpensOne() {
        Screens s = me("pupil01", "123456");
        assertTrue(s.click("layoutView_my_mall") instanceof BookMallActivity);
        // Each settle(500) lets the list or page finish loading from the server before its text is
        // read.
        s.settle(500);
        String mall = BooksTest.shown(s, "list");
        // A paid package shows its price as amount, "元/" and months, followed by its trial length
        // in brackets; a free one shows only "免费".
        assertTrue(mall, mall.contains("三年级英语同步课程包") && mall.contains("30.00元/3月") && mall.contains("(免费试用：7天)"));
        assertTrue(mall, mall.contains("自然拼读免费课程包") && mall.contains("免费") && mall.contains("七年级听说提升包") && mall.contains("100.00元/12月"));
        assertTrue(s.tap(s.text("七年级听说提升包")) instanceof BookDetailActivity);
        s.settle(500);
        // The cost line joins every price option with a trailing space, so two options end in a
        // space.
        assertEquals("60.00元/6月 100.00元/12月 ", text(s, "tv_cost"));
        assertEquals("立即购买", text(s, "bt_buy"));
        assertTrue(BooksTest.shown(s, "list").contains("七年级英语听说"));
    }

    @Test
    public void claimFreeAndTrialPackagesThenBuyingStaysUnpaid() {
        Screens s = me("pupil04", "888888");
        s.click("layoutView_my_mall");
        s.settle(500);
        s.tap(s.text("自然拼读免费课程包"));
        s.settle(500);
        // A free package's button offers to claim it; after a successful claim the button is
        // hidden.
        assertEquals("免费领取", text(s, "bt_buy"));
        s.click("bt_buy");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.find("bt_buy").getVisibility());
        // Back to the mall so the next package can be opened from the same list.
        s.top().onBackPressed();
        s.settle(0);

        s.tap(s.text("三年级英语同步课程包"));
        s.settle(500);
        assertEquals("试用", text(s, "bt_buy"));
        s.click("bt_buy");
        // Once the trial is taken, the button switches to buying, which shows that the package is
        // now held.
        assertEquals("立即购买", text(s, "bt_buy"));
        // Opening a chapter and then its written exercise proves the trial gives access.
        assertTrue(s.tap(s.text("三年级英语上册")) instanceof XBookDetailActivity);
        s.settle(500);
        assertTrue(s.tap(s.text("Written exercise")) instanceof WrittenActivity);
        s.top().finish();
        s.settle(0);
        // Two finishes close the exercise and the chapter, which leaves the package page on top.
        s.top().finish();
        assertTrue(s.settle(0) instanceof BookDetailActivity);

        s.click("bt_buy");
        // The first price option of this package in the pay dialog is 30.00元.
        assertEquals("30.00元", ((TextView) Screens.inDialog("mmItem1").findViewById(R.id.mmPrice)).getText().toString());
        s.tap(Screens.inDialog("mmPayAli"));
        s.tap(Screens.inDialog("mmOk"));
        s.settle(500);
        // Choosing Alipay and confirming does not complete a payment in this environment, so the
        // failure toast appears.
        assertEquals("支付宝 未支付或支付失败", ShadowToast.getTextOfLatestToast());

        s.click("bt_buy");
        s.tap(Screens.inDialog("mmItem2"));
        s.tap(Screens.inDialog("mmOk"));
        // The second option with the default payment method leaves the app; comeBack returns to
        // it, and the toast reports the order unpaid.
        s.comeBack();
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // After both failed payments the package is still offered for purchase.
        assertEquals("立即购买", text(s, "bt_buy"));
    }

    @Test
    public void chapterOfAPackageNotHeldClaimsTheTrialAndOpens() {
        Screens s = BooksTest.home("pupil01", "123456");
        s.tap(s.row("mmBookList_curriculum", 0));
        s.settle(500);
        assertTrue(s.tap(s.text("Written exercise")) instanceof WrittenActivity);
        // Opening an exercise of a package the pupil lacks claims its 7-day trial first, then
        // announces the claim.
        assertTrue(ShadowToast.showedToast("免费试用7天三年级英语同步课程包课程包"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTrialOffersToBuyWithThePaidPrices() {
        Screens s = BooksTest.home("pupil03", "654321");
        s.tap(s.row("mmBookList_curriculum", 0));
        s.settle(500);
        assertTrue(s.tap(s.text("Written exercise")) instanceof XBookDetailActivity);
        // An expired trial blocks the exercise with a prompt to buy instead of opening it.
        assertEquals("您的试用已过期，是否购买三年级英语同步课程包课程包", ((TextView) Screens.inDialog("content")).getText().toString());
        s.tap(Screens.inDialog("confirm"));
        assertEquals("98.00元", ((TextView) Screens.inDialog("mmItem2").findViewById(R.id.mmPrice)).getText().toString());
        // Only two price options exist for this package, so the third item is hidden.
        assertEquals(View.GONE, Screens.inDialog("mmItem3").getVisibility());
    }

    @Test
    public void myOrdersListPackagesAndOpenOne() {
        Screens s = me("pupil03", "654321");
        assertTrue(s.click("layoutView_my_order") instanceof MyOrderActivity);
        s.settle(500);
        String orders = BooksTest.shown(s, "list");
        // Each order shows its term: "永久" for the free package and "7天试用" for the trial.
        assertTrue(orders, orders.contains("自然拼读免费课程包") && orders.contains("永久") && orders.contains("三年级英语同步课程包") && orders.contains("7天试用"));
        // The link to the mall appears only when the order list is empty.
        assertEquals(View.GONE, s.find("tv2mall").getVisibility());
        assertTrue(s.tap(s.text("三年级英语同步课程包")) instanceof BookDetailActivity);
        s.settle(500);
        assertEquals("立即购买", text(s, "bt_buy"));
    }

    @Test
    public void withoutPackagesNoOrdersThenAFreeChapterClaimsItsPackage() {
        Screens s = BooksTest.home("pupil02", "abc12345");
        s.start(MyOrderActivity.class, null);
        s.settle(500);
        assertEquals(View.VISIBLE, s.find("tv2mall").getVisibility());
        assertTrue(s.click("tv2mall") instanceof BookMallActivity);
        // Closing the mall falls back to the main screen, because the order screen was started on
        // top of it.
        s.top().finish();

        assertTrue(s.settle(0) instanceof MainActivity);
        s.tap(s.text("自然拼读入门"));
        s.settle(500);
        s.tap(s.text("Chant"));
        // A free chapter claims its package the same way a trial chapter does, with its own toast.
        assertTrue(ShadowToast.showedToast("免费领取自然拼读免费课程包课程包"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BooksTest.download(s) instanceof com.velnera.langyinedu.activity.follow.FollowReadLongActivity);
        s.start(MyOrderActivity.class, null);
        s.settle(500);
        // The claimed free package now appears among the orders.
        assertTrue(BooksTest.shown(s, "list").contains("自然拼读免费课程包"));
    }
}
