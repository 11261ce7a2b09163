/*
 * Covers the version check, shown as an XupdataVersionDialog fragment on the home screen and from
 * settings. Tests change what the server offers through Screens.app.release and set it back to
 * 122/1.2.2/0 afterwards. update taps the update button, waits for the download, and reads the
 * installer intent from Screens.outside. Failures are shown with free storage and a bad download
 * URL set up on the shadows.
 */
package cn.com.velnera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrevio.dialog.XupdataVersionDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.activity.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and settings ask the server for a newer version; the dialog downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    static XupdataVersionDialog dialog(Activity a) {
        // Returns the first update dialog still added to the activity, or null. A null result is
        // how the tests know the dialog was dismissed.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof XupdataVersionDialog && f.isAdded()) {
                return (XupdataVersionDialog) f;
            }
        }
        return null;
    }

    static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps "update", waits for the download and returns the intent handed to the installer. */
    static Intent update(Screens s, XupdataVersionDialog d) throws Exception {
        View v = d.getView();
        // The download runs during the settle below, and the dialog's own labels report the
        // progress.
        v.findViewById(R.id.tv_update).performClick();
        s.settle(1000);
        assertEquals("下载成功", text(v, R.id.bar_msg));
        assertEquals("100%", text(v, R.id.bar_pro));
        // Installer intents name no app screen, so settle puts them in outside. The last one is
        // taken, and the test fails if none was started.
        Intent install = s.outside.get(s.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        // The file must begin with PK, the ZIP signature that APK files carry.
        assertTrue(apk.length > 0 && apk[0] == 'P' && apk[1] == 'K');
        return install;
    }

    @Test
    public void homeOffersTheNewerVersionAndInstallsIt() throws Exception {
        Screens s = new Screens();
        Activity main = LoginTest.login(s, "pupil01", "123456");
        assertTrue(main instanceof MainActivity);
        XupdataVersionDialog d = dialog(main);
        assertNotNull(d);
        assertTrue(text(d.getView(), R.id.tv_update_content).contains("跟读评分更准确"));
        assertEquals("取消", text(d.getView(), R.id.tv_cancle));
        update(s, d);
        // An optional update closes its dialog but leaves the home screen running.
        assertNull(dialog(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoNewerVersionShowsNothing() throws Exception {
        try {
            // Announces the same version the app has, so logging in must show no dialog.
            Screens.app.release(121, "1.2.1", 0);
            Screens s = new Screens();
            Activity main = LoginTest.login(s, "pupil01", "123456");
            assertTrue(main instanceof MainActivity);
            assertNull(dialog(main));

            // With the third argument set to 1, the cancel button reads 退出 instead of 取消. The
            // dialog then ignores back and closes the app after installing.
            Screens.app.release(123, "1.2.3", 1);
            s = new Screens();
            // Starts from the launch screen with no intent. The 3000 ms first step gives it time
            // to reach the home screen.
            s.start(StartActivity.class, null);
            main = s.settle(3000);
            assertTrue(main instanceof MainActivity);
            XupdataVersionDialog d = dialog(main);
            assertEquals("退出", text(d.getView(), R.id.tv_cancle));
            // Back on a forced dialog must leave it showing.
            d.getDialog().onBackPressed();
            s.settle(0);
            assertTrue(d.getDialog().isShowing());
            update(s, d);
            assertTrue(main.isFinishing());
        } finally {
            // Restores the release the other tests expect to see offered.
            Screens.app.release(122, "1.2.2", 0);
        }
    }

    @Test
    public void failedDownloadSaysWhy() throws Exception {
        Screens s = new Screens();
        Activity main = LoginTest.login(s, "pupil01", "123456");
        String missing = Screens.server() + "media/app/missing";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only 1,000 of 100,000 blocks are available, which the dialog reports as a full card
        // instead of downloading.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 1_000, 1_000);
        XupdataVersionDialog d = dialog(main);
        d.setDownloadUrl(missing);
        d.getView().findViewById(R.id.tv_update).performClick();
        s.settle(1000);
        // The update dialog closes and an alert with the storage-full message takes its place.
        assertNull(dialog(main));
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_sd_full_download), shadowOf(full).getMessage().toString());
        full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's positive button leads to the settings screen.
        assertTrue(s.settle(0) instanceof SettingActivity);

        // With 50,000 blocks available the space check passes, so the download is tried. It fails
        // on the missing URL and ends in the network toast.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        d = new XupdataVersionDialog();
        d.setDownloadUrl(missing);
        // A new dialog is built because the first one was dismissed.
        d.show((MainActivity) main);
        s.settle(0);
        d.getView().findViewById(R.id.tv_update).performClick();
        s.settle(1000);
        assertEquals(main.getString(R.string.netword_not), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(main));
    }

    @Test
    public void settingsCheckSaysWhenThereIsNoNewerVersion() {
        Screens s = new Screens();
        LoginTest.login(s, "pupil01", "123456");
        s.tab(3);
        s.click("layoutView_title_right");
        s.click("rl_version");
        s.settle(500);
        assertNotNull(dialog(s.top()));

        // Makes the installed version equal the server's 122, so no newer version exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("cn.com.velnera").versionCode = 122;
        // Starts settings afresh on a new Screens, so the check uses the changed version code.
        Screens again = new Screens();
        again.start(SettingActivity.class, null);
        again.click("rl_version");
        again.settle(500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(again.top()));
    }
}
