/*
 * Robolectric tests for the reset-password dialog, which shows at a forced first-login change and
 * from the profile. The dialog is found among the top activity's support fragments, so a null
 * result means it is closed. Logging out means clearing Hawk storage and logging in again.
 * Together these let one test change a password and check which password the server then accepts.
 */
package cn.com.velnera;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TabHost;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.ralrevio.dialog.XResetPwdDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.velnera.activity.LoginActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.activity.UserInfoDataUpdateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The forced password change at first login and the change from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Starts the shared test server once for the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.server();
    }

    /**
     * Returns the first reset dialog still added to the top activity, or null when none is shown.
     */
    static XResetPwdDialog dialog(Screens s) {
        for (Fragment f : ((AppCompatActivity) s.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof XResetPwdDialog && f.isAdded()) return (XResetPwdDialog) f;
        }
        return null;
    }

    /**
     * Needs an open dialog, since dialog(s) is used without a null check; fills both fields, taps
     * OK and waits for the server's reply.
     */
    static void reset(Screens s, String pwd, String again) {
        XResetPwdDialog d = dialog(s);
        ((TextView) d.getView().findViewById(R.id.mmPassWord)).setText(pwd);
        ((TextView) d.getView().findViewById(R.id.mmReinput)).setText(again);
        d.getView().findViewById(R.id.mmOk).performClick();
        s.settle(500);
    }

    /** Logs out (what SettingActivity.exitUser leaves in storage) and logs in again. */
    static Activity relogin(Screens s, String user, String pwd) {
        Hawk.deleteAll();
        return LoginTest.login(s, user, pwd);
    }

    /**
     * Logs in fresh, opens the tab at index 3, the user data screen and then its change-password
     * entry, which leaves the dialog open.
     */
    static Screens profile(String user, String pwd) {
        Screens s = new Screens();
        assertTrue(relogin(s, user, pwd) instanceof MainActivity);
        ((TabHost) s.find("tabhost")).getTabWidget().getChildAt(3).performClick();
        s.settle(300);
        assertTrue(s.click("layoutView_user_data") instanceof UserInfoDataUpdateActivity);
        s.click("layoutView_user_update_pwd");
        return s;
    }

    @Test
    public void firstLoginForcesANewPasswordThatReplacesTheOld() {
        Screens s = new Screens();
        assertTrue(LoginTest.login(s, "pupil02", "abc12345") instanceof MainActivity);
        // This pupil's first login opens the change dialog by itself.
        assertTrue(dialog(s) != null);
        reset(s, "newpass1", "newpass1");
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(s));

        // The old password is now refused: login stays on LoginActivity.
        assertTrue(relogin(new Screens(), "pupil02", "abc12345") instanceof LoginActivity);
        Screens next = profile("pupil02", "newpass1");
        assertTrue(dialog(next) != null);
        // The profile dialog sets the password back to its first value, so the next checks can log
        // in with it.
        reset(next, "abc12345", "abc12345");
        assertNull(dialog(next));

        assertTrue(relogin(new Screens(), "pupil02", "newpass1") instanceof LoginActivity);
        Screens last = new Screens();
        assertTrue(relogin(last, "pupil02", "abc12345") instanceof MainActivity);
        // After a change, login no longer forces the dialog.
        assertNull(dialog(last));
    }

    @Test
    public void emptyShortOrMismatchedPasswordsAreRefused() {
        Screens s = profile("pupil01", "123456");
        // The checks run in this order: empty first, then fewer than six characters, then a
        // mismatch, each with its own toast.
        reset(s, "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        reset(s, "12345", "12345");
        assertEquals("密码要求至少六位", ShadowToast.getTextOfLatestToast());
        reset(s, "1234567", "1234568");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Refused input leaves the dialog open for another try.
        assertTrue(dialog(s) != null);
        dialog(s).getView().findViewById(R.id.mmClose).performClick();
        s.settle(0);
        assertNull(dialog(s));
        // Closing without saving keeps the old password working.
        assertTrue(relogin(new Screens(), "pupil01", "123456") instanceof MainActivity);
    }
}
