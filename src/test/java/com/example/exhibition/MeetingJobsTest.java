/*
 * Drives the meeting feature end to end under Robolectric against a stub server. Helpers log a
 * phone number in, open the meeting list from the home screen's side menu, tap the first meeting
 * and type its password. Each screen's started intent is captured and launched by hand through
 * AppTestSupport.launch, and the previous controller is torn down first. Background work is
 * awaited with waitUntil polls on view state or toasts instead of sleeps. The last test runs two
 * people in one process by resetting app state and deleting saved files between the two log-ins.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.exhibition.stubserver.StubServer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * The stub server's two people: the tests expect ADMIN to see the add and end buttons and
     * VISITOR to see neither.
     */
    private static final String ADMIN = "13800000001";
    private static final String VISITOR = "13900000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // The tests call fail and reset on this server to make a route error and then recover.
        server = AppTestSupport.freshStart();
    }

    /** From the launcher through the home screen's side menu row 电话会议 to the meeting list. */
    private ActivityController<MeetingActivity> openMeetings(String phone) {
        ActivityController<ShouYeActivity> home = AppTestSupport.logInToHome(server, phone);
        // Consumed here so the nextStarted call below returns the meeting list rather than the
        // agreement.
        shadowOf(app).getNextStartedActivity(); // the user agreement of the first entry
        // The menu is tapped only once the profile name has been filled in on the home screen.
        AppTestSupport.waitUntil("the profile", () -> ShouYeActivity.tv_user_name.getText().length() > 0);
        AppTestSupport.tapMenuRow(home.get(), app.getString(R.string.tel_conference));
        Intent list = AppTestSupport.nextStarted("the meeting list");
        // The home screen is torn down before the list is launched, so one screen runs at a time.
        home.pause().stop().destroy();
        return AppTestSupport.launch(MeetingActivity.class, list);
    }

    /** A second person's phone: its own files (no saved log-in) and a fresh app state. */
    private void otherPhone() {
        AppTestSupport.resetAppState();
        for (java.io.File f : app.getFilesDir().listFiles()) {
            f.delete();
        }
    }

    /**
     * RecyclerView creates child views only during layout, so callers lay it out at a fixed 1000
     * by 1600 pixels before getChildAt; the same view is returned so calls can be chained.
     */
    private static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1600);
        return rv;
    }

    /**
     * Gives -1 while no adapter is set, so a wait for 1 row cannot pass early, and an assertion of
     * 0 rows also proves an adapter is attached.
     */
    private static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Taps a field and types; the screens read their fields in a 10 ms poll that shows the clear icon. */
    private static void type(EditText field, String text) {
        field.performClick();
        field.setText(text);
        // Index 2 of getCompoundDrawables is the right-hand drawable; once it appears the poll has
        // seen the new text, so a button click that follows reads it.
        AppTestSupport.waitUntil("the input poll", () -> field.getCompoundDrawables()[2] != null);
    }

    private static void touch(View v) {
        // Sends only ACTION_DOWN at point (1, 1), with equal down and event times; pickTime relies
        // on the time fields opening their selector on that touch.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Taps the list's first meeting, types the password into its dialog and confirms. */
    private static void enter(MeetingActivity list, String password) {
        RecyclerView rv = lay(list.findViewById(R.id.rv_meeting_list_interact));
        // The row is awaited until enabled and laid out again on every check, because a row is not
        // clickable while an earlier password dialog is still open.
        AppTestSupport.waitUntil("the row to be enabled", () -> lay(rv).getChildAt(0).isEnabled());
        rv.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty password leaves the field untouched, which the visitor test uses to get the
        // empty-password toast.
        if (!password.isEmpty()) {
            type(dialog.findViewById(R.id.et1_meetting), password);
        }
        dialog.findViewById(R.id.btn_sure_meetting).performClick();
        // The visitor test calls enter with an empty, a wrong and the right password in turn, so
        // the dialog must close in each case before the next call.
        AppTestSupport.waitUntil("the dialog to close", () -> !dialog.isShowing());
    }

    /** The room a person reaches from the home screen with the meeting's password. */
    private ActivityController<MeetingTaoLunActivity> joinRoom(String phone) {
        ActivityController<MeetingActivity> list = openMeetings(phone);
        // Exactly one meeting is expected; "123456" below is the password the visitor test shows
        // is accepted.
        AppTestSupport.waitUntil("the list", () -> rows(list.get().findViewById(R.id.rv_meeting_list_interact)) == 1);
        enter(list.get(), "123456");
        Intent room = AppTestSupport.nextStarted("the meeting room");
        // The list is torn down before the room is launched from the captured intent.
        list.pause().stop().destroy();
        return AppTestSupport.launch(MeetingTaoLunActivity.class, room);
    }

    /**
     * Both overloads cast the found view, so the id must name a TextView or a subclass such as
     * Button.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheMeetingsInTwoColumnsAndTheAddButtonToAnAdmin() {
        ActivityController<MeetingActivity> c = openMeetings(ADMIN);
        RecyclerView rv = c.get().findViewById(R.id.rv_meeting_list_interact);
        AppTestSupport.waitUntil("the list", () -> rows(rv) == 1);
        // A span count of 2 means the list lays meetings out in two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The first row must show the title, speaker, date and time range together.
        assertTrue(AppTestSupport.visibleTexts(lay(rv).getChildAt(0)).containsAll(java.util.Arrays.asList("展前协调会", "王展", "2026-12-20", "09:00-10:30")));
        // Awaited rather than asserted at once, because the add button becomes visible only some
        // time after the list opens.
        AppTestSupport.waitUntil("the add button", () -> c.get().findViewById(R.id.iv_meeting_list_top_three).getVisibility() == View.VISIBLE);
        c.pause().stop().destroy();
    }

    @Test
    public void adminCreatesAMeetingAndTheListShowsIt() {
        ActivityController<MeetingActivity> list = openMeetings(ADMIN);
        AppTestSupport.waitUntil("the add button", () -> list.get().findViewById(R.id.iv_meeting_list_top_three).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.iv_meeting_list_top_three).performClick();
        ActivityController<CreateMeetingActivity> c = AppTestSupport.launch(CreateMeetingActivity.class, AppTestSupport.nextStarted("the create screen"));
        // Paused and stopped but not destroyed, so the list can be restarted later and reload.
        list.pause().stop();
        CreateMeetingActivity create = c.get();
        View button = create.findViewById(R.id.btn_inflate_animation_layout);
        // Each click with one more field filled gives the next toast, fixing the check order:
        // subject, password, speaker, start time, end time.
        button.performClick();
        assertEquals(create.getString(R.string.subject_empty), AppTestSupport.lastToast());
        type(create.findViewById(R.id.et_inflate_animation_layout_1_two), "年终总结会");
        button.performClick();
        assertEquals(create.getString(R.string.password_empty), AppTestSupport.lastToast());
        type(create.findViewById(R.id.et_inflate_animation_layout_3_two), "8888");
        button.performClick();
        assertEquals(create.getString(R.string.speaker_empty), AppTestSupport.lastToast());
        type(create.findViewById(R.id.et_inflate_animation_layout_4_two), "王展");
        button.performClick();
        assertEquals(create.getString(R.string.start_time_empty), AppTestSupport.lastToast());
        pickTime(create, R.id.tv_inflate_animation_layout_5_two_two, 9, 5);
        button.performClick();
        assertEquals(create.getString(R.string.end_time_empty), AppTestSupport.lastToast());
        // An end of 9:00 before the 9:05 start passes the screen's own checks and is refused by
        // the server instead.
        pickTime(create, R.id.tv_inflate_animation_layout_6_two_two, 9, 0);
        button.performClick();
        // The button is also awaited because it stays disabled while a request is running; the
        // screen must stay open after a refusal.
        AppTestSupport.waitUntil("the server's refusal", () -> "结束时间应晚于开始时间".equals(AppTestSupport.lastToast()) && button.isEnabled());
        assertFalse(create.isFinishing());
        pickTime(create, R.id.tv_inflate_animation_layout_6_two_two, 10, 30);
        // The picked date is 2026, month index 11, day 24 at 9 and 5, shown as "2026年12月24日9:5":
        // DatePicker months start at 0 and the hour and minute are not zero-padded.
        assertEquals("2026年12月24日9:5", text(create, R.id.tv_inflate_animation_layout_5_two_two));
        // Making the create request fail must give the failed_require toast, re-enable the button
        // and hide the progress bar.
        server.fail("POST /api/meetings");
        button.performClick();
        AppTestSupport.waitUntil("the server's error", () -> create.getString(R.string.failed_require).equals(AppTestSupport.lastToast()) && button.isEnabled());
        assertEquals(View.INVISIBLE, create.findViewById(R.id.progressbar_circle).getVisibility());
        server.reset();
        button.performClick();
        // After reset the same filled form succeeds and the screen finishes itself.
        AppTestSupport.waitUntil("the screen to close", create::isFinishing);
        assertEquals("会议创建成功", AppTestSupport.lastToast());
        c.pause().stop().destroy();

        // The restarted list must reload and show the new meeting in the second row, with its time
        // now zero-padded as "09:05-10:30".
        list.restart().start().resume();
        RecyclerView rv = list.get().findViewById(R.id.rv_meeting_list_interact);
        SwipeRefreshLayout srl = list.get().findViewById(R.id.srl);
        // The refresh spinner must also have stopped before the rows are read.
        AppTestSupport.waitUntil("the new meeting", () -> rows(rv) == 2 && !srl.isRefreshing());
        assertTrue(AppTestSupport.visibleTexts(lay(rv).getChildAt(1)).containsAll(java.util.Arrays.asList("年终总结会", "2026-12-24", "09:05-10:30")));
        list.pause().stop().destroy();
    }

    private static void pickTime(CreateMeetingActivity create, int field, int hour, int minute) {
        touch(create.findViewById(field));
        // A touch on the field must open the selector panel before the pickers are set.
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_selector).getVisibility());
        ((DatePicker) create.findViewById(R.id.date_picker)).updateDate(2026, 11, 24);
        ((TimePicker) create.findViewById(R.id.time_picker)).setCurrentHour(hour);
        ((TimePicker) create.findViewById(R.id.time_picker)).setCurrentMinute(minute);
        // Confirming hides the panel as INVISIBLE, not GONE; the date is always 2026-12-24 since
        // month 11 is December.
        create.findViewById(R.id.is_true).performClick();
        assertEquals(View.INVISIBLE, create.findViewById(R.id.rl_selector).getVisibility());
    }

    @Test
    public void aFailedLoadOrRefreshStopsTheSpinnerAndAPullLoadsTheListAgain() {
        // Failing the list route before the screen opens makes its first load fail.
        server.fail("GET /api/meetings");
        ActivityController<MeetingActivity> c = openMeetings(VISITOR);
        MeetingActivity list = c.get();
        SwipeRefreshLayout srl = list.findViewById(R.id.srl);
        RecyclerView rv = list.findViewById(R.id.rv_meeting_list_interact);
        String failed = app.getString(R.string.failed_get_conference_list);
        AppTestSupport.waitUntil("the failed load", () -> failed.equals(AppTestSupport.lastToast()));
        server.reset();
        // setRefreshing(true) followed by onRefresh stands for a pull gesture, which onRefresh
        // alone would not show as a running spinner.
        srl.setRefreshing(true);
        list.onRefresh();
        AppTestSupport.waitUntil("the list from the pull", () -> rows(rv) == 1 && !srl.isRefreshing());
        server.fail("GET /api/meetings");
        srl.setRefreshing(true);
        list.onRefresh();
        // The wait is on the spinner because the toast already holds the same text from the first
        // failure and would match at once.
        AppTestSupport.waitUntil("the failed refresh", () -> !srl.isRefreshing());
        assertEquals(failed, AppTestSupport.lastToast());
        c.pause().stop().destroy();
    }

    @Test
    public void closingThePasswordDialogFreesTheRowAndStopsItsInputPoll() {
        ActivityController<MeetingActivity> c = openMeetings(VISITOR);
        RecyclerView rv = c.get().findViewById(R.id.rv_meeting_list_interact);
        AppTestSupport.waitUntil("the list", () -> rows(rv) == 1);
        // Timer threads are counted before the dialogs open; three open-and-back cycles must leave
        // no more than this.
        long timers = timerThreads();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.waitUntil("the row to be enabled", () -> lay(rv).getChildAt(0).isEnabled());
            rv.getChildAt(0).performClick();
            // A back press closes the dialog without confirming, which must re-enable the row for
            // the next loop.
            ShadowDialog.getLatestDialog().onBackPressed();
        }
        AppTestSupport.waitUntil("the dialogs' input polls to stop", () -> timerThreads() <= timers);
        // After the cancelled dialogs the row still opens the room with the right password.
        enter(c.get(), "123456");
        assertEquals(MeetingTaoLunActivity.class.getName(), AppTestSupport.nextStarted("the meeting room").getComponent().getClassName());
        c.pause().stop().destroy();
    }

    private static long timerThreads() {
        // Counts live threads named with the "Timer-" prefix that java.util.Timer gives its
        // threads by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aVisitorEntersWithTheRightPasswordOnlyAndNeedsTheMicrophone() {
        ActivityController<MeetingActivity> c = openMeetings(VISITOR);
        AppTestSupport.waitUntil("the list", () -> rows(c.get().findViewById(R.id.rv_meeting_list_interact)) == 1);
        // A visitor never gets the add button; it is GONE, not merely hidden.
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_meeting_list_top_three).getVisibility());
        enter(c.get(), "");
        assertEquals(app.getString(R.string.input_conference_password), AppTestSupport.lastToast());
        enter(c.get(), "654321");
        assertEquals(app.getString(R.string.wrong_password), AppTestSupport.lastToast());
        enter(c.get(), "123456");
        Intent room = AppTestSupport.nextStarted("the meeting room");
        assertEquals(MeetingTaoLunActivity.class.getName(), room.getComponent().getClassName());
        // The room intent carries the meeting id, the host's name and phone, and the visitor's
        // phone, name and uid from the stub data.
        assertEquals("600001", room.getStringExtra("会议id"));
        assertEquals("王展", room.getStringExtra("主持人名字"));
        assertEquals(ADMIN, room.getStringExtra("主持人手机号"));
        assertEquals(VISITOR, room.getStringExtra("用户手机号"));
        assertEquals("李明", room.getStringExtra("用户名"));
        assertEquals("10002", room.getStringExtra("用户uid"));
        c.pause().stop().destroy();

        // The microphone is denied before the room opens, so the room must ask for it with request
        // code 22.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MeetingTaoLunActivity> r = AppTestSupport.launch(MeetingTaoLunActivity.class, room);
        assertEquals(22, shadowOf(r.get()).getLastRequestedPermission().requestCode);
        // Feeding back a denial must show the open_record_permission dialog and leave the grid's
        // adapter with 0 rows.
        r.get().onRequestPermissionsResult(22, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.open_record_permission), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(0, rows(r.get().findViewById(R.id.rlv_meetting_tao_lun_one)));
        r.pause().stop().destroy();
    }

    /** Whether the dialog was made on this screen (its context wraps the activity). */
    private static boolean shownBy(Dialog dialog, Activity screen) {
        Context c = dialog.getContext();
        // A dialog's context is usually a wrapper around its activity; walking base contexts stops
        // at the screen or at the first context that wraps nothing, so a dialog on another
        // activity gives false.
        while (c != screen && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == screen;
    }

    @Test
    public void theHostMutesAllAndEndsTheMeetingAndTheOthersSeeItInTheRoom() {
        ActivityController<MeetingTaoLunActivity> hostRoom = joinRoom(ADMIN);
        MeetingTaoLunActivity host = hostRoom.get();
        RecyclerView hostGrid = host.findViewById(R.id.rlv_meetting_tao_lun_one);
        AppTestSupport.waitUntil("the host in the grid", () -> rows(hostGrid) == 1);
        // Only the host gets the end-meeting button; the guest's is GONE below.
        assertEquals(View.VISIBLE, host.findViewById(R.id.btn_exit_meetting_tao_lun).getVisibility());
        // The host's button reads cancel_mute at first, matching the all-mute state the guest's
        // poll reports below.
        assertEquals(host.getString(R.string.cancel_mute), text(host, R.id.btn_meetting_tao_lun_bottom_two));

        // The host's room keeps running while the guest logs in on the same app with fresh files.
        otherPhone();
        ActivityController<MeetingTaoLunActivity> guestRoom = joinRoom(VISITOR);
        MeetingTaoLunActivity guest = guestRoom.get();
        assertEquals(View.GONE, guest.findViewById(R.id.btn_exit_meetting_tao_lun).getVisibility());
        // The host's grid and arrival line must both update for the guest.
        AppTestSupport.waitUntil("the guest on the host's side", () -> rows(hostGrid) == 2
                && text(host, R.id.tv_who_enter).equals("李明" + host.getString(R.string.come_in_conference)));
        AppTestSupport.waitUntil("both on the guest's side", () -> rows(guest.findViewById(R.id.rlv_meetting_tao_lun_one)) == 2);
        AppTestSupport.waitUntil("the mute from the poll", () -> text(guest, R.id.tv_jing_yin).equals(guest.getString(R.string.current_all_mute)));
        // Under all-mute the guest's microphone button stays disabled.
        assertFalse(guest.findViewById(R.id.iv_meetting_tao_lun_bottom_one).isEnabled());

        // The host's click turns all-mute off; the guest's poll then enables the microphone, and
        // each tap toggles its selected state.
        host.findViewById(R.id.btn_meetting_tao_lun_bottom_two).performClick();
        assertEquals(host.getString(R.string.all_mute), text(host, R.id.btn_meetting_tao_lun_bottom_two));
        AppTestSupport.waitUntil("the unmute from the poll", () -> text(guest, R.id.tv_jing_yin).equals(guest.getString(R.string.open_speaker_before_say)));
        View mic = guest.findViewById(R.id.iv_meetting_tao_lun_bottom_one);
        assertTrue(mic.isEnabled());
        mic.performClick();
        assertTrue(mic.isSelected());
        mic.performClick();
        assertFalse(mic.isSelected());

        // The guest leaves through the top bar and confirms in a dialog; the host sees one row and
        // a leave line.
        guest.findViewById(R.id.rl_top_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_meetting).performClick();
        assertTrue(guest.isFinishing());
        guestRoom.pause().stop().destroy();
        // endsWith because the line may hold more text before the leave notice.
        AppTestSupport.waitUntil("the guest leaving", () -> rows(hostGrid) == 1
                && text(host, R.id.tv_who_enter).endsWith("李明" + host.getString(R.string.leave_conference)));

        // Relaunching from the guest's old intent must put the guest back in the host's grid.
        ActivityController<MeetingTaoLunActivity> again = AppTestSupport.launch(MeetingTaoLunActivity.class, guestRoom.getIntent());
        AppTestSupport.waitUntil("the guest back", () -> rows(hostGrid) == 2);
        // Ending the meeting needs a confirmation, then the host's room closes with an end toast.
        host.findViewById(R.id.btn_exit_meetting_tao_lun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_meetting).performClick();
        AppTestSupport.waitUntil("the end of the meeting", host::isFinishing);
        assertEquals("会议已结束", AppTestSupport.lastToast());
        hostRoom.pause().stop().destroy();
        // The guest's own end dialog: the host's poll may have shown one too before the host's room closed.
        Dialog[] end = new Dialog[1];
        // A one-slot array lets the lambda hand the found dialog out; only showing dialogs of the
        // guest's relaunched room that hold R.id.btn count.
        AppTestSupport.waitUntil("the end seen by the guest's poll", () -> (end[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> shownBy(d, again.get()) && d.isShowing() && d.findViewById(R.id.btn) != null)
                .findFirst().orElse(null)) != null);
        // The end dialog's button must close the guest's room.
        end[0].findViewById(R.id.btn).performClick();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
    }
}
