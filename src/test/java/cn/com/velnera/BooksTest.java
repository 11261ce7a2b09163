/*
 * Robolectric tests that log a pupil in against the test server and then drive the course home,
 * book search, favourites and a book's chapter list. They tap views found by id name or text, and
 * assert on the activity left on top or on the dumped text of list views. The home helper prepares
 * the device, grants storage and logs in; download accepts the mobile-data prompt when one is
 * showing. cleanDownloads runs after each test, so a later test meets a chapter's download prompt
 * again.
 */
package cn.com.velnera;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevio.activity.XBookDetailActivity;
import com.ralrevio.activity.XSearchBookActivity;
import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.follow.FollowReadLongActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.MyFavActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The course home, searching books, favourites and a book's chapters. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /** Leaves no downloaded audio behind for later tests. */
    @org.junit.After
    public void cleanDownloads() {
        // Deleting the audio folder after every test means chapters opened here are fetched again,
        // and the download prompt is asked again, in the next test.
        cn.com.velnera.util.RxFileTool.cleanCustomCache(com.velnera.langyinedu.helper.FileHelper.PATH);
    }

    /** Logs in on a phone whose storage the app may use, and shows the home screen. */
    static Screens home(String user, String password) {
        Screens.device();
        // Storage permission is granted before login so the app can write chapter audio without
        // asking for it.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens s = new Screens();
        // login returns the activity reached by the login click, so a wrong password or a form
        // error fails here rather than later.
        assertTrue(LoginTest.login(s, user, password) instanceof MainActivity);
        // The home screen's lists are read only after settling, so the server's answers have been
        // applied to them.
        s.settle(1000);
        return s;
    }

    /** Agrees to download the chapter's audio over mobile data, when the app asks (files already there are not asked for). */
    static Activity download(Screens s) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With no dialog yet, or with the latest one closed, there is nothing to confirm and the
        // current top activity is returned unchanged.
        View ok = d == null || !d.isShowing() ? null : d.findViewById(R.id.confirm);
        return ok == null ? s.top() : s.tap(ok);
    }

    /**
     * Flattened text of the view with this id name, so assertions can look for titles with
     * contains.
     */
    static String shown(Screens s, String id) {
        return Screens.dump(s.find(id));
    }

    @Test
    public void homeShowsBannerHotTilesAndMyGradesBooks() {
        Screens s = home("pupil01", "123456");
        String books = shown(s, "mmBookList_curriculum");
        assertTrue(books, books.contains("三年级英语上册") && books.contains("三年级英语下册") && books.contains("自然拼读入门"));
        // Only the pupil's grade is listed: pupil01 logs in with grade "3" (see LoginTest), so
        // third-grade books show and no seventh-grade one does.
        assertFalse(books.contains("七年级"));
        String tiles = shown(s, "recyclerview");
        assertTrue(tiles.contains("音标") && tiles.contains("同步教材") && tiles.contains("听说训练"));

        // The 听说训练 tile opens the search screen already filled in: it reports two books, one of
        // them seventh-grade, so this list is not limited to the pupil's grade.
        assertTrue(s.tap(s.text("听说训练")) instanceof XSearchBookActivity);
        String found = shown(s, "mmBooksLayout");
        assertTrue(found, found.contains("共2个书籍") && found.contains("三年级英语上册") && found.contains("七年级英语听说"));

        // With an empty search box, mmCancel acts as cancel and leaves the search screen.
        s.find("mmCancel").performClick();
        assertTrue(s.settle(0) instanceof MainActivity);
        // The banner's first child is taken as its pager and that pager's first page is tapped;
        // either of two packages may be on that page, so the name check accepts both.
        ViewGroup pager = (ViewGroup) ((ViewGroup) s.find("mmBanner")).getChildAt(0);
        assertTrue(s.tap(pager.getChildAt(0)) instanceof BookDetailActivity);
        s.settle(500);
        String name = ((android.widget.TextView) s.find("tv_name")).getText().toString();
        assertTrue(name, name.equals("三年级英语同步课程包") || name.equals("七年级听说提升包"));
    }

    @Test
    public void searchByKeywordThenByGrade() {
        Screens s = home("pupil01", "123456");
        assertTrue(s.click("mmSearch") instanceof XSearchBookActivity);
        s.settle(500);
        s.type("et_search", "英语");
        // Typing into the box turns the cancel button into a search button (text 搜索), and clicking
        // it runs the search.
        assertEquals("搜索", ((android.widget.TextView) s.find("mmCancel")).getText().toString());
        s.click("mmCancel");
        String found = shown(s, "mmBooksLayout");
        // The keyword matches five books across grades but not 自然拼读入门, whose title lacks it.
        assertTrue(found, found.contains("共5个书籍") && found.contains("英语分级阅读 Level 1"));
        assertFalse(found.contains("自然拼读入门"));

        s.type("et_search", "数学");
        s.click("mmCancel");
        // A keyword with no matches leaves the grade choice visible and shows the no_book string
        // instead of a count.
        assertEquals(View.VISIBLE, s.find("mmChoiceLayout").getVisibility());
        assertTrue(shown(s, "mmBooksNum").contains(s.top().getString(R.string.no_book)));
        assertFalse(shown(s, "mmBooksLayout").contains("英语分级阅读"));

        // Tapping a grade lists two seventh-grade books and none from third grade.
        s.tap(s.text("七年级"));
        found = shown(s, "mmBooksLayout");
        assertTrue(found, found.contains("共2个书籍") && found.contains("七年级英语阅读"));
        assertFalse(found.contains("三年级"));
    }

    @Test
    public void favouriteFromListUnfavouriteFromBookPageAndSeeMyFavourites() {
        Screens s = home("pupil01", "123456");
        View row = s.row("mmBookList_curriculum", 1);
        // Row 1's add button favourites that book straight from the home list, confirmed by the
        // 收藏成功 toast.
        s.tap(row.findViewById(R.id.bt_add));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        s.tap(((ViewGroup) s.top().findViewById(android.R.id.tabs)).getChildAt(3));
        // Tab 3 is the personal page, and its layoutView_my_score entry opens MyFavActivity.
        assertTrue(s.click("layoutView_my_score") instanceof MyFavActivity);
        s.settle(500);
        String favs = shown(s, "list");
        assertTrue(favs, favs.contains("三年级英语上册") && favs.contains("三年级英语下册") && favs.contains("英语分级阅读 Level 1"));

        assertTrue(s.tap(s.text("三年级英语上册")) instanceof XBookDetailActivity);
        s.settle(500);
        // The book page shows its favourite state as a checked toggle; clicking it unfavourites
        // and, as asserted, leaves MyFavActivity on top rather than the book page.
        assertTrue(((android.widget.CompoundButton) s.find("mmRemove")).isChecked());
        assertTrue(s.click("mmRemove") instanceof MyFavActivity);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        s.top().onBackPressed();
        s.settle(0);
        // Leaving and reopening the favourites list reloads it: the removed book is gone and the
        // other one stays.
        assertTrue(s.click("layoutView_my_score") instanceof MyFavActivity);
        favs = shown(s, "list");
        assertFalse(favs, favs.contains("三年级英语上册"));
        assertTrue(favs.contains("三年级英语下册"));
    }

    @Test
    public void favouriteChangedOnTheBookPageShowsOnTheHomeRow() {
        Screens s = home("pupil03", "654321");
        assertTrue(s.tap(s.row("mmBookList_curriculum", 0)) instanceof XBookDetailActivity);
        s.settle(500);
        // pupil03 starts with row 0 favourited; unfavouriting from the book page returns to
        // MainActivity, and the home row's toggle then reads unchecked.
        assertTrue(s.click("mmRemove") instanceof MainActivity);
        assertFalse(((android.widget.CompoundButton) s.row("mmBookList_curriculum", 0).findViewById(R.id.bt_add)).isChecked());

        s.tap(s.row("mmBookList_curriculum", 0));
        s.settle(500);
        assertFalse(((android.widget.CompoundButton) s.find("mmRemove")).isChecked());
        // Favouriting again keeps the book page open, unlike unfavouriting, so back is pressed
        // before the home row is checked.
        assertTrue(s.click("mmRemove") instanceof XBookDetailActivity);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        s.top().onBackPressed();
        s.settle(0);
        assertTrue(((android.widget.CompoundButton) s.row("mmBookList_curriculum", 0).findViewById(R.id.bt_add)).isChecked());
    }

    @Test
    public void bookPageShowsChaptersServicesGradeAndOpensChapters() {
        Screens s = home("pupil01", "123456");
        // Row 2 is the phonics book; its page shows the name, the grade, the service package among
        // the tags and the chapter tree.
        assertTrue(s.tap(s.row("mmBookList_curriculum", 2)) instanceof XBookDetailActivity);
        s.settle(500);
        assertEquals("自然拼读入门", ((android.widget.TextView) s.find("mmBookName")).getText().toString());
        assertEquals("适用年级：三年级", ((android.widget.TextView) s.find("mmGradeName")).getText().toString());
        assertTrue(shown(s, "mmFlowTag").contains("自然拼读免费课程包"));
        String tree = shown(s, "mmRecyclerView");
        assertTrue(tree, tree.contains("Short a") && tree.contains("Words") && tree.contains("Chant"));

        s.tap(s.text("Chant"));
        // A Chant chapter opens the long follow-read screen directly once any download prompt is
        // accepted.
        assertTrue(download(s) instanceof FollowReadLongActivity);
        s.top().finish();
        assertTrue(s.settle(0) instanceof XBookDetailActivity);
        s.tap(s.text("Words"));
        // The result of download is not checked here, because a Words chapter ends on a mode
        // dialog that is waited for by settling.
        download(s);
        s.settle(1000);
        // Choosing bt_all_read in that dialog opens FollowReadActivity with auto_follow set to
        // true.
        assertTrue(s.tap(Screens.inDialog("bt_all_read")) instanceof FollowReadActivity);
        assertTrue(s.top().getIntent().getBooleanExtra("auto_follow", false));

        s.top().finish();
        s.settle(0);
        // Tapping the service package tag opens that package's detail page.
        assertTrue(s.tap(s.text("自然拼读免费课程包")) instanceof BookDetailActivity);
    }
}
