/*
 * Checks the results tab for pupil01, which is tab index 2. The week and month line charts must
 * end on today's date and must draw at a fixed size without error. The total-minutes label must
 * follow whichever chart is shown, and the records pager must reach the study records. Screens
 * drives the screens, and HomeworkTest.text reads a view's text.
 */
package cn.com.velnera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static cn.com.velnera.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The results tab shows the study time by week and month, the homework records and the study records. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /**
     * Runs once before any test, so the app's classes find the server address when they first read
     * it.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    @Test
    public void resultsTabShowsStudyTimeAndRecords() {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        s.tab(2);
        LineChart week = (LineChart) s.find("lineChartWeek"), month = (LineChart) s.find("lineChartMonth");
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        // Index 6 is the seventh point of the week chart and index 29 is the thirtieth point of
        // the month chart, so both axes must end on today's MM-dd.
        assertEquals(today, week.getXAxis().getFormattedLabel(6));
        assertEquals(today, month.getXAxis().getFormattedLabel(29));
        draw(week);
        draw(month);
        // The week total must be above zero, or the month total's >= check below would prove
        // nothing.
        int weekTotal = minutes(text(s, "tv_study_times"));
        assertTrue(weekTotal > 0);
        assertEquals(View.VISIBLE, week.getVisibility());
        s.click("bt_week_month");
        assertEquals(View.GONE, week.getVisibility());
        assertEquals(View.VISIBLE, month.getVisibility());
        // The month spans the week, so its total may not be smaller.
        assertTrue(minutes(text(s, "tv_study_times")) >= weekTotal);
        s.click("tv_study_times");
        assertEquals(View.GONE, month.getVisibility());

        assertEquals("开学复习", text(s, "tv_work_name"));
        ((ViewPager) s.find("viewpager")).setCurrentItem(1);
        // Lets the pager scroll to page 1 and load its rows before the dump is read.
        s.settle(500);
        // The failure message dumps the whole window, but the check only looks at the pager's own
        // dump.
        assertTrue(Screens.dump(s.top().getWindow().getDecorView()), Screens.dump(s.find("viewpager")).contains("Let's talk"));
    }

    private static int minutes(String total) {
        // The label must match this exact shape, with one run of digits and a trailing space;
        // otherwise the test fails and shows the text.
        assertTrue(total, total.matches("总学习时长:\\d+分钟 "));
        // Drops every non-digit, so a label holding 35 minutes yields 35.
        return Integer.parseInt(total.replaceAll("\\D", ""));
    }

    private static void draw(View chart) {
        // Uses exact 600x300 specs, so the chart lays out and renders as it would on screen; any
        // error in its renderer fails the test.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
    }
}
