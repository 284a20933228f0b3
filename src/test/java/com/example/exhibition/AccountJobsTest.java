/*
 * Robolectric tests that drive the login, register, home and settings activities against a stub
 * server. They use helper calls that launch activities, type into fields, tap views, and poll with
 * waitUntil for results that arrive later. Each test starts from freshStart's server and has
 * storage, location, camera and audio permissions granted. The tests check toasts, started
 * intents, the saved modeluser file and the drawer's user name. A screen started by another is
 * taken from the next started intent and launched by hand, and every activity is paused, stopped
 * and destroyed before the test ends.
 */
package com.example.exhibition;

import static com.example.exhibition.AppTestSupport.launch;
import static com.example.exhibition.AppTestSupport.logIn;
import static com.example.exhibition.AppTestSupport.launcher;
import static com.example.exhibition.AppTestSupport.tapMenuRow;
import static com.example.exhibition.AppTestSupport.type;
import static com.example.exhibition.AppTestSupport.lastToast;
import static com.example.exhibition.AppTestSupport.nextStarted;
import static com.example.exhibition.AppTestSupport.visibleTexts;
import static com.example.exhibition.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The account jobs from the launcher: log in, register, saved login, switch user, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The tests read issued SMS codes from this server, and use fail and reset to make named
     * requests fail or succeed again.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from what freshStart sets up, not from the
        // previous test's server.
        server = AppTestSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void logsInWithTheSmsCodeAndOpensHome() {
        // logIn returns the home screen it ends on. The login phone number must reach home as an
        // extra.
        ActivityController<ShouYeActivity> home = logIn(launcher(), server, "13900000002");
        assertEquals("13900000002", home.get().getIntent().getStringExtra("登录手机号"));
        // The drawer name is filled later, so the test polls the static text view instead of
        // asserting at once.
        waitUntil("the profile in the drawer header", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString()));
        home.pause().stop().destroy();
    }

    @Test
    public void logInChecksThePhoneAndGivesTheServersRefusal() {
        ActivityController<DengLuActivity> login = launcher();
        DengLuActivity a = login.get();
        // With the phone field empty, the prompt toast must appear immediately, with no waiting.
        a.findViewById(R.id.tv_yan_zheng_ma).performClick();
        assertEquals(a.getString(R.string.please_input_phone_number), lastToast());
        // Seven digits is too short, so the invalid-number toast is expected.
        type(a, R.id.et_denglu_1, "1390000");
        a.findViewById(R.id.tv_yan_zheng_ma).performClick();
        assertEquals(a.getString(R.string.phone_number_invalid), lastToast());

        type(a, R.id.et_denglu_1, "13900000002");
        a.findViewById(R.id.tv_yan_zheng_ma).performClick();
        // The code is read from the server, not guessed, so the test follows whatever code was
        // issued.
        waitUntil("the SMS code", () -> server.smsCode("13900000002") != null);
        // The button text turns into a seconds countdown such as 59s, which the \d+s pattern
        // matches.
        waitUntil("the countdown", () -> ((TextView) a.findViewById(R.id.tv_yan_zheng_ma)).getText().toString().matches("\\d+s"));
        // Types a code certain to differ from the issued one: 000000, or 111111 if 000000 was
        // issued.
        type(a, R.id.et_denglu_2, "000000".equals(server.smsCode("13900000002")) ? "111111" : "000000");
        View button = a.findViewById(R.id.btn_deng_lu);
        button.performClick();
        // The button is disabled while the request is out and must be enabled again after the
        // reply.
        assertFalse(button.isEnabled());
        // The server's refusal message must be shown as the toast.
        waitUntil("the refusal", () -> "验证码错误".equals(lastToast()) && button.isEnabled());
        // A refused login must not open any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same wrong code again, but now the login request itself fails. That must give the
        // generic failure toast instead of the server's message.
        server.fail("POST /api/sessions/login_vc");
        button.performClick();
        waitUntil("the failure", () -> a.getString(R.string.failed_log_in).equals(lastToast()) && button.isEnabled());
        login.pause().stop().destroy();
    }

    @Test
    public void registersAndOpensHome() {
        ActivityController<DengLuActivity> login = launcher();
        // The quick-register link only starts an intent, so the register screen is launched by
        // hand from it.
        login.get().findViewById(R.id.tv_quick_zhu_ce).performClick();
        ActivityController<ZhuCeActivity> register = launch(ZhuCeActivity.class, nextStarted("the register screen"));
        ZhuCeActivity r = register.get();
        type(r, R.id.et_zhu_ce_name, "赵新");
        type(r, R.id.et_zhu_ce_phone, "13500000005");
        r.findViewById(R.id.tv_zhu_ce_get_yan_zheng_ma).performClick();
        waitUntil("the SMS code", () -> server.smsCode("13500000005") != null);
        // Here the issued code is typed back, so registration succeeds.
        type(r, R.id.et_zhu_ce_yan_zheng_ma, server.smsCode("13500000005"));
        r.findViewById(R.id.btn_zhu_ce).performClick();
        Intent started = nextStarted("the home screen");
        // Registration passes the phone to home under a different extra key than login does.
        assertEquals("13500000005", started.getStringExtra("注册手机号"));
        // Opening home from registration must also finish the login screen.
        assertTrue(login.get().isFinishing());
        register.pause().stop().destroy();
        login.pause().stop().destroy();
        // Home is launched from the started intent only after both earlier screens are destroyed.
        ActivityController<ShouYeActivity> home = launch(ShouYeActivity.class, started);
        waitUntil("the new profile", () -> "赵新".equals(ShouYeActivity.tv_user_name.getText().toString()));
        home.pause().stop().destroy();
    }

    @Test
    public void registerChecksItsEmptyFieldsAndReportsAServerFault() {
        ActivityController<ZhuCeActivity> register = launch(ZhuCeActivity.class, new Intent(app, ZhuCeActivity.class));
        ZhuCeActivity r = register.get();
        // With both fields empty, the phone is checked first.
        r.findViewById(R.id.tv_zhu_ce_get_yan_zheng_ma).performClick();
        assertEquals(r.getString(R.string.input_your_phone_number), lastToast());
        type(r, R.id.et_zhu_ce_phone, "13500000005");
        // With a phone but no name, the name check blocks sending the code.
        r.findViewById(R.id.tv_zhu_ce_get_yan_zheng_ma).performClick();
        assertEquals(r.getString(R.string.input_your_name), lastToast());
        // Registering with the name still empty gives the zhuce_three message.
        r.findViewById(R.id.btn_zhu_ce).performClick();
        assertEquals(r.getString(R.string.zhuce_three), lastToast());
        type(r, R.id.et_zhu_ce_name, "赵新");
        r.findViewById(R.id.btn_zhu_ce).performClick();
        // With phone and name filled but no code, registering gives the zhuce_one message instead.
        assertEquals(r.getString(R.string.zhuce_one), lastToast());
        // None of the refused attempts may have led the server to issue a code.
        assertNull(server.smsCode("13500000005"));

        // Any code will do, since the register request is made to fail.
        type(r, R.id.et_zhu_ce_yan_zheng_ma, "123456");
        server.fail("POST /api/users");
        View button = r.findViewById(R.id.btn_zhu_ce);
        button.performClick();
        // After the failure the button must be usable again for another try.
        waitUntil("the failure", () -> r.getString(R.string.failed_register).equals(lastToast()) && button.isEnabled());
        register.pause().stop().destroy();
    }

    @Test
    public void aSavedLoginSkipsToHome() {
        ActivityController<ShouYeActivity> first = logIn(launcher(), server, "13900000002");
        // The login is saved as modeluser in the app's files directory. It may appear after logIn
        // returns, hence the wait.
        File saved = new File(app.getFilesDir(), "modeluser");
        waitUntil("the saved login", saved::exists);
        first.pause().stop().destroy();
        // resetAppState runs between the two launches, and the second launch must then find its
        // way to home without any login input.
        AppTestSupport.resetAppState();
        // Drops the first run's started intents, so nextStarted sees only what the second launch
        // starts.
        shadowOf(app).clearNextStartedActivities();

        ActivityController<DengLuActivity> login = launcher();
        // With a saved login, the launcher finishes itself and starts home directly.
        assertTrue(login.get().isFinishing());
        ActivityController<ShouYeActivity> home = launch(ShouYeActivity.class, nextStarted("the home screen"));
        waitUntil("the saved profile", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString()));
        home.pause().stop().destroy();
        login.pause().stop().destroy();
    }

    @Test
    public void switchesUserFromTheSideMenu() {
        ActivityController<ShouYeActivity> home = logIn(launcher(), server, "13900000002");
        waitUntil("the saved login", () -> new File(app.getFilesDir(), "modeluser").exists());
        shadowOf(app).clearNextStartedActivities();
        // The side-menu row is found by its visible text.
        tapMenuRow(home.get(), app.getString(R.string.switch_user));
        Intent intent = nextStarted("the login screen");
        home.pause().stop().destroy();
        ActivityController<DengLuActivity> login = launch(DengLuActivity.class, intent);
        // Unlike a saved-login launch, the login screen must stay open when reached by switching
        // user.
        assertFalse(login.get().isFinishing());
        // The top image is visible after switching user, but invisible after logging out, as
        // checked at the end of logsOutFromSettings.
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.iv_deng_lu_top).getVisibility());

        // A second phone logs in on the same login screen, and the drawer must then show that
        // user's name.
        ActivityController<ShouYeActivity> other = logIn(login, server, "13800000001");
        waitUntil("the other profile", () -> "王展".equals(ShouYeActivity.tv_user_name.getText().toString()));
        other.pause().stop().destroy();
    }

    @Test
    public void logsOutFromSettings() {
        ActivityController<ShouYeActivity> home = logIn(launcher(), server, "13900000002");
        waitUntil("the saved login", () -> new File(app.getFilesDir(), "modeluser").exists());
        shadowOf(app).clearNextStartedActivities();
        tapMenuRow(home.get(), app.getString(R.string.setting));
        Intent request = nextStarted("the settings screen");
        ActivityController<SettingActivity> settings = launch(SettingActivity.class, request);
        SettingActivity s = settings.get();
        // Waits until the settings screen shows the logged-in phone.
        waitUntil("the profile", () -> visibleTexts(s.findViewById(R.id.tv_setting_2)).contains("13900000002"));
        server.fail("POST /api/sessions/exit");
        View exit = s.findViewById(R.id.btn_exit_deng_lu);
        exit.performClick();
        // A failed exit request must leave settings open and the exit button enabled again.
        waitUntil("the failure", () -> app.getString(R.string.failed_log_out).equals(lastToast()) && exit.isEnabled());
        assertFalse(s.isFinishing());
        // reset lifts the failure, so the second tap succeeds.
        server.reset();
        s.findViewById(R.id.btn_exit_deng_lu).performClick();
        waitUntil("the log-out", s::isFinishing);
        // A successful log-out deletes the saved login file.
        assertFalse(new File(app.getFilesDir(), "modeluser").exists());
        // The settings result is handed to home by hand, and home must finish in response.
        shadowOf(home.get()).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        settings.pause().stop().destroy();
        assertTrue(home.get().isFinishing());

        // Home then starts the login screen, which stays open because no login is saved.
        ActivityController<DengLuActivity> login = launch(DengLuActivity.class, nextStarted("the login screen"));
        assertFalse(login.get().isFinishing());
        assertEquals(View.INVISIBLE, login.get().findViewById(R.id.iv_deng_lu_top).getVisibility());
        login.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
