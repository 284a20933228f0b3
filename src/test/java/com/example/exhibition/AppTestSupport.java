package com.example.exhibition;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the job tests: the app's static flags, waiting on the network, following intents. */
final class AppTestSupport {

    private static final Map<Field, Object> UTIL_DEFAULTS = new HashMap<>();

    private AppTestSupport() {
    }

    /** Util's flags are static and outlive a test: put them back as a fresh start of the app has them. */
    static void resetAppState() {
        try {
            if (UTIL_DEFAULTS.isEmpty()) {
                for (Field f : Util.class.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                        f.setAccessible(true);
                        UTIL_DEFAULTS.put(f, f.get(null));
                    }
                }
            }
            for (Map.Entry<Field, Object> e : UTIL_DEFAULTS.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            // A video page left while its play-info answers were still coming in has added them to this static list.
            VideoActivity.list_modelVideo.clear();
            // The support FileProvider keeps each authority's roots for the process; every test has a new data folder.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh start of the app (its static flags) against the stand-in server's seed data. */
    static StubServer freshStart() {
        resetAppState();
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper and lets the network threads answer until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the screens' own timers (the 10 ms input polls and the like) run for this long of real time. */
    static void letTimersRun(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** The next activity the app started, waiting for it; null-safe message when none comes. */
    static Intent nextStarted(String what) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitUntil(what, () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the activity an intent names, as the system would, through create, start, resume and focus. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A person's way in: the LAUNCHER (login screen), then {@link #logIn}, with the storage, location, camera and
     * microphone permissions granted. The user agreement that the first entry opens is left on the stack of started intents.
     */
    static ActivityController<ShouYeActivity> logInToHome(StubServer server, String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return logIn(launcher(), server, phone);
    }

    /** The activity the LAUNCHER intent opens: the login screen. */
    static ActivityController<DengLuActivity> launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(DengLuActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The phone, the SMS code the server sent, the log-in button, then the home screen it opens. */
    static ActivityController<ShouYeActivity> logIn(ActivityController<DengLuActivity> login, StubServer server, String phone) {
        DengLuActivity a = login.get();
        typeInLogin(a, R.id.et_denglu_1, "editText_phoneInputValue", phone);
        a.findViewById(R.id.tv_yan_zheng_ma).performClick();
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        typeInLogin(a, R.id.et_denglu_2, "editText_deng_lu_yan_zheng_maInputValue", server.smsCode(phone));
        a.findViewById(R.id.btn_deng_lu).performClick();
        Intent home = nextStarted("the home screen");
        login.pause().stop().destroy();
        return launch(ShouYeActivity.class, home);
    }

    /** Types into a login field and waits until the screen's 10 ms input poll has copied it (the buttons read the copy). */
    private static void typeInLogin(DengLuActivity login, int id, String polledField, String text) {
        ((EditText) login.findViewById(id)).setText(text);
        waitUntil("the input poll", () -> {
            try {
                Field f = DengLuActivity.class.getDeclaredField(polledField);
                f.setAccessible(true);
                return text.equals(f.get(login));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Types into a field, then lets the screen's 10 ms input poll copy it: the clicks read that copy. */
    static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
        letTimersRun(300);
    }

    /** Taps the side menu row that shows this label. */
    static void tapMenuRow(ShouYeActivity home, String label) {
        RecyclerView rows = home.findViewById(R.id.rv_ce_bian_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no side menu row " + label);
    }

    /** The texts of one view (by id) in each shown row of a list. */
    static List<String> listTexts(RecyclerView list, int id) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row of a list whose view (by id) shows this text (an industry's own label, else the whole row). */
    static void tapRow(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) {
                (id == R.id.tv_lie_biao_left_one ? t : list.getChildAt(i)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Lays out a view that is not attached to a shown window yet. */
    static void layout(View list) {
        if (list.getWidth() == 0 || list.isLayoutRequested()) {
            int w = list.getWidth() > 0 ? list.getWidth() : 320;
            list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, w, 1200);
        }
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on a screen, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
