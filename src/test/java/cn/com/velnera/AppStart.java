package cn.com.velnera;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.StartActivity;

/**
 * The app's start command: {@code mvn -q test-compile exec:java -Dexec.args="STEP..."}.
 * Starts the server stand-in on this machine and the app from its launcher screen under Robolectric, then does the
 * steps in order: {@code type:ID:TEXT}, {@code click:ID}, {@code tab:INDEX}, {@code wait:MILLIS}. After the start and
 * after each step it prints the screen on top and any toast shown, and at the end writes a PNG screenshot to the path given by
 * {@code -Dscreenshot=PATH} (default target/screen.png).
 */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The test runs in Robolectric's own class loader, which does not share this class's statics.
        System.setProperty("appstart.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            System.out.println("server stand-in at " + Screens.server());
            Screens s = new Screens();
            s.start(StartActivity.class, null);
            show(s.settle(3000));
            for (String step : System.getProperty("appstart.steps", "").split("\n")) {
                if (step.isEmpty()) {
                    continue;
                }
                String[] p = step.split(":", 3);
                System.out.println("> " + step);
                if (p[0].equals("type")) {
                    s.type(p[1], p[2]);
                } else if (p[0].equals("click")) {
                    s.click(p[1]);
                } else if (p[0].equals("tab")) {
                    s.tab(Integer.parseInt(p[1]));
                } else {
                    s.settle(Long.parseLong(p[1]));
                }
                show(s.settle(500));
            }
            String shot = System.getProperty("screenshot", "target/screen.png");
            s.screenshot(shot);
            System.out.println("screenshot: " + shot);
        }

        private static void show(Activity a) {
            System.out.println("== " + a.getClass().getName());
            System.out.print(Screens.dump(a.getWindow().getDecorView()));
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
    }
}
