/*
 * Robolectric tests that drive the written homework screen the way a pupil would. Each test logs
 * in, opens a work through Helper.toSubjcet and moves the ViewPager by page index. Answers go in
 * through the views themselves: option rows are clicked, blanks are fed through the web view's
 * JavaScript interface named "android", and the brief answer is typed into its EditText. The tests
 * then read the answers back from the local answer table or from the activity's chapter data, or
 * check the submit page, the score report and the shared link. answerAll holds the page layout
 * that the chapter 5 tests depend on.
 */
package cn.com.velnera;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.WrittenActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.view.UIWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.TheTestReportActivity;
import cn.com.velnera.view.ChoiceQuestionView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Written homework: choice, multiple choice, fill-in, composite and brief answers, saved as they are given. */
@RunWith(RobolectricTestRunner.class)
public class WrittenTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in the class, because the tests below log in and submit
        // against whatever Screens.server() provides.
        Screens.server();
    }

    /** Logs in and opens the written chapter of homework "Unit 2" (works chapter 5) as the chapter list does. */
    static WrittenActivity open(Screens s, String user, String pw) {
        LoginTest.login(s, user, pw);
        assertTrue(s.settle(500) instanceof MainActivity);
        // The 2 and 5 passed here are the same pair that saved() reads back through
        // DaoHelper.loadMyAnswerDetailList(2, 5).
        Helper.toSubjcet((AppCompatActivity) s.top(), "Written exercise", 3, 2, 5, 0);
        return (WrittenActivity) s.settle(500);
    }

    static ViewPager pager(Screens s) {
        return (ViewPager) s.find("view_pager");
    }

    static View page(Screens s) {
        ViewPager p = pager(s);
        // Takes the fragment that the adapter's getItem returns for the current position and gives
        // back its view, so the result depends on which position the pager is showing.
        return ((Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) p.getAdapter()).getItem(p.getCurrentItem())).getView();
    }

    static void go(Screens s, int item) {
        // Passing false switches off smooth scrolling, so settle(0) is enough for the new page to
        // be current.
        pager(s).setCurrentItem(item, false);
        s.settle(0);
    }

    /** Taps the options with these keys on the choice question shown (in the page or the composite's sub-question). */
    static void choose(Screens s, View page, String... keys) {
        // Only the first ChoiceQuestionView found is used. Keys are applied in the order given,
        // and each key clicks every row whose first child carries that tag. For example, "A", "C"
        // taps row A and then row C. A page with no choice view causes a NullPointerException
        // here.
        ChoiceQuestionView v = first(page, ChoiceQuestionView.class);
        for (String k : keys)
            for (int i = 0; i < v.getChildCount(); i++)
                if (k.equals(((ViewGroup) v.getChildAt(i)).getChildAt(0).getTag())) v.getChildAt(i).performClick();
        s.settle(1000);
    }

    /** Types into the page's blanks, as the page's script reports each input to the app. */
    static void fill(Screens s, View page, String... values) {
        UIWebView w = first(page, UIWebView.class);
        UIWebView.AndroidScript js = (UIWebView.AndroidScript) shadowOf(w).getJavascriptInterface("android");
        // Blank numbers start at "1". For example, "is", "doctor" becomes inputChange("1", "is")
        // and then inputChange("2", "doctor"), which is stored as "is|doctor".
        for (int i = 0; i < values.length; i++) js.inputChange("" + (i + 1), values[i]);
        s.settle(0);
    }

    static <T extends View> T first(View v, Class<T> cls) {
        // Depth-first, in pre-order, starting with v itself. It returns the first match or null,
        // so the result depends on the order of the children.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    static Map<Long, String> saved() {
        Map<Long, String> m = new HashMap<>();
        // Keyed by subject id. If two details share an id, the one loaded later wins.
        for (MyWorkAnswerDetail d : DaoHelper.loadMyAnswerDetailList(2, 5)) m.put(d.getSubject_id(), d.getAnswer());
        return m;
    }

    /** Pages: 0 stem, 1 choice, 2 multiple choice, 3 stem, 4 fill-in, 5 stem, 6 composite, 7 stem, 8 brief, 9 submit. */
    static void answerAll(Screens s) {
        go(s, 1);
        choose(s, page(s), "B");
        // A single choice advances the pager by itself, so the multiple-choice page is already
        // showing without a go().
        assertEquals(2, pager(s).getCurrentItem());
        choose(s, page(s), "A", "C");
        go(s, 4);
        fill(s, page(s), "is", "doctor");
        go(s, 6);
        // The composite page shows one sub-question at a time. choose always taps the first choice
        // view, so "Y" reaches the second sub-question only because the first one moved on after
        // "N".
        choose(s, page(s), "N");
        choose(s, page(s), "Y");
        // The brief answer on page 8 is typed straight into its EditText.
        go(s, 8);
        ((EditText) first(page(s), EditText.class)).setText("This is my father. This is my mother.");
    }

    @Test
    public void answersAreSavedAndTheWorkResumesWhereItWasLeft() throws Exception {
        Screens s = new Screens();
        WrittenActivity a = open(s, "pupil01", "123456");
        assertEquals(10, pager(s).getAdapter().getCount());
        answerAll(s);
        // Forces the answers into the database before saved() reads them, without waiting for the
        // activity to store them itself.
        a.finalStoreData();
        Map<Long, String> m = saved();
        assertEquals("B", m.get(12211L));
        assertEquals("AC", m.get(12212L));
        assertEquals("is|doctor", m.get(12221L));
        assertEquals("N", m.get(122311L));
        assertEquals("Y", m.get(122312L));
        assertEquals("This is my father. This is my mother.", m.get(12241L));

        // Finishing and reopening the same work shows that the answers, and the page last left,
        // survive a new WrittenActivity.
        a.finish();
        s.settle(0);
        Helper.toSubjcet((AppCompatActivity) s.top(), "Written exercise", 3, 2, 5, 0);
        assertTrue(s.settle(500) instanceof WrittenActivity);
        // The work resumes on page 8, the brief answer that was given last, and its text comes
        // back into the EditText.
        assertEquals(8, pager(s).getCurrentItem());
        assertEquals("This is my father. This is my mother.", ((EditText) first(page(s), EditText.class)).getText().toString());
        go(s, 4);
        fill(s, page(s), "do|ctor/", "x");
        // The typed "|" and "/" are dropped, so "do|ctor/" and "x" give "doctor|x", and "|" stays
        // only as the separator between blanks. In the chapter data the fill-in question sits at
        // section 1, item 0.
        assertEquals("doctor|x", ((WrittenActivity) s.top()).getChapterData().data.get(1).getChilds().get(0).localAnswerDetail.getAnswer());
    }

    @Test
    public void submittingWithNothingAnsweredIsRefused() {
        Screens s = new Screens();
        open(s, "pupil01", "123456");
        // The test jumps straight to the submit page with no answers given.
        go(s, 9);
        s.click("submit");
        // Refusal means the activity stays on top and a toast with the expected text is shown.
        assertTrue(s.settle(500) instanceof WrittenActivity);
        assertEquals("还没有作答", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static View number(View submitPage, int section, int item) {
        // Child 0 of subject_layout is not a section, hence the +1. For example, section 1 is
        // child 2.
        View sec = ((ViewGroup) submitPage.findViewById(R.id.subject_layout)).getChildAt(section + 1);
        return ((GridView) sec.findViewById(R.id.grid_view)).getChildAt(item).findViewById(R.id.order);
    }

    static int mark(View submitPage, int section, int item) {
        // The test compares resource ids, because the background is checked by the drawable it was
        // created from.
        return shadowOf(number(submitPage, section, item).getBackground()).getCreatedFromResId();
    }

    @Test
    public void reviewShowsTheUnfinishedBlankWhichIsRedoneAndTheServerScoresTheWork() {
        Screens s = new Screens();
        WrittenActivity a = open(s, "pupil03", "654321");
        answerAll(s);
        go(s, 4);
        // Clearing the second blank leaves the fill-in question unfinished.
        fill(s, page(s), "is", "");
        go(s, 9);
        // corner_box7 marks the answered choice question, and corner_box6 marks the fill-in with
        // its empty blank.
        assertEquals(R.drawable.corner_box7, mark(page(s), 0, 0));
        assertEquals(R.drawable.corner_box6, mark(page(s), 1, 0));
        // Tapping a number on the submit page jumps back to that question's page, here page 4.
        number(page(s), 1, 0).performClick();
        s.settle(0);
        assertEquals(4, pager(s).getCurrentItem());
        fill(s, page(s), "is", "doctor");
        go(s, 9);
        assertEquals(R.drawable.corner_box7, mark(page(s), 1, 0));
        s.click("submit");
        assertTrue(s.settle(500) instanceof TheTestReportActivity);
        assertEquals("30", ((TextView) s.find("tv_the_score")).getText().toString());
        assertEquals("50.0", ((TextView) s.find("tv_word_nums")).getText().toString());
        // After a scored submission, no local answers remain for this work.
        assertTrue(DaoHelper.loadMyAnswerDetailList(2, 5).isEmpty());
    }

    @Test
    public void theReportIsSharedAsALinkToTheScore() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil04", "888888");
        assertTrue(s.settle(500) instanceof MainActivity);
        // A different work, whose submit page is at index 3.
        Helper.toSubjcet((AppCompatActivity) s.top(), "Exercise", 3, 1, 611, 0);
        assertTrue(s.settle(500) instanceof WrittenActivity);
        go(s, 1);
        choose(s, page(s), "A");
        choose(s, page(s), "Y");
        go(s, 3);
        s.click("submit");
        assertTrue(s.settle(500) instanceof TheTestReportActivity);
        assertEquals("10", ((TextView) s.find("tv_the_score")).getText().toString());
        s.find("iv_shart_weixin").performClick();
        // Sharing starts a chooser, and the text to share is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(s.top().getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String url = text.substring(text.indexOf("http")).split("\\s")[0];
        // The "\A" delimiter makes next() return the whole response as one string.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String page = in.next();
            // The page is passed as the assertion message, so a failure shows what was actually
            // served.
            assertTrue(page, page.contains("赵一鸣") && page.contains("10/20"));
        }
    }
}
