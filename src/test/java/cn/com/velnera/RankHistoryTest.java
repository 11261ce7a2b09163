/*
 * Robolectric tests for a homework chapter's ranking and for a chapter's answer history, redo and
 * redo-history page. Screens are opened through Helper's navigation calls or by explicit intents
 * from the MainActivity that login returns. Local answers are checked with DaoHelper. page() reads
 * the redo-history content by fetching the URL its WebView last loaded, because the Robolectric
 * WebView does not render pages.
 */
package cn.com.velnera;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevio.activity.XRankingActivity;
import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.history.RedoHistoryActivity;
import com.velnera.langyinedu.activity.history.WordHistoryActivity;
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Helper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.TheTestReportActivity;

import static cn.com.velnera.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A homework chapter's ranking; a chapter's answer history, its redo and the redo-history page. */
@RunWith(RobolectricTestRunner.class)
public class RankHistoryTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /**
     * Logs in, waits until MainActivity is on top and returns it to serve as context for intents
     * and Helper calls.
     */
    static MainActivity login(Screens s, String user, String pw) {
        LoginTest.login(s, user, pw);
        assertTrue(s.settle(500) instanceof MainActivity);
        return (MainActivity) s.top();
    }

    @Test
    public void rankingPutsTheBetterPupilFirstAndShowsMyPlace() {
        Screens s = new Screens();
        MainActivity main = login(s, "pupil01", "123456");
        // The ranking screen reads its chapter id (6) from this extra key.
        s.start(XRankingActivity.class, new Intent(main, XRankingActivity.class).putExtra("com.ralrevio.api.constant.bundleworksChapterId", 6L));
        s.settle(500);
        // Pupil 1 ranks second, behind 林小雨 with 100 points, in a list of two.
        assertEquals("2", text(s, "tv_rank"));
        assertEquals("林小雨", text(s, "mmName"));
        assertEquals("共100分", text(s, "mmTatalScore"));
        assertEquals(2, ((RecyclerView) s.find("mmRecyclerView")).getAdapter().getItemCount());
        s.find("ll_share").performClick();
        // Sharing starts a chooser; its wrapped intent carries the text with the rank link for
        // chapter 6 and user 1.
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("work/rank/top?works_chapter_id=6&uid=1"));
        s.settle(0);
    }

    @Test
    public void historyOffersRedoWhileTheWorkIsOpenAndShowsEveryTry() throws Exception {
        HomeworkTest.phone();
        Screens s = new Screens();
        MainActivity main = login(s, "pupil03", "654321");
        Helper.toStudyDetail(main, "开学复习", 2, 0, 6);
        assertTrue(s.settle(500) instanceof WordHistoryActivity);
        // Chapter 6 is past its deadline, so the redo button is hidden.
        assertEquals(android.view.View.GONE, s.find("btn_redo").getVisibility());
        Helper.toRedoDetail((AppCompatActivity) s.top(), "开学复习", 6);
        assertTrue(s.settle(500) instanceof WordHistoryActivity);
        // Asking for a redo anyway is refused with the deadline toast, and the history screen
        // stays.
        assertEquals("已过截止时间", ShadowToast.getTextOfLatestToast());

        Helper.toStudyDetail(main, "Let's learn", 2, 0, 1);
        assertTrue(s.settle(500) instanceof WordHistoryActivity);
        assertEquals("85.33", text(s, "my_answer_score"));
        s.click("btn_redo");
        assertTrue(s.settle(500) instanceof WordSubmitActivity);
        // Three stored answers exist locally when the redo screen opens.
        assertEquals(3, DaoHelper.loadMyAnswerDetailList(2, 1).size());
        redoFirstWord(s);
        Helper.toRedoDetail((AppCompatActivity) s.top(), "Let's learn", 1);
        assertTrue(s.settle(500) instanceof WordSubmitActivity);
        // Two redos on top of the first attempt make three tries for the first word.
        redoFirstWord(s);

        Helper.toStudyDetail(main, "Let's learn", 2, 0, 1);
        assertTrue(s.settle(500) instanceof WordHistoryActivity);
        ListView words = (ListView) s.find("listview1");
        // Only the first word, the one redone, shows a redo count.
        assertEquals("重做记录(3)", ((TextView) words.getChildAt(0).findViewById(R.id.label_redo_total)).getText().toString());
        for (int i = 1; i < words.getChildCount(); i++)
            assertEquals(android.view.View.GONE, words.getChildAt(i).findViewById(R.id.label_redo_total).getVisibility());
        words.getChildAt(0).findViewById(R.id.label_redo_total).performClick();
        assertTrue(s.settle(500) instanceof RedoHistoryActivity);
        // The count link opens the redo history, which lists the third try.
        assertTrue(page(s).contains("第3次"));

        s.start(RedoHistoryActivity.class, new Intent(main, RedoHistoryActivity.class).putExtra("works_chapter_id", 1L).putExtra("chapter_type", 1));
        String page = page(s);
        // Started directly for chapter 1 of type 1, the page lists the first try and the word
        // pencil.
        assertTrue(page, page.contains("第1次") && page.contains("pencil"));
    }

    /** Reads the first word again from the answers to hand in, and hands them in. */
    static void redoFirstWord(Screens s) {
        ((ListView) s.find("listview1")).getChildAt(0).findViewById(R.id.tv_redo).performClick();
        assertTrue(s.settle(500) instanceof FollowReadActivity);
        // Follow-reading runs by itself, so this waits up to 30 s for the submit screen.
        HomeworkTest.until(s, () -> s.top() instanceof WordSubmitActivity, 30000);
        s.click("submit");
        assertTrue(s.settle(1000) instanceof TheTestReportActivity);
    }

    static String page(Screens s) throws Exception {
        String url = shadowOf((WebView) s.find("webview_contract")).getLastLoadedUrl();
        // The "\A" delimiter makes the whole response body one token; an empty body makes next()
        // throw.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
