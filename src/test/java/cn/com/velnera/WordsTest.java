/*
 * Covers the practice word list under the homework tab. Rows show my score coloured by level; one
 * word's detail screen plays the word and my recording; and the follow-read screen records and
 * scores the chosen words and updates the list. Screens.device supplies playback, recording and
 * permissions, and played counts how often an audio URL was handed to MediaPlayer.
 */
package cn.com.velnera;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.WordFollowReadActivity;
import cn.com.velnera.activity.WordsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The practice word list with my scores, a word's detail, and follow-reading chosen words. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    /**
     * Kept so played can build the same audio URLs the server gives the app.
     */
    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = Screens.server();
    }

    /** Logs in as pupil01 and opens 作业 › 单词; the list holds the words of pupil01's word chapters. */
    static RecyclerView openWords(Screens s) {
        // Must run after the Screens constructor, whose media provider would otherwise replace the
        // one that records what is played.
        Screens.device();
        LoginTest.login(s, "pupil01", "123456");
        ((TabWidget) s.top().findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        s.settle(0);
        s.click("mmWord");
        return (RecyclerView) s.find("list");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int played(String name) {
        // Counts equal sources in play order. For example, played("s2111-2") counts base +
        // "media/audio/s2111-2.wav".
        return Collections.frequency(Screens.played, DataSource.toDataSource(base + "media/audio/" + name + ".wav"));
    }

    @Test
    public void wordListShowsMyScoresAndPlaysWordAndMyRecording() {
        Screens s = new Screens();
        RecyclerView list = openWords(s);
        // Five rows are expected for pupil01's word chapters.
        assertEquals(5, list.getChildCount());
        assertEquals("teacher", text(list.getChildAt(3), R.id.square));
        assertEquals("90", text(list.getChildAt(3), R.id.square_mark));
        assertEquals("0", text(list.getChildAt(0), R.id.square_mark));
        // These are the same colours the sentence scores use, #15da5b for 90 and #d45113 for 0,
        // with full alpha.
        assertEquals(0xFF15DA5B, ((TextView) list.getChildAt(3).findViewById(R.id.square_mark)).getCurrentTextColor());
        assertEquals(0xFFD45113, ((TextView) list.getChildAt(0).findViewById(R.id.square_mark)).getCurrentTextColor());

        // With no word checked, the button only shows a toast and the home screen stays on top.
        s.click("fab");
        assertEquals("请选择单词", ShadowToast.getTextOfLatestToast());
        assertTrue(s.top() instanceof MainActivity);

        list.getChildAt(3).performClick();
        assertTrue(s.settle(0) instanceof WordsActivity);
        assertEquals("teacher", text(s.top().getWindow().getDecorView(), R.id.text_word));
        // Calling findViewById on a view with the same id returns that view itself, so this reads
        // tv_center's own text.
        assertEquals("我的跟读 90分", text(s.find("tv_center"), R.id.tv_center));
        s.click("iv_play");
        // Plays for one second and leaves half a second more before the count is checked.
        s.settle(1500);
        assertEquals(1, played("s2111-2"));
        s.click("rl_center");
        s.settle(1500);
        assertEquals(1, played("r2111p1-1"));

        s.click("iv_next");
        assertEquals("student", text(s.top().getWindow().getDecorView(), R.id.text_word));
        assertEquals("我的跟读 85分", text(s.find("tv_center"), R.id.tv_center));
        // The next button is hidden on the last word of the list.
        assertEquals(View.GONE, s.find("iv_next").getVisibility());
    }

    /** Runs the clock in small steps until the view shows. */
    static void until(Screens s, String id) throws InterruptedException {
        // Alternates 50 ms of looper time with 10 ms of real sleep, so recording and network
        // threads can progress. It gives up after 200 rounds, and the assertion names the view
        // that never appeared.
        for (int i = 0; i < 200 && s.find(id).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(id, View.VISIBLE, s.find(id).getVisibility());
    }

    static int score(Screens s) {
        String t = text(s.find("tv_score"), R.id.tv_score);
        // Takes the digits before 分, so 85分 gives 85. A text without 分 throws here.
        return Integer.parseInt(t.substring(0, t.indexOf('分')));
    }

    @Test
    public void followReadChosenWordsScoresAndUploadsEach() throws Exception {
        Screens s = new Screens();
        RecyclerView list = openWords(s);
        list.getChildAt(0).findViewById(R.id.rl_check_word).performClick();
        list.getChildAt(1).findViewById(R.id.rl_check_word).performClick();
        s.settle(0);
        // Checking two rows puts the count 2 into the button text.
        assertEquals("练习2题", text(s.find("fab"), R.id.fab));
        assertTrue(s.click("fab") instanceof WordFollowReadActivity);

        until(s, "bar_arc_progress");
        s.click("iv_play"); // a tap while recording starts no second round
        until(s, "tv_score");
        until(s, "bt_next");
        int pencil = score(s);
        // The pencil word's sound was played once before the score appeared.
        assertEquals(1, played("s1121-2"));
        s.click("bt_next");
        assertEquals("ruler", text(s.top().getWindow().getDecorView(), R.id.text_word));
        until(s, "bar_arc_progress");
        until(s, "tv_score");
        until(s, "bt_next");
        int ruler = score(s);
        // On the last word the next button turns into the finish button.
        assertEquals("完成", text(s.find("bt_next"), R.id.bt_next));
        assertTrue(pencil > 0 && ruler > 0);

        // Finishing returns to the home screen. The settle lets the list reload the new scores.
        assertTrue(s.click("bt_next") instanceof MainActivity);
        s.settle(1000);
        list = (RecyclerView) s.find("list");
        assertEquals("pencil", text(list.getChildAt(0), R.id.square));
        assertEquals("" + pencil, text(list.getChildAt(0), R.id.square_mark));
        assertEquals("" + ruler, text(list.getChildAt(1), R.id.square_mark));
        // The checked words are cleared after practice.
        assertEquals("练习0题", text(s.find("fab"), R.id.fab));
    }

    @Test
    public void withoutTheMicrophoneFollowReadAsksForItAndKeepsMyScore() throws Exception {
        Screens s = new Screens();
        RecyclerView list = openWords(s);
        // Denied after openWords, because device() grants the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        list.getChildAt(3).findViewById(R.id.rl_check_word).performClick();
        s.click("fab");
        // Leaves time for the permission dialog to be shown.
        s.settle(3000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(s.top().getString(R.string.record_setting_tips), text(d.getWindow().getDecorView(), android.R.id.message));
        assertEquals(View.GONE, s.find("tv_score").getVisibility());

        d.dismiss();
        s.top().finish();
        s.settle(1000);
        // The earlier score of 90 stays on the row when no recording was made.
        assertEquals("90", text(((RecyclerView) s.find("list")).getChildAt(3), R.id.square_mark));
    }
}
