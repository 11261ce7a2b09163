/*
 * Robolectric tests for the phonetic chart, reached from the first home hot entry, and for a
 * symbol's detail page with its audio and word tabs. They also cover follow-reading a symbol's
 * words through to the test report. Audio playback is checked through WordsTest.played, which
 * counts plays per audio name on the server that WordsTest.server starts. Both tests call
 * Screens.device() before logging in.
 */
package cn.com.velnera;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.PhoneticSymbolDetailActivity;
import cn.com.velnera.activity.PhoneticSymbolListActivity;
import cn.com.velnera.activity.TextViewActivity;
import cn.com.velnera.activity.TheTestReportActivity;
import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;

import static cn.com.velnera.WordsTest.played;
import static cn.com.velnera.WordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The phonetic chart, the primer, a symbol's detail and words, and follow-reading its words. */
@RunWith(RobolectricTestRunner.class)
public class PhoneticsTest {
    @BeforeClass
    public static void server() throws Exception {
        WordsTest.server();
    }

    /**
     * The top window's decor view, so lookups also reach the toolbar title and not only the
     * content view.
     */
    static View root(Screens s) {
        return s.top().getWindow().getDecorView();
    }

    @Test
    public void chartPrimerAndSymbolDetailWithAudioAndWords() {
        Screens s = new Screens();
        Screens.device();
        LoginTest.login(s, "pupil01", "123456");
        RecyclerView hot = (RecyclerView) s.find("recyclerview");
        // The first hot entry is the phonetic chart; its layout_hot child takes the click.
        assertEquals("音标", text(hot.getChildAt(0), R.id.tv_num));
        hot.getChildAt(0).findViewById(R.id.layout_hot).performClick();
        assertTrue(s.settle(0) instanceof PhoneticSymbolListActivity);
        RecyclerView grid = (RecyclerView) s.find("mmRecyclerView");
        // Headings and symbols share one grid of six cells: cell 3 is the consonant heading and
        // cell 4 the symbol /p/.
        assertEquals(6, grid.getChildCount());
        assertEquals("辅音", text(grid.getChildAt(3), R.id.title));
        assertEquals("/p/", text(grid.getChildAt(4), R.id.square_yb));

        assertTrue(s.click("iv2tips") instanceof TextViewActivity);
        assertTrue(text(root(s), R.id.tv_content).contains("记录音素的符号叫做音标"));
        s.top().onBackPressed();
        assertTrue(s.settle(0) instanceof PhoneticSymbolListActivity);

        // Cell 1 is the vowel /æ/, as the detail title that follows shows.
        grid.getChildAt(1).performClick();
        assertTrue(s.settle(0) instanceof PhoneticSymbolDetailActivity);
        assertEquals("元音/æ/", text(root(s), R.id.mmToolbarTitle));
        assertEquals("/æ/", text(root(s), R.id.text_word));
        assertEquals("Tip:像咧嘴发“哎”的口型。", text(root(s), R.id.text_tip));
        s.click("iv_play");
        // Waits long enough for the symbol's audio to be fetched, so the play count can be read.
        s.settle(1500);
        assertEquals(1, played("p1-1"));

        TabLayout tabs = (TabLayout) s.find("tablayout");
        assertEquals("音标详情", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("词汇", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        s.settle(0);
        RecyclerView words = (RecyclerView) s.find("rv_words");
        assertEquals(2, words.getChildCount());
        assertEquals("bag", text(words.getChildAt(1), R.id.tv_word));
        assertEquals("/bæɡ/", text(words.getChildAt(1), R.id.tv_phonetic));
        View play = words.getChildAt(0).findViewById(R.id.iv_play);
        play.performClick();
        play.performClick(); // a second tap while it plays is ignored
        s.settle(1500);
        // Exactly one play proves the second tap did not start another.
        assertEquals(1, played("s9011-2"));
    }

    @Test
    public void practiseSymbolWordsByFollowReadingAndSubmit() {
        Screens s = new Screens();
        Screens.device();
        LoginTest.login(s, "pupil01", "123456");
        // Opens the /p/ detail directly, using resource id 3 and the title the chart would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneticSymbolDetailActivity.class)
                .putExtra("resource_id", 3).putExtra("title", "辅音/p/");
        s.start(PhoneticSymbolDetailActivity.class, intent);
        ((TabLayout) s.find("tablayout")).getTabAt(1).select();
        s.click("iv2play");
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.cancel).performClick(); // no audio download over mobile data: nothing starts
        s.settle(1500);
        // The same dialog is still the latest one, so cancelling opened nothing new.
        assertSame(download, ShadowDialog.getLatestDialog());
        assertTrue(s.top() instanceof PhoneticSymbolDetailActivity);

        s.click("iv2play");
        // Confirming the download lets the next dialog offer reading all the words.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        s.settle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_read).performClick();
        assertTrue(s.settle(0) instanceof FollowReadActivity);
        // Follow-reading moves through the words by itself, so this polls for up to ten seconds
        // until the submit screen appears.
        for (int i = 0; i < 10 && !(s.top() instanceof WordSubmitActivity); i++) s.settle(1000);
        assertTrue(s.top() instanceof WordSubmitActivity);
        ListView rows = (ListView) s.find("listview1");
        assertEquals(2, rows.getChildCount());
        assertEquals("pen", text(rows.getChildAt(0), R.id.content));
        // Each scored row reads as digits followed by "分".
        assertTrue(text(rows.getChildAt(1), R.id.score).matches("\\d+分"));

        assertTrue(s.click("submit") instanceof TheTestReportActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The report counts both words read and gives a positive score.
        assertEquals("2", text(root(s), R.id.tv_word_nums));
        assertTrue(Integer.parseInt(text(root(s), R.id.tv_the_score)) > 0);
    }
}
