/*
 * Drives the home screen end to end under Robolectric: each test gets the app's static state and
 * the stub server's seed data reset, logs in through the launcher with a seeded phone, then taps,
 * swipes and types through the drawer menu, solution lists, speaker dialog, update check and
 * permission results. Assertions read toasts, dialogs and the intents the app starts. Controllers
 * opened through logIn or relaunch are kept in opened for tearDown. home drains the started-intent
 * queue, so a later nextStarted sees only what the following step caused. CityGeocoder fixes
 * reverse geocoding to one city.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, from the launcher's log-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.CityGeocoder.class)
public class HomeJobsTest {
    /**
     * Seeded accounts: the tests show the admin gets the speaker menu row and the visitor does
     * not, the speaker is refused a solution another holds, and the expired one gets the expiry
     * notice.
     */
    private static final String ADMIN = "13800000001";
    private static final String VISITOR = "13900000002";
    private static final String SPEAKER = "13700000003";
    private static final String EXPIRED = "13600000004";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each controller a test opens, so tearDown can destroy it; close removes one early.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Replaced in failedVersionCheckShowsItsDialogThatClosesHome after that test stops the server.
     */
    private StubServer server;

    /** The device's geocoder: the address of a fix is in this city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        // freshStart resets Util's static fields, the video list and FileProvider's root cache,
        // then starts the server and restores its seed data.
        server = AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // An activity already destroyed, or in a state where this order throws, is skipped so the
        // rest are still closed.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    @Test
    public void profileFillsTheDrawerAndTheMenuFollowsTheRole() {
        ShouYeActivity admin = home(ADMIN);
        // tv_user_name and uid are static on ShouYeActivity, so they hold the values of the most
        // recently created home.
        assertEquals("王展", ShouYeActivity.tv_user_name.getText().toString());
        assertEquals("10001", ShouYeActivity.uid);
        // No alert dialog here means the update check found the seed's latest build equal to the
        // app's own.
        assertNull("the seed's build is the app's own: no update offered", ShadowAlertDialog.getLatestAlertDialog());
        ImageView avatar = admin.findViewById(R.id.iv_shou_ye_ce_bian_lan_header);
        // The avatar arrives asynchronously; each poll lays out the decor view because no real
        // window draws it in these tests.
        AppTestSupport.waitUntil("the avatar", () -> {
            AppTestSupport.layout(admin.getWindow().getDecorView());
            return avatar.getDrawable() != null;
        });
        // The visitor's list below differs from this one only by the speaker row.
        assertEquals(List.of("我的二维码", "电话会议", "我是主讲人", "切换用户", "联系客服", "设置"), rows(admin));
        assertTrue(new File(app.getFilesDir(), "modeluser").exists());
        close(admin);

        // Drops the admin's stored profile, since the launcher skips straight to home while one is
        // stored and the visitor's log-in would not happen.
        new File(app.getFilesDir(), "modeluser").delete();
        ShouYeActivity home = home(VISITOR);
        assertEquals(List.of("我的二维码", "电话会议", "切换用户", "联系客服", "设置"), rows(home));
        close(home);

        // The next start skips the log-in with the stored profile and prunes the menu from it.
        home = relaunch();
        // The relaunched home fills its name from the stored visitor profile, which may land after
        // onCreate, hence the wait.
        AppTestSupport.waitUntil("the stored profile", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString()));
        assertEquals(List.of("我的二维码", "电话会议", "切换用户", "联系客服", "设置"), rows(home));
    }

    @Test
    public void expiredAccountShowsTheNoticeThatClosesHome() {
        ShouYeActivity home = home(EXPIRED);
        // Once home has loaded the expired profile, the latest dialog is the expiry notice; its
        // btn view finishes the home activity.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleTexts(notice.getWindow().getDecorView()).contains("账号已过期"));
        notice.findViewById(R.id.btn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void industriesShowTheirSolutionsAndCardsOpenVideoOrVoiceRoom() {
        ShouYeActivity home = home(VISITOR);
        RecyclerView industries = home.findViewById(R.id.rlv_list_one);
        RecyclerView solutions = home.findViewById(R.id.rlv_list_two);
        // Waiting on four industry labels ensures the list request has answered; the solution list
        // then holds the first industry's three entries.
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(industries, R.id.tv_lie_biao_left_one).size() == 4);
        assertEquals(List.of("智能制造", "智慧城市", "医疗健康", "智慧教育"), AppTestSupport.listTexts(industries, R.id.tv_lie_biao_left_one));
        assertEquals(List.of("柔性装配产线", "视觉质检系统", "设备预测维护"), AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one));

        // secondPage scrolls the pager a full screen width; the taps that follow are made from
        // that position.
        secondPage(home);

        // Picking this industry reloads the solution list to a single entry, and that solution
        // opens the voice room rather than the video page; its extras are the pid and the
        // visitor's uid.
        AppTestSupport.tapRow(industries, R.id.tv_lie_biao_left_one, "智慧城市");
        AppTestSupport.waitUntil("the city's solutions", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).equals(List.of("城市交通大脑")));
        AppTestSupport.tapRow(solutions, R.id.tv_lie_biao_item_one, "城市交通大脑");
        Intent voice = AppTestSupport.nextStarted("the voice room");
        assertEquals(VoiceInteractActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("20100001", voice.getStringExtra("用户pid"));
        assertEquals("10002", voice.getStringExtra("用户uid"));

        // Back to the first industry: its solutions open VideoActivity, carrying the solution
        // number and user name as extras.
        AppTestSupport.tapRow(industries, R.id.tv_lie_biao_left_one, "智能制造");
        AppTestSupport.waitUntil("the industry's solutions", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 3);
        AppTestSupport.tapRow(solutions, R.id.tv_lie_biao_item_one, "视觉质检系统");
        Intent video = AppTestSupport.nextStarted("the video page");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10200001", video.getStringExtra("方案号"));
        assertEquals("李明", video.getStringExtra("用户名"));
    }

    @Test
    public void failedSolutionLookupListAndClaimSaySoAndFreeTheCard() {
        ShouYeActivity home = home(ADMIN);
        RecyclerView solutions = home.findViewById(R.id.rlv_list_two);
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 3);
        // fail makes the server answer this method and path with an error until reset; the card
        // tap's GET lookup fails, so no page starts and the tapped row, child 1, is enabled again.
        server.fail("GET /api/solutions");
        AppTestSupport.tapRow(solutions, R.id.tv_lie_biao_item_one, "视觉质检系统");
        AppTestSupport.waitUntil("the failure toast", () -> home.getString(R.string.failed_require).equals(AppTestSupport.lastToast()));
        assertTrue(solutions.getChildAt(1).isEnabled());

        // The speaker's lookup of the same solution says so too.
        confirm(openSpeakerDialog(home), "101000011010");
        AppTestSupport.waitUntil("the speaker's failure toast", () -> home.getString(R.string.failed_require_anew).equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // So do the list fetch and, with the lookup answered, the speaker's claim.
        home.sendRequestWithOkHttp_get_fang_an_lie_biao();
        AppTestSupport.waitUntil("the list failure toast", () -> ShadowToast.showedToast(home.getString(R.string.failed_get_list)));
        server.reset();
        // After reset only PUT fails: the lookup answers and the claim fails. Counting toasts is
        // needed because failed_require_anew is already the latest toast from the earlier lookup,
        // so the text alone would match at once.
        server.fail("PUT /api/solutions");
        int toasts = ShadowToast.shownToastCount();
        confirm(openSpeakerDialog(home), "101000011010");
        AppTestSupport.waitUntil("the claim's failure toast", () -> ShadowToast.shownToastCount() > toasts
                && home.getString(R.string.failed_require_anew).equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSwipeThatStartsOnACardTurnsThePageBack() {
        ShouYeActivity home = home(VISITOR);
        RecyclerView solutions = home.findViewById(R.id.rlv_list_two);
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 3);
        secondPage(home);
        View pager = home.findViewById(R.id.hsv);
        int[] card = new int[2];
        int[] origin = new int[2];
        solutions.getChildAt(0).getLocationInWindow(card);
        pager.getLocationInWindow(origin);
        // Converts the first card's window position into the pager's own coordinates, 20 px inside
        // the card's corner, since dispatchTouchEvent takes view-local positions.
        float x = card[0] - origin[0] + 20, y = card[1] - origin[1] + 20;
        // Down, three moves and up, 50 ms apart and 40 px further right each: x to x+160 over 200
        // ms, a rightward drag starting on a card that must still pull the pager back below one
        // screen width.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], x + i * 40, y, 0));
        }
        assertTrue(pager.getScrollX() < home.getScreenWidth());
    }

    @Test
    public void speakerDialogChecksTheInputAndOpensTheHostScreen() {
        ShouYeActivity home = home(ADMIN);
        // The same dialog instance is confirmed three times: the empty and the seven-digit inputs
        // are refused with toasts and leave it open.
        AlertDialog dialog = openSpeakerDialog(home);
        confirm(dialog, "");
        assertEquals(home.getString(R.string.input_soliution_no), AppTestSupport.lastToast());
        confirm(dialog, "1010000");
        assertEquals(home.getString(R.string.soliution_no_invalid), AppTestSupport.lastToast());

        // A well-formed number the server does not know is refused with the server's own message
        // and starts nothing.
        confirm(dialog, "101000019999");
        AppTestSupport.waitUntil("the refusal", () -> "该方案不存在".equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The live solution's speaker enters again.
        confirm(openSpeakerDialog(home), "201000012010");
        Intent again = AppTestSupport.nextStarted("the host screen");
        assertEquals("又进来", again.getStringExtra("又是主持人"));
        assertEquals("20100001", again.getStringExtra("方案号"));

        // A fresh claim opens HostActivity with the admin's uid and name and no re-entry extra.
        confirm(openSpeakerDialog(home), "101000011010");
        Intent host = AppTestSupport.nextStarted("the host screen");
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        assertEquals("10100001", host.getStringExtra("方案号"));
        assertEquals("10001", host.getStringExtra("用户uid"));
        assertEquals("王展", host.getStringExtra("主持人名字"));
        assertNull(host.getStringExtra("又是主持人"));
    }

    @Test
    public void theSpeakerRowAnswersAgainAfterItsDialogIsClosedWithBack() {
        ShouYeActivity home = home(ADMIN);
        // Closing the dialog with back must re-enable the speaker row, the menu's third child; 200
        // ms of timers gives the app time to do that.
        openSpeakerDialog(home).onBackPressed();
        AppTestSupport.letTimersRun(200);
        RecyclerView menu = home.findViewById(R.id.rv_ce_bian_list);
        assertTrue(menu.getChildAt(2).isEnabled());
    }

    @Test
    public void pullingTheSolutionListDownFetchesItAgain() throws Exception {
        ShouYeActivity home = home(ADMIN);
        RecyclerView solutions = home.findViewById(R.id.rlv_list_two);
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 3);
        // Before the claim, the first solution shows its seeded speaker in tv_lie_biao_item_three;
        // after the refresh it shows the admin, proving the list was fetched again.
        assertEquals("张工", AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_three).get(0));
        confirm(openSpeakerDialog(home), "101000011010");   // the solution goes live with this speaker
        AppTestSupport.nextStarted("the host screen");

        SwipeRefreshLayout pull = home.findViewById(R.id.srl);
        // Down at y 10, moves to 40 then 400, up at 400: a 390 px downward pull at x 100, far
        // enough to start the refresh.
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
        assertTrue(pull.isRefreshing());
        // The spinner's move into place ends in its view's onAnimationEnd, which asks for the list; Robolectric's
        // view animations end without calling it, so the test makes that call as the platform's drawing would.
        View spinner = pull.getChildAt(1);
        AppTestSupport.waitUntil("the spinner in place", () -> spinner.getAnimation() == null);
        // getMethod finds the public onAnimationEnd; setAccessible is still needed when the
        // spinner's class itself is not public.
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        AppTestSupport.waitUntil("the list fetched again", () -> !pull.isRefreshing());
        assertEquals(List.of("柔性装配产线", "视觉质检系统", "设备预测维护"), AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one));
        assertEquals("王展", AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_three).get(0));
    }

    @Test
    public void aSolutionWithAnotherSpeakerIsRefused() {
        ShouYeActivity home = home(SPEAKER);
        confirm(openSpeakerDialog(home), "201000012010");
        AppTestSupport.waitUntil("the refusal", () -> home.getString(R.string.solution_speaker_existed).equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerBuildIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A build number above the app's own makes the version check offer an update on home.
        server.setLatestBuild(3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "openhouse/openhouse.apk");
        // The device's package parser: the file downloaded there is this app, signed with its key.
        PackageManager pm = app.getPackageManager();
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        // setPackageArchiveInfo answers only for this exact path, so it must match where the app
        // writes the download.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        home(VISITOR);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(notice).getTitle().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button downloads and then starts the installer; its data is a content URI
        // of the app's FileProvider authority, and the file must hold bytes.
        Intent install = AppTestSupport.nextStarted("the installer");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.exhibition.fileProvider", install.getData().getAuthority());
        assertTrue(Files.size(apk.toPath()) > 0);
    }

    @Test
    public void failedVersionCheckShowsItsDialogThatClosesHome() {
        // One log-in first stores a profile; with the server stopped, the relaunch's version check
        // and list fetch both fail. The finally block restarts the server for the following tests.
        close(home(VISITOR));
        server.stop();
        try {
            ShouYeActivity home = relaunch();
            AppTestSupport.waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn) != null);
            // The solution list failed too: the second tab tells so.
            AppTestSupport.waitUntil("the list failure", () -> ShadowToast.showedToast(home.getString(R.string.failed_get_list)));
            // After switching to the second tab, tv_notice is visible because the list fetch
            // failed.
            home.findViewById(R.id.tv2).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_notice).getVisibility());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
            assertTrue(home.isFinishing());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void cityLabelShowsTheCityOfTheLastFix() {
        // The GPS provider is enabled and given a current fix before home starts, so the app's
        // location lookup finds it; CityGeocoder turns any coordinates into the expected city.
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShouYeActivity home = home(VISITOR);
        TextView city = home.findViewById(R.id.tv_currentCity);
        AppTestSupport.waitUntil("the city", () -> "上海市".equals(city.getText().toString()));
    }

    @Test
    public void deniedPermissionsShowTheirDialogs() {
        // Permissions are denied only after a first log-in, so the relaunch skips the log-in
        // screen and home starts with them refused.
        close(home(VISITOR));
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShouYeActivity home = relaunch();

        // Calls the activity's permission callback directly with a refused storage result; its
        // dialog's negative button ends in the refusal toast.
        home.onRequestPermissionsResult(22, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog storage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.open_read_write_permission), shadowOf(storage).getMessage().toString());
        storage.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitUntil("the refusal", () -> "权限不被允许".equals(AppTestSupport.lastToast()));

        // LOCATIONGPS is the activity's own permission array; three results are passed with only
        // the first denied, and that brings up the GPS dialog.
        home.onRequestPermissionsResult(100, ShouYeActivity.LOCATIONGPS, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.open_gps_permission), shadowOf(gps).getMessage().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = AppTestSupport.nextStarted("the app's settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page in system settings, with the package
        // URI as data.
        assertEquals("package:com.example.exhibition", settings.getData().toString());
    }

    @Test
    public void bottomCardResumesTheLastVoiceRoomOrVideoPage() {
        // logIn instead of home keeps the controller at hand for stopping and restarting;
        // drainStarted clears the intents of the first entry.
        ActivityController<ShouYeActivity> homeController = logIn(VISITOR);
        ShouYeActivity home = homeController.get();
        drainStarted();
        RecyclerView industries = home.findViewById(R.id.rlv_list_one);
        RecyclerView solutions = home.findViewById(R.id.rlv_list_two);
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(industries, R.id.tv_lie_biao_left_one).size() == 4);
        AppTestSupport.tapRow(industries, R.id.tv_lie_biao_left_one, "智慧城市");
        AppTestSupport.waitUntil("the city's solutions", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 1);
        AppTestSupport.tapRow(solutions, R.id.tv_lie_biao_item_one, "城市交通大脑");
        Intent voice = AppTestSupport.nextStarted("the voice room");

        // Home is stopped while the voice room runs and restarted after it is destroyed, as when a
        // user returns; the bottom card is then visible.
        homeController.pause().stop();
        ActivityController<VoiceInteractActivity> room = AppTestSupport.launch(VoiceInteractActivity.class, voice);
        room.pause().stop().destroy();
        homeController.restart().resume();
        View card = home.findViewById(R.id.fl_bottom);
        assertEquals(View.VISIBLE, card.getVisibility());
        // With the lookup failing the card stays enabled for another tap; after reset the tap
        // reopens the voice room and disables the card.
        server.fail("GET /api/solutions");
        card.performClick();
        AppTestSupport.waitUntil("the failure toast", () -> home.getString(R.string.failed_require).equals(AppTestSupport.lastToast()));
        assertTrue(card.isEnabled());
        server.reset();
        card.performClick();
        Intent resumed = AppTestSupport.nextStarted("the voice room again");
        assertEquals(VoiceInteractActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals("20100001", resumed.getStringExtra("用户pid"));
        assertFalse(card.isEnabled());

        AppTestSupport.tapRow(industries, R.id.tv_lie_biao_left_one, "智能制造");
        AppTestSupport.waitUntil("the industry's solutions", () -> AppTestSupport.listTexts(solutions, R.id.tv_lie_biao_item_one).size() == 3);
        AppTestSupport.tapRow(solutions, R.id.tv_lie_biao_item_one, "视觉质检系统");
        Intent video = AppTestSupport.nextStarted("the video page");
        // Same round trip through the video page; afterwards the card resumes the video page with
        // the extras it was first opened with.
        homeController.pause().stop();
        ActivityController<VideoActivity> page = AppTestSupport.launch(VideoActivity.class, video);
        page.get().findViewById(R.id.iv_top).performClick();
        page.pause().stop().destroy();
        homeController.restart().resume();
        card.performClick();
        resumed = AppTestSupport.nextStarted("the video page again");
        assertEquals(VideoActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals("10200001", resumed.getStringExtra("方案号"));
        assertEquals("李明", resumed.getStringExtra("用户名"));
    }

    // Steps

    private ShouYeActivity home(String phone) {
        ActivityController<ShouYeActivity> c = logIn(phone);
        // The profile arrives over the network after launch: both static views are checked so a
        // previous account's phone or an empty name does not pass.
        AppTestSupport.waitUntil("the profile", () -> phone.equals(ShouYeActivity.tv_user_phone_number.getText().toString())
                && ShouYeActivity.tv_user_name.getText().length() > 0);
        drainStarted();
        return c.get();
    }

    private ActivityController<ShouYeActivity> logIn(String phone) {
        ActivityController<ShouYeActivity> c = AppTestSupport.logInToHome(server, phone);
        opened.add(c);
        return c;
    }

    /** The app started again from the launcher, which skips to home while a profile is stored. */
    private ShouYeActivity relaunch() {
        // resetAppState clears the static flags as a new process would, while the files folder
        // keeps the stored profile; the launcher then starts home itself, taken here from the
        // started queue.
        AppTestSupport.resetAppState();
        ActivityController<DengLuActivity> login = AppTestSupport.launch(DengLuActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = AppTestSupport.nextStarted("the home screen");
        login.pause().stop().destroy();
        ActivityController<ShouYeActivity> c = AppTestSupport.launch(ShouYeActivity.class, next);
        opened.add(c);
        return c.get();
    }

    private void close(ShouYeActivity home) {
        // The loop returns right after remove, so the iterator never advances past the change and
        // no ConcurrentModificationException arises.
        for (ActivityController<?> c : opened) {
            if (c.get() == home) {
                c.pause().stop().destroy();
                opened.remove(c);
                return;
            }
        }
    }

    private void drainStarted() {
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the user agreement of the first entry and the like
        }
    }

    private List<String> rows(ShouYeActivity home) {
        // A condition that holds at once makes waitUntil a single 20 ms idle of the main looper,
        // letting pending menu updates run before the rows are read.
        AppTestSupport.waitUntil("the menu", () -> true);
        return AppTestSupport.listTexts(home.findViewById(R.id.rv_ce_bian_list), R.id.tv_ce_bian);
    }

    private static void secondPage(ShouYeActivity home) {
        home.findViewById(R.id.tv2).performClick();
        // The scroll animates frame by frame, as the screen is drawn.
        View page = home.getWindow().getDecorView();
        // One off-screen canvas is reused; each poll draws the decor view into it, and the wait
        // ends when scrollX reaches one screen width.
        Canvas frame = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        AppTestSupport.waitUntil("the second page", () -> {
            page.draw(frame);
            return home.findViewById(R.id.hsv).getScrollX() == home.getScreenWidth();
        });
    }

    private AlertDialog openSpeakerDialog(ShouYeActivity home) {
        RecyclerView menu = home.findViewById(R.id.rv_ce_bian_list);
        // Works only for roles whose menu has the speaker row; with tv_ce_bian as the id, tapRow
        // clicks the whole row, and the dialog it opens is the latest alert dialog.
        AppTestSupport.tapRow(menu, R.id.tv_ce_bian, "我是主讲人");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog, String input) {
        ((EditText) dialog.findViewById(R.id.et1)).setText(input);
        // The first timer run lets the dialog's input poll copy the text the sure button reads;
        // the second lets the work the click posts run before the caller checks toasts or intents.
        AppTestSupport.letTimersRun(200);
        dialog.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.letTimersRun(200);
    }

    /** The texts in one view of each laid-out row of a list. */
}
