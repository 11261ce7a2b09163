package cn.com.velnera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.EvalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts the screens that the app starts, in a back stack,
 * against the server stand-in on this machine. Used by the start command and the tests.
 */
public class Screens {
    private static String base;
    static AppServer app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Started intents that name no screen of the app (installer, settings, camera...), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * The host's part of playback (every sound the app plays lasts a second and is ready at once), and a device with
     * free storage (Robolectric reports none by default).
     */
    public Screens() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Starts the server stand-ins once and points the app at it, before the app's classes read the address. */
    public static synchronized String server() throws Exception {
        if (base == null) {
            app = AppServer.start(0);
            base = app.getBaseUrl();
            System.setProperty("velnera.server", base);
            EvalServer.start(0);
        }
        return base;
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        settle(0);
        return c.get();
    }

    /** Runs the main looper for the given time (and the network answers that arrive), then follows started and finished screens. */
    public Activity settle(long millis) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? millis : 50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (!stack.isEmpty() && top().isFinishing()) {
                Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
                returnResult(done);
            }
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                outside.add(next);
            } else if (i > 3) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** Hands a finished screen's result to the one below, as for startActivityForResult (a plain start has no request code). */
    private void returnResult(Activity done) {
        if (stack.isEmpty()) {
            return;
        }
        try {
            shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException e) {
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                throw e;
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public View find(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    public Activity type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return settle(0);
    }

    public Activity click(String idName) {
        find(idName).performClick();
        return settle(0);
    }

    /** The i-th row shown by a list (or other view group). */
    public View row(String listId, int i) {
        return ((ViewGroup) find(listId)).getChildAt(i);
    }

    /** The shown view with this text, on the top screen. */
    public View text(String text) {
        View v = withText(top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + top().getClass().getSimpleName());
        }
        return v;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, that is, the nearest of it and its parents that answers a click. */
    public Activity tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return settle(0);
    }

    /** A view of the dialog shown last. */
    public static View inDialog(String idName) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " in the dialog");
        }
        return v;
    }

    /** Pauses and resumes the screen on top, as when the user comes back from another app. */
    public Activity comeBack() {
        stack.get(stack.size() - 1).pause().resume();
        return settle(0);
    }

    /** Selects a bottom tab of the home screen by its index, as tapping it does. */
    public Activity tab(int index) {
        ((android.widget.TabHost) find("tabhost")).getTabWidget().getChildTabViewAt(index).performClick();
        return settle(500);
    }

    /** The visible screen as text: one line a view, with its id and text. */
    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof android.webkit.WebView) {
            sb.append(" ").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    public void screenshot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Media sources the app gave MediaPlayer, in order (see {@link #device()}). */
    public static final List<org.robolectric.shadows.util.DataSource> played = new ArrayList<>();

    /** After the constructor: a device that plays (1 s a source, noted in {@link #played}) and records: storage mounted and writable, microphone granted, a voiced tone at the microphone. */
    public static void device() {
        played.clear();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            int k;

            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                for (int j = 0; j + 1 < n; j += 2, k++) {
                    short v = (short) (Math.sin(k * 0.15) * 6000);
                    b[off + j] = (byte) v;
                    b[off + j + 1] = (byte) (v >> 8);
                }
                return n;
            }
        });
    }
}
