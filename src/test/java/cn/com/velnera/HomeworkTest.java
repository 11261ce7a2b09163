/*
 * Tests of the homework tab and a chapter's flow, plus helpers that FollowReadTest also uses.
 * phone fakes the device: storage state and free space, permissions, media that lasts one second,
 * and a tone at the microphone. homework, row and chapter navigate the screens, and until advances
 * settle in 100 ms steps until a condition holds or the time limit fails the test. The tests cover
 * the audio download, its refusals, and word follow-reading in auto and manual modes, with results
 * read through DaoHelper.
 */
package cn.com.velnera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.history.WordHistoryActivity;
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.FileHelper;
import com.ralrevio.activity.XTaskChapterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework list, a work's chapters, the audio download before a chapter, and follow-reading its words. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /** A phone with mounted storage of the given free bytes, the given permissions, media that plays for a second and a voice at the microphone. */
    static void phone(long freeBytes, String... permissions) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears downloaded audio so each phone() starts with none, which makes opening a chapter
        // ask to download it again.
        cn.com.velnera.util.RxFileTool.cleanCustomCache(FileHelper.PATH);
        // ShadowStatFs counts 4096-byte blocks, so shifting by 12 turns bytes into blocks: 1L <<
        // 30 bytes gives 262144 free blocks out of 1 << 20 in total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (freeBytes >> 12), (int) (freeBytes >> 12));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Every data source reports a duration of 1000 ms, so played audio finishes after a second
        // of settling.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array, so the anonymous source can keep the sample count from one read to
        // the next.
        int[] t = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Fills pairs of bytes as 16-bit little-endian samples of a sine with 440 cycles
                // per 16000 samples and amplitude 6000; with an odd n, the last byte is left as it
                // was.
                for (int i = off; i + 1 < off + n; i += 2, t[0]++) {
                    short v = (short) (Math.sin(t[0] * 2 * Math.PI * 440 / 16000) * 6000);
                    b[i] = (byte) v;
                    b[i + 1] = (byte) (v >> 8);
                }
                // Returning n reports every requested byte as read, so a recording never sees a
                // short read.
                return n;
            }
        });
    }

    static void phone() {
        // The default phone has 1 GiB free and both storage and microphone permissions.
        phone(1L << 30, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Logs in and opens the homework tab. */
    static void homework(Screens s, String user, String password) {
        LoginTest.login(s, user, password);
        ((TabHost) s.find("tabhost")).setCurrentTab(1);
        s.settle(500);
    }

    /** Clicks the i-th row (or the given view in it) of the list on top. */
    static void row(Screens s, int i, int id) {
        // getChildAt counts only the rows laid out on screen, so i is a visible position.
        android.view.View r = ((RecyclerView) s.find("mmRecyclerView")).getChildAt(i);
        (id == 0 ? r : r.findViewById(id)).performClick();
        s.settle(500);
    }

    /** Logs in and opens the chapter of the given homework row; on mobile data the app asks before downloading: yes. */
    static void chapter(Screens s, String user, String password, int work, int chapter) {
        homework(s, user, password);
        row(s, work, R.id.mmItem);
        row(s, chapter, 0);
        // Waits for the mobile-data confirm dialog and accepts it; the dialog appears only if the
        // audio is not on disk, which phone() ensures by clearing it.
        until(s, () -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Then waits up to 20 s of clock until either another activity has replaced the chapter
        // list or the mode dialog with bt_all_read has appeared.
        until(s, () -> !(s.top() instanceof XTaskChapterActivity) || ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_read) != null, 20000);
    }

    /** Runs the clock in small steps until the condition holds. */
    static void until(Screens s, BooleanSupplier done, long maxMs) {
        // Each step settles 100 ms, so a limit of 5000 allows at most 50 steps; the condition is
        // checked once more for the assertion.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 100) s.settle(100);
        assertTrue("timed out on " + s.top(), done.getAsBoolean());
    }

    static String text(Screens s, String id) {
        return ((TextView) s.find(id)).getText().toString();
    }

    @Test
    public void homeworkListShowsUnfinishedWorksMessageAndChapters() {
        Screens s = new Screens();
        homework(s, "pupil03", "654321");
        // pupil03 has three unfinished works: the message, the tab badge and the row count all say
        // 3.
        assertEquals("陈思远同学，你还有3篇作业没有完成哦~", text(s, "mmTopMsg"));
        assertEquals("3", ((TextView) ((TabHost) s.find("tabhost")).getTabWidget().getChildAt(1).findViewById(R.id.tv_jiaobiao)).getText().toString());
        assertEquals(3, ((RecyclerView) s.find("mmRecyclerView")).getChildCount());
        assertTrue(Screens.dump(s.find("mmRecyclerView")).contains("3个子章节（完成2个）"));
        // mmMsg on row 1 shows the work's note in a dialog, which is closed before the row itself
        // is opened.
        row(s, 1, R.id.mmMsg);
        assertTrue(Screens.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("先完成单词跟读，再做听力测试"));
        ShadowDialog.getLatestDialog().dismiss();
        row(s, 1, R.id.mmItem);
        assertTrue(s.top() instanceof XTaskChapterActivity);
        assertEquals("三年级英语上册", text(s, "mmBookName"));
        String rows = Screens.dump(s.find("mmRecyclerView"));
        assertTrue(rows, rows.contains("Let's learn") && rows.contains("Let's talk") && rows.contains("Listening test") && rows.contains("完成提交时间"));
        // a chapter already handed in opens its answers, not a new attempt
        row(s, 0, 0);
        assertTrue(s.top() instanceof WordHistoryActivity);
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives the latest dialog's message only when it is an AlertDialog; custom dialogs such as
        // the mode choice give null.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    @Test
    public void chapterAudioIsDownloadedBeforeTheExercise() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 1, 0);
        // Opening chapter (1, 0) saves three .wav files into FileHelper.PATH before the mode
        // dialog is shown.
        String[] files = new File(FileHelper.PATH).list((d, n) -> n.endsWith(".wav"));
        assertEquals(3, files.length);
        Dialog pattern = ShadowDialog.getLatestDialog();
        assertTrue(pattern.findViewById(R.id.bt_all_read).isShown());
        pattern.dismiss();
        // files already there are not asked for again
        row(s, 0, 0);
        // Reopening the chapter shows a new mode dialog without the confirm prompt, because the
        // files are already there.
        until(s, () -> ShadowDialog.getLatestDialog() != pattern && ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_read) != null, 5000);
    }

    @Test
    public void downloadIsRefusedWithoutStoragePermissionOrSpace() {
        phone(1L << 30, Manifest.permission.RECORD_AUDIO);
        Screens s = new Screens();
        homework(s, "pupil01", "123456");
        row(s, 1, R.id.mmItem);
        row(s, 0, 0);
        // Without storage permission the chapter is refused with 没有存储权限.
        until(s, () -> "没有存储权限".equals(alert()), 5000);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.settle(1000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 2560, 2560); // 10 MB free
        // With permission granted but only the space registered above, opening the chapter is
        // refused with 存储空间不足.
        row(s, 0, 0);
        until(s, () -> "存储空间不足，无法做作业".equals(alert()), 5000);
        ShadowDialog.getLatestDialog().dismiss();
        // phone() restores 1 GiB free and both permissions, after which the download prompt
        // appears.
        phone();
        s.settle(1000);
        row(s, 0, 0);
        until(s, () -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 5000);
    }

    @Test
    public void followReadWordsInAutoMode() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_read).performClick();
        s.settle(500);
        assertTrue(s.top() instanceof FollowReadActivity);
        // Auto mode starts recording the first word, pencil, by itself.
        until(s, () -> "结束录音".equals(text(s, "txtView_next_page")), 10000);
        assertEquals("pencil", text(s, "content"));
        s.click("txtView_next_page");
        // Stopping at once is refused as too short; auto mode then goes through all three words
        // and opens the submit screen by itself.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        until(s, () -> s.top() instanceof WordSubmitActivity, 30000);
        List<MyWorkAnswerDetail> answers = DaoHelper.loadMyAnswerDetailList(2, 1);
        assertEquals(3, answers.size());
        for (MyWorkAnswerDetail a : answers) {
            assertTrue(a.getScore() > 0);
            // Each recording holds more than 1000 bytes, so the fake microphone's samples reached
            // the file.
            assertTrue(new File(a.getLocal_path()).length() > 1000);
        }
        // once every word is read, the chapter opens on the answers to hand in
        s.top().finish();
        s.settle(500);
        row(s, 0, 0);
        assertTrue(s.top() instanceof WordSubmitActivity);
    }

    @Test
    public void manualModeRereadsAWordInPlaceOfTheFirstTry() {
        phone();
        Screens s = new Screens();
        chapter(s, "pupil01", "123456", 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_part_read).performClick();
        s.settle(500);
        // Manual mode stops after each word and shows a reread button.
        until(s, () -> s.find("btn_reread").isShown(), 20000);
        assertEquals("pencil", text(s, "content"));
        s.click("btn_reread");
        until(s, () -> s.find("btn_reread").isShown() && DaoHelper.loadMyAnswer(2, 1) != null, 20000);
        assertEquals("pencil", text(s, "content"));
        // Rereading replaces the first try, so pencil has one saved row, not two; next then moves
        // on to ruler.
        assertEquals(1, DaoHelper.loadMyAnswerDetailList(2, 1).size());
        s.click("btn_next");
        until(s, () -> "ruler".equals(text(s, "content")), 5000);
    }
}
