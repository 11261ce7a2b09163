/*
 * Covers two flows from the me tab (index 3). The settings screen shows the version and the cache
 * size, clears the cache after a confirm dialog, and logs out. The help entry opens a WebView on
 * the server's help page, which is then fetched directly to check its content.
 */
package cn.com.velnera;

import android.app.Activity;
import android.webkit.WebView;

import com.orhanobut.hawk.Hawk;
import com.velnera.langyinedu.helper.FileHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.com.velnera.activity.LoginActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.activity.WebViewActivity;

import static cn.com.velnera.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings show the version, clear the cache and log out; the help page comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    static void confirm() {
        // Only clicks the button. Callers settle afterwards so the resulting work and screen
        // changes run.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void settingsShowVersionClearCacheAndLogOut() throws Exception {
        File cached = new File(FileHelper.PATH, "old.mp3");
        cached.getParentFile().mkdirs();
        // A 2,500,000-byte file in the app's cache folder, which the label is expected to show as
        // 2.5M.
        Files.write(cached.toPath(), new byte[2_500_000]);
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        s.tab(3);
        assertTrue(s.click("layoutView_title_right") instanceof SettingActivity);
        // Gives the settings screen time to work out the cache size and free space.
        s.settle(500);
        // The version name must be 1.2.1, the same as the release UpdateTest announces when it
        // wants no update offered.
        assertEquals("1.2.1", text(s, "tv_version"));
        assertTrue(text(s, "tv_cache"), text(s, "tv_cache").startsWith("缓存2.5M(SD卡可用空间："));

        s.click("rl_clear");
        confirm();
        // Clearing may finish later than the click, so the looper runs for a second before the
        // toast and the file are checked.
        s.settle(1000);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(text(s, "tv_cache").startsWith("缓存0M("));

        s.click("rl_logout");
        confirm();
        // Confirming the logout must leave the login screen on top.
        assertTrue(s.settle(500) instanceof LoginActivity);
        // The saved token must be gone from Hawk.
        assertNull(Hawk.get("com.ralrevio.api.constant.hawktoken"));
    }

    @Test
    public void helpPageIsTheServersHelp() throws Exception {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        s.tab(3);
        Activity help = s.click("layoutView_my_help");
        assertTrue(help instanceof WebViewActivity);
        assertEquals("帮助", text(s, "layoutView_title_center"));
        String url = shadowOf((WebView) s.find("webview_contract")).getLastLoadedUrl();
        // The cached base URL is returned again here, since the servers start only once. The help
        // address is that base plus api/help.
        assertEquals(Screens.server() + "api/help", url);
        // Fetches the same URL from the test itself to check what the server actually serves.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<title>帮助</title>") || page.contains("帮助"));
            assertTrue(page.contains("如何做作业"));
        }
    }
}
