/*
 * Exercises the settings reached from the home screen's side menu under Robolectric: each test
 * logs in to a fresh stub server as one user and launches screens from the intents the app starts.
 * Because nothing is launched or returned by the system here, results of pickers, edit screens and
 * settings are handed back with receiveResult. Started intents are read through next, which
 * discards those that do not match, and every launched controller goes into open for the
 * tear-down. Edits travel from an edit screen to settings and from settings to home, where static
 * home fields are checked.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

/** Settings from the home screen's side menu: profile, avatar, name/email/organization, agreement, about, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The logged-in user; the name, email and organization asserted below are expected from its
     * stub profile.
     */
    private static final String PHONE = "13900000002";
    /**
     * Replaced by a newly started server after a test stops it.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers launched by home and launchStarted, closed by the tear-down.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            // Screens already destroyed are skipped so their lifecycle is not run twice.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Frames and messages still queued for these windows would otherwise run at the next test's start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShowsOnHome() throws java.io.IOException {
        ShouYeActivity home = home();
        ActivityController<SettingActivity> settings = openSettings(home);
        SettingActivity setting = settings.get();
        // The picked picture's content address; registering PNG bytes there lets the app read it
        // as an image.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        setting.findViewById(R.id.rl_setting_head).performClick();
        // The head row opens a choice whose first button picks from the album through
        // ACTION_GET_CONTENT for images.
        setting.findViewById(R.id.btn_1).performClick();
        Intent pick = started(Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", pick.getType());
        // Stands in for the system's return from the picker, carrying the chosen address.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppTestSupport.waitUntil("the upload", () -> "更换头像成功".equals(AppTestSupport.lastToast()));
        // A picture under the 32 KiB target is shown at the size it was read in, not enlarged.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        assertEquals(MediaStore.Images.Media.getBitmap(app.getContentResolver(), picture).getWidth(), ((android.graphics.drawable.BitmapDrawable) ((ImageView) setting.findViewById(R.id.img_head)).getDrawable()).getBitmap().getWidth());
        // Settings' result reaches home, which then loads the avatar from the user's head-image
        // address.
        backToHome(settings, home);
        AppTestSupport.waitUntil("the new avatar on home", () -> ShouYeActivity.head_image_url.contains("image/head/10002.jpg")
                && ((ImageView) home.findViewById(R.id.iv_shou_ye_ce_bian_lan_header)).getDrawable() != null);
    }

    @Test
    public void avatarFromTheCameraAsksForThePermissionFirst() {
        ShouYeActivity home = home();
        SettingActivity setting = openSettings(home).get();
        // A resolving camera app means only the permission stands between the tap and the capture
        // intent.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        setting.findViewById(R.id.rl_setting_head).performClick();
        setting.findViewById(R.id.btn_2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is delivered by hand; the dialog's negative button leads to the no-permission
        // toast and no capture intent.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitUntil("the dialog's answer", () -> true);
        assertEquals("No permission for " + Manifest.permission.CAMERA, AppTestSupport.lastToast());
        assertNull(next(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())));

        // A second tap with the permission granted starts the capture; the 48×48 thumbnail in the
        // data extra is uploaded like an album picture.
        setting.findViewById(R.id.btn_2).performClick();
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap thumbnail = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shadowOf(setting).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        AppTestSupport.waitUntil("the upload", () -> "更换头像成功".equals(AppTestSupport.lastToast()));
    }

    @Test
    public void avatarCancelAndUploadFailureAreReported() {
        SettingActivity setting = openSettings(home()).get();
        setting.findViewById(R.id.rl_setting_head).performClick();
        setting.findViewById(R.id.btn_1).performClick();
        Intent pick = started(Intent.ACTION_GET_CONTENT);
        // A cancelled pick returns no data and only toasts.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("取消从相册选择", AppTestSupport.lastToast());

        Uri picture = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        // The failed upload endpoint yields the retry message.
        server.fail("POST /api/users/headimage");
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppTestSupport.waitUntil("the refusal", () -> ShadowToast.showedToast(app.getString(R.string.failed_require_anew)));
        // Cleared so the next wait needs a new toast.
        ShadowToast.reset();
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        // With the server stopped the request cannot connect at all; finally starts a new server
        // for the tear-down and later tests.
        server.stop();
        try {
            shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            AppTestSupport.waitUntil("the failure", () -> ShadowToast.showedToast(app.getString(R.string.failed_require_anew)));
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void settingsShowTheProfileAndEditsReachSettingsAndHome() {
        ShouYeActivity home = home();
        ActivityController<SettingActivity> settings = openSettings(home);
        SettingActivity setting = settings.get();
        assertEquals(PHONE, text(setting, R.id.tv_setting_2));
        assertEquals("李明", text(setting, R.id.tv_setting_3));
        assertEquals("liming@example.com", text(setting, R.id.tv_setting_4));
        assertEquals("明远科技", text(setting, R.id.tv_setting_5));
        // The name edit passes null, so one character is appended to the shown name; email and
        // organization get new values.
        edit(setting, R.id.rl_setting_three, ModifyUserNotificationActivity.class, R.id.et_modify_user_notification,
                null, R.id.tv_modify_user_notification_top_three);
        edit(setting, R.id.rl_setting_four, ModifyEmailNotificationActivity.class, R.id.et_modify_email_notification,
                "li.ming@mingyuan.com", R.id.tv_modify_email_notification_top_three);
        edit(setting, R.id.rl_setting_five, ModifyOrganizationNotificationActivity.class, R.id.et_modify_organization_notification,
                "明远智造", R.id.tv_modify_organization_notification_top_three);
        // Each value reached settings through the result edit hands back.
        assertEquals("李明华", text(setting, R.id.tv_setting_3));
        assertEquals("li.ming@mingyuan.com", text(setting, R.id.tv_setting_4));
        assertEquals("明远智造", text(setting, R.id.tv_setting_5));
        backToHome(settings, home);
        AppTestSupport.waitUntil("the name on home", () -> "李明华".equals(ShouYeActivity.tv_user_name.getText().toString()));
        // A new settings screen still shows the new organization.
        SettingActivity again = openSettings(home).get();
        assertEquals("明远智造", text(again, R.id.tv_setting_5));
    }

    @Test
    public void editRefusesAnEmptyFieldAndAMalformedEmail() {
        SettingActivity setting = openSettings(home()).get();
        setting.findViewById(R.id.rl_setting_three).performClick();
        ActivityController<ModifyUserNotificationActivity> user = launchStarted(ModifyUserNotificationActivity.class);
        EditText name = user.get().findViewById(R.id.et_modify_user_notification);
        // Two spaces count as empty: the screen toasts and stays open.
        type(name, name, "  ");
        user.get().findViewById(R.id.tv_modify_user_notification_top_three).performClick();
        assertEquals(app.getString(R.string.information_empty), AppTestSupport.lastToast());
        assertFalse(user.get().isFinishing());

        setting.findViewById(R.id.rl_setting_four).performClick();
        ActivityController<ModifyEmailNotificationActivity> email = launchStarted(ModifyEmailNotificationActivity.class);
        EditText address = email.get().findViewById(R.id.et_modify_email_notification);
        // A domain without a dot is refused with a format toast.
        type(address, address, "li.ming@example");
        email.get().findViewById(R.id.tv_modify_email_notification_top_three).performClick();
        assertEquals("邮箱格式不正确", AppTestSupport.lastToast());
        assertFalse(email.get().isFinishing());
    }

    @Test
    public void agreementShowsOnFirstEntryAndAcceptKeepsHome() {
        // Keeps the first entry's agreement intent on the queue for this test to launch.
        ShouYeActivity home = home(false);
        ActivityController<AcceptActivity> accept = launchStarted(AcceptActivity.class);
        // On first entry the choice bar is visible and the page is the protocol address.
        assertEquals(View.VISIBLE, accept.get().findViewById(R.id.rl_bottom).getVisibility());
        assertEquals("https://exhibition-server.example:1200/image/protocol.htm", shadowOf((android.webkit.WebView) accept.get().findViewById(R.id.wv)).getLastLoadedUrl());
        // Accepting finishes only the agreement screen and stores firstEnter as 1.
        accept.get().findViewById(R.id.sel_2).performClick();
        assertTrue(accept.get().isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(1, SPUtil.getIntegerByKey(app, "firstEnter"));
    }

    @Test
    public void rejectingTheAgreementClosesHomeAndResetsFirstEnter() {
        ShouYeActivity home = home(false);
        ActivityController<AcceptActivity> accept = launchStarted(AcceptActivity.class);
        // Rejecting stores 0 and finishes home as well.
        accept.get().findViewById(R.id.sel_1).performClick();
        assertEquals(0, SPUtil.getIntegerByKey(app, "firstEnter"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsOpenTheAgreementWithoutChoicesAndAboutUsWithTheVersion() {
        SettingActivity setting = openSettings(home()).get();
        setting.findViewById(R.id.tv_agreement).performClick();
        ActivityController<AcceptActivity> accept = launchStarted(AcceptActivity.class);
        // Opened from settings, the agreement has no choice bar.
        assertEquals(View.GONE, accept.get().findViewById(R.id.rl_bottom).getVisibility());

        setting.findViewById(R.id.rl_setting_six).performClick();
        ActivityController<AboutUsActivity> about = launchStarted(AboutUsActivity.class);
        assertEquals("版本号 V1.1", text(about.get(), R.id.tv_about_us_three));
    }

    @Test
    public void customerServiceOpensFromTheSideMenu() {
        tapRow(home(), R.drawable.icon_phone);
        ActivityController<ContactCustomerServiceActivity> service = launchStarted(ContactCustomerServiceActivity.class);
        assertTrue(String.join("\n", AppTestSupport.visibleTexts(service.get().getWindow().getDecorView())).contains("客服电话"));
    }

    // helpers

    private ShouYeActivity home() {
        // Drains the agreement, as most tests need.
        return home(true);
    }

    /** The person's way in; unless asked to keep it, the first entry's agreement is taken off the started queue. */
    private ShouYeActivity home(boolean drainAgreement) {
        ActivityController<ShouYeActivity> home = AppTestSupport.logInToHome(server, PHONE);
        open.add(home);
        // The drawer-header name is set by the profile load, so waiting for it means the profile
        // is in.
        AppTestSupport.waitUntil("the profile in the drawer header", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString()));
        if (drainAgreement) {
            // A predicate that never matches empties the whole started queue, agreement included.
            next(i -> false);
        }
        return home.get();
    }

    /**
     * Finds the row whose icon matches in the adapter's static list and clicks its view holder;
     * the 600×1600 layout makes the holders exist.
     */
    private void tapRow(ShouYeActivity home, int icon) {
        RecyclerView rows = home.findViewById(R.id.rv_ce_bian_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 1600);
        for (int i = 0; i < AdapterCeBianList.modelCeBianList.size(); i++) {
            if (AdapterCeBianList.modelCeBianList.get(i).getImageId() == icon) {
                // A row outside the laid-out area has no holder, so this would throw.
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no such side menu row");
    }

    private ActivityController<SettingActivity> openSettings(ShouYeActivity home) {
        tapRow(home, R.drawable.icon_setting);
        ActivityController<SettingActivity> settings = launchStarted(SettingActivity.class);
        // Waits for the name field, so tests read a loaded profile.
        AppTestSupport.waitUntil("the profile on settings", () -> !text(settings.get(), R.id.tv_setting_3).isEmpty());
        return settings;
    }

    /** The next started intent that matches, skipping others; null when none is queued. */
    private Intent next(Predicate<Intent> match) {
        Intent i;
        // The empty body: each pass drops one non-matching intent.
        while ((i = shadowOf(app).getNextStartedActivity()) != null && !match.test(i)) {
        }
        return i;
    }

    private Intent started(String action) {
        // The one-element array lets the lambda store the found intent.
        Intent[] found = new Intent[1];
        AppTestSupport.waitUntil(action, () -> (found[0] = next(i -> action.equals(i.getAction()))) != null);
        return found[0];
    }

    /** Launches the screen the app started last of this type; keeps it for the tear-down. */
    private <T extends Activity> ActivityController<T> launchStarted(Class<T> type) {
        Intent[] found = new Intent[1];
        // Matches on component class name, discarding other intents started before it.
        AppTestSupport.waitUntil(type.getSimpleName(), () -> (found[0] = next(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(type.getName()))) != null);
        ActivityController<T> c = AppTestSupport.launch(type, found[0]);
        open.add(c);
        return c;
    }

    /** Opens a row's edit screen, types the value (null: appends "华" to what is shown), saves and hands the result back. */
    private void edit(SettingActivity setting, int row, Class<? extends Activity> screen, int field, String value, int save) {
        setting.findViewById(row).performClick();
        ActivityController<? extends Activity> c = launchStarted(screen);
        EditText et = c.get().findViewById(field);
        // A null value types the shown text plus one character.
        type(et, et, value == null ? et.getText() + "华" : value);
        c.get().findViewById(save).performClick();
        // Saving may wait on the server, so the result is read only once the screen is finishing.
        AppTestSupport.waitUntil("the saved value", () -> c.get().isFinishing());
        ShadowActivity shadow = shadowOf(c.get());
        // Delivers the edit screen's result code and intent to settings, as a return from it
        // would.
        shadowOf(setting).receiveResult(c.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private void backToHome(ActivityController<SettingActivity> settings, ShouYeActivity home) {
        settings.get().findViewById(R.id.rl_return).performClick();
        ShadowActivity shadow = shadowOf(settings.get());
        // Passes settings' result to home in the same way.
        shadowOf(home).receiveResult(settings.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Types into a field, then waits for the screen's poll, which resets the left drawable of the polled field each tick. */
    private static void type(EditText field, EditText polled, String value) {
        field.setText(value);
        // The planted drawable's removal shows the poll has ticked since the text was set.
        polled.setCompoundDrawables(new android.graphics.drawable.ColorDrawable(Color.RED), null, null, null);
        AppTestSupport.waitUntil("the input poll", () -> polled.getCompoundDrawables()[0] == null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] png() {
        // A 64×64 solid blue bitmap encoded as PNG at full quality, served by the content resolver
        // as the picked picture.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
