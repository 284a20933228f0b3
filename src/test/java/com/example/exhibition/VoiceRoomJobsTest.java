/*
 * Drives the voice-room screens under Robolectric against a StubServer that setUp restarts for
 * every test through AppTestSupport.freshStart. Most tests log in as the listener through
 * listenerCard, take the Intent the home list starts, and launch the room from it. launch and
 * logIn record each ActivityController in launched, so tearDown can close whatever a test left
 * open, and some tests read that list by position. The speaker test plays two devices in one
 * process: listenerIntent captures the listener's Intent and then wipes the files directory and
 * app state before the speaker logs in.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live solution's voice room (listener), the speaker's room beside it, and the rating and materials
 * screens the voice room opens. The home list is not joined yet, so the room is started with the Intent
 * AdapterLieBiaoRightList builds for solution 20100001 as the server lists it.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class VoiceRoomJobsTest {
    /**
     * The live solution's id as the home card carries it; the speaker test types it, followed by
     * "2010", into the number dialog.
     */
    private static final String LIVE = "20100001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in creation order. listenerFromHome adds the home screen first and the room
     * second, so in the rating test launched.get(1) is the room. listenerIntent and the speaker
     * test remove the last entry after destroying it.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        // Kept in a field so a test can make routes fail with server.fail and restore them with
        // server.reset.
        server = AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : launched) {
            // The rating test destroys its rating screen but leaves it in launched, so this check
            // stops tearDown from driving that activity through its lifecycle a second time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void listenerJoinsTheRoomTogglesTheMicAndLeaves() throws Exception {
        VoiceInteractActivity room = listenerFromHome();
        TextView notice = room.findViewById(R.id.tv_body_one_1);
        // Both conditions must hold at once: the speaker's name from the solution details, and the
        // notice text that asks the user to open the speaker before talking.
        AppTestSupport.waitUntil("the solution and the poll", () -> "王展".equals(text(room, R.id.tv_body_one_3))
                && notice.getText().toString().equals(room.getString(R.string.open_speaker_before_say)));
        assertEquals("城市交通大脑", text(room, R.id.tv_voice_top));
        assertEquals("路口信号随车流自适应调整。", text(room, R.id.tv_body_two_1));
        // Before anyone else joins, the grid holds only the listener's own tile, so gridNames
        // returns that one name.
        AppTestSupport.waitUntil("own tile", () -> gridNames(room, R.id.rv_communication).equals("李明"));
        ImageView cover = room.findViewById(R.id.iv_body_one_1);   // the rounded cover, squared to the screen's height
        // Passes only when the drawable is a BitmapDrawable whose bitmap width equals
        // room.getScreenHeight(); a placeholder or an unscaled image keeps the wait polling.
        AppTestSupport.waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == room.getScreenHeight());
        // The room's clock must reach one elapsed second, shown as "00:01".
        AppTestSupport.waitUntil("the clock", () -> "00:01".equals(text(room, R.id.tv_time)));
        View mic = room.findViewById(R.id.iv_bottom1_one);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // The mic starts unselected, and each click flips its selected state.
        assertFalse(mic.isSelected());
        mic.performClick();
        assertTrue(mic.isSelected());
        mic.performClick();
        assertFalse(mic.isSelected());

        // The return button opens a confirmation dialog. btn_cancel leaves the room running, and a
        // second press followed by btn finishes it.
        room.findViewById(R.id.rl_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(room.isFinishing());
        room.findViewById(R.id.rl_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertTrue(room.isFinishing());
        // The room is the last controller, and the test pauses it before reading the saved card
        // back.
        launched.get(launched.size() - 1).pause();
        // Reads files/modelfangan with Java serialization and expects the live solution's card
        // stored under the listener's uid "10002".
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "modelfangan")))) {
            ModelLieBiaoRight saved = (ModelLieBiaoRight) in.readObject();
            assertEquals(LIVE, saved.getP_id());
            assertEquals("10002", saved.getUserUid());
        }
    }

    @Test
    public void speakerSeesTheListenerAndMutesAndEndsTheSession() throws Exception {
        // Runs before the speaker logs in, because listenerIntent deletes every file and calls
        // resetAppState; running it afterwards would wipe the speaker's state as well.
        Intent listenerIntent = listenerIntent();   // 李明's device
        ActivityController<ShouYeActivity> home = logIn("13800000001");
        AppTestSupport.waitUntil("the speaker's profile", () -> "王展".equals(ShouYeActivity.tv_user_name.getText().toString())
                && ShouYeActivity.uid != null);
        // Discards the activity starts that login queued, so nextStarted returns the speaker
        // room's Intent and nothing earlier.
        drainStarted();
        AppTestSupport.tapMenuRow(home.get(), home.get().getString(R.string.become_speaker));
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.et1);
        number.setText(LIVE + "2010");
        AppTestSupport.letTimersRun(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent hostIntent = AppTestSupport.nextStarted("the speaker's room");
        // The speaker's Intent must carry this marker value under that extra before HostActivity
        // is launched with it.
        assertEquals("又进来", hostIntent.getStringExtra("又是主持人"));
        HostActivity host = launch(HostActivity.class, hostIntent);

        VoiceInteractActivity first = launch(VoiceInteractActivity.class, listenerIntent);
        // gridNames joins the tiles' texts in child order. The speaker's grid shows only the
        // listener, while the listener's grid shows its own tile followed by the speaker's.
        AppTestSupport.waitUntil("the listener in the speaker's grid", () -> gridNames(host, R.id.rv_host_hu_dong).equals("李明"));
        AppTestSupport.waitUntil("the speaker in the listener's grid", () -> gridNames(first, R.id.rv_communication).equals("李明王展"));
        // Destroying the first listener session stands in for leaving the channel, and the
        // speaker's grid must then empty.
        launched.remove(launched.size() - 1).pause().stop().destroy();
        AppTestSupport.waitUntil("the listener gone", () -> gridNames(host, R.id.rv_host_hu_dong).isEmpty());

        // Relaunching the same Intent rejoins, and the listener's tile reappears on the speaker's
        // side.
        VoiceInteractActivity room = launch(VoiceInteractActivity.class, listenerIntent);
        AppTestSupport.waitUntil("the listener back", () -> gridNames(host, R.id.rv_host_hu_dong).equals("李明"));
        // Muting everyone must reach the listener three ways: the current_all_mute notice, the
        // already_all_mute toast, and a disabled mic. The second click lifts the mute and restores
        // the speaking hint.
        host.findViewById(R.id.btn_host_all_mute).performClick();
        AppTestSupport.waitUntil("all muted", () -> room.getString(R.string.current_all_mute).equals(text(room, R.id.tv_body_one_1)));
        assertEquals(room.getString(R.string.already_all_mute), AppTestSupport.lastToast());
        assertFalse(room.findViewById(R.id.iv_bottom1_one).isEnabled());
        host.findViewById(R.id.btn_host_all_mute).performClick();   // and back
        AppTestSupport.waitUntil("free to speak", () -> room.findViewById(R.id.iv_bottom1_one).isEnabled()
                && room.getString(R.string.open_speaker_before_say).equals(text(room, R.id.tv_body_one_1)));

        // Ending asks for confirmation with btn. After the speaker's room finishes, the listener
        // is shown a dialog with btn_three, and clicking it finishes the room.
        host.findViewById(R.id.btn_host_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        AppTestSupport.waitUntil("the speaker's room closed", host::isFinishing);
        AppTestSupport.waitUntil("the ended dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_three) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_three).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void ratesTheSolutionThenTheSpeakerFromTheRoom() throws Exception {
        VoiceInteractActivity room = listenerFromHome();
        AppTestSupport.waitUntil("the speaker's name", () -> "王展".equals(text(room, R.id.tv_body_one_3)));
        // tap sends real touch events, so the second tap opens nothing if the first one disabled
        // the button; the assertNull after nextStarted checks that no second screen was started.
        tap(room.findViewById(R.id.rl_bottom22));
        tap(room.findViewById(R.id.rl_bottom22));   // a second tap opens nothing more
        Intent rate = AppTestSupport.nextStarted("the rating screen");
        assertNull(shadowOf(app).getNextStartedActivity());
        EvaluateActivity evaluate = launch(EvaluateActivity.class, rate);
        // The rating prompt quotes the solution's title.
        assertEquals("对“城市交通大脑”评分", text(evaluate, R.id.tv_evaluate_body));
        ((RatingBar) evaluate.findViewById(R.id.rb_evaluate_body)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rb_evaluate_body_two)).setRating(5);
        // Submits both ratings. The screen finishes only after both are accepted, and the toast
        // thanks the user for rating the solution.
        evaluate.findViewById(R.id.tv_evaluate_top_2).performClick();
        AppTestSupport.waitUntil("both ratings taken", evaluate::isFinishing);
        assertEquals("感谢您对方案的评价", AppTestSupport.lastToast());
        launched.get(launched.size() - 1).pause().stop().destroy();
        // Pausing and resuming the room brings it back to the foreground, and the rating button
        // must be enabled again by then.
        launched.get(1).pause().resume();   // back in the room
        assertTrue(room.findViewById(R.id.rl_bottom22).isEnabled());
    }

    @Test
    public void ratingsTheServerRefusesKeepTheScreen() throws Exception {
        VoiceInteractActivity room = listenerFromHome();
        AppTestSupport.waitUntil("the speaker's name", () -> "王展".equals(text(room, R.id.tv_body_one_3)));
        // This button opens the rating screen as well.
        room.findViewById(R.id.iv_bottom2_two).performClick();
        EvaluateActivity evaluate = launch(EvaluateActivity.class, AppTestSupport.nextStarted("the rating screen"));
        // With zero stars for the solution, the expected refusal toast asks for a rating of 1 to 5
        // stars.
        evaluate.findViewById(R.id.tv_evaluate_top_2).performClick();   // no stars for the solution
        AppTestSupport.waitUntil("the refusal", () -> "请先评分（1 到 5 星）".equals(AppTestSupport.lastToast()));
        ((RatingBar) evaluate.findViewById(R.id.rb_evaluate_body)).setRating(3);
        evaluate.findViewById(R.id.tv_evaluate_top_2).performClick();   // none for the speaker
        AppTestSupport.waitUntil("the solution's rating", () -> "感谢您对方案的评价".equals(AppTestSupport.lastToast()));
        // With no rating for the speaker, the test waits 500 ms of wall-clock time for any answer,
        // and the screen must still be open afterwards.
        long answered = System.currentTimeMillis() + 500;
        AppTestSupport.waitUntil("the speaker's answer", () -> System.currentTimeMillis() > answered);
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void requestsMaterialsWithTheKnownDetailsAndARegionThatTheNextVisitShows() throws Exception {
        VoiceInteractActivity room = listenerFromHome();
        AppTestSupport.waitUntil("the title", () -> "城市交通大脑".equals(text(room, R.id.tv_voice_top)));
        room.findViewById(R.id.tv_voice_top_two).performClick();
        // The form arrives prefilled with the solution title and the listener's phone, name, email
        // and company.
        GiftActivity gift = launch(GiftActivity.class, AppTestSupport.nextStarted("the materials form"));
        assertEquals("城市交通大脑", text(gift, R.id.tv_gift_name));
        assertEquals("13900000002", text(gift, R.id.et_inflate_animation_layout_1));
        assertEquals("李明", text(gift, R.id.et_inflate_animation_layout_3));
        assertEquals("liming@example.com", text(gift, R.id.et_inflate_animation_layout_4));
        assertEquals("明远科技", text(gift, R.id.et_inflate_animation_layout_5));
        TextView area = gift.findViewById(R.id.tv_inflate_animation_layout_6);
        // A lone ACTION_DOWN on the region field is enough to show the picker panel.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.ly_myinfo_changeaddress_child).getVisibility());
        // Confirming without turning the wheels takes the default region, so the field must start
        // with the expected province and city text.
        gift.findViewById(R.id.tv_myinfo_sure).performClick();
        assertTrue(area.getText().toString().startsWith("上海省上海市"));
        ((EditText) gift.findViewById(R.id.et_inflate_animation_layout_6)).setText("世纪大道1号");
        gift.findViewById(R.id.btn_inflate_animation_layout).performClick();
        AppTestSupport.waitUntil("the request taken", gift::isFinishing);
        assertEquals("资料申请已提交", AppTestSupport.lastToast());
        // After a successful submit, the next form shows the saved region and street address.
        room.findViewById(R.id.tv_voice_top_two).performClick();   // the next visit shows the saved form
        GiftActivity again = launch(GiftActivity.class, AppTestSupport.nextStarted("the materials form again"));
        assertEquals(area.getText().toString(), text(again, R.id.tv_inflate_animation_layout_6));
        assertEquals("世纪大道1号", text(again, R.id.et_inflate_animation_layout_6));
    }

    @Test
    public void materialsRequestsTheServerFailsLeaveTheButtonsUsable() {
        VoiceInteractActivity room = listenerFromHome();
        AppTestSupport.waitUntil("the title", () -> "城市交通大脑".equals(text(room, R.id.tv_voice_top)));
        View files = room.findViewById(R.id.tv_voice_top_two);
        // Only the gift lookup fails. The room must show failed_get_user_info, hide WaitDialog and
        // keep the button enabled, so the click after server.reset goes through.
        server.fail("GET /api/gifts");
        files.performClick();
        AppTestSupport.waitUntil("the lookup's failure", () -> room.getString(R.string.failed_get_user_info).equals(AppTestSupport.lastToast()));
        assertFalse(WaitDialog.isShow());
        assertTrue(files.isEnabled());
        server.reset();
        files.performClick();
        GiftActivity gift = launch(GiftActivity.class, AppTestSupport.nextStarted("the materials form"));
        ((EditText) gift.findViewById(R.id.et_inflate_animation_layout_6)).setText("世纪大道1号");
        // A failed POST must show failed_require, re-enable submit and leave the progress bar
        // INVISIBLE.
        server.fail("POST /api/gifts");
        View submit = gift.findViewById(R.id.btn_inflate_animation_layout);
        submit.performClick();
        AppTestSupport.waitUntil("the submit's failure", () -> gift.getString(R.string.failed_require).equals(AppTestSupport.lastToast()));
        assertTrue(submit.isEnabled());
        assertEquals(View.INVISIBLE, gift.findViewById(R.id.progressbar_circle).getVisibility());
    }

    @Test
    public void answersWithoutTheExpectedFieldsLeaveTheRoomAsItWas() {
        // A solution the server no longer lists (the saved card of a removed one) and a guest it has no profile for.
        VoiceInteractActivity room = launch(VoiceInteractActivity.class, new Intent(listenerCard()).putExtra("用户pid", "20100099"));
        // The room is launched for a solution id the server doesn't list, and the wait still
        // requires the listener's own tile.
        AppTestSupport.waitUntil("own tile", () -> gridNames(room, R.id.rv_communication).equals("李明"));
        // A second engine in the same process acts as a guest joining the channel named by that
        // id. It stays for 1500 ms of timers and then leaves.
        RtcEngine guest = RtcEngine.create(app, "", new IRtcEngineEventHandler() { });
        guest.joinChannel(null, "20100099", "", 0);   // the SDK picks the guest's uid
        AppTestSupport.letTimersRun(1500);
        guest.leaveChannel();
        AppTestSupport.letTimersRun(300);
        assertEquals("李明", gridNames(room, R.id.rv_communication));
        // Either no dialog was shown at all, or the latest one is not the ended dialog with
        // btn_three.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btn_three) == null);
    }

    @Test
    public void anInterruptedMicrophoneRequestStillJoinsAndOffersTheSettings() {
        Intent card = listenerCard();
        // The shadow application denies RECORD_AUDIO before the room starts.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceInteractActivity room = launch(VoiceInteractActivity.class, card);
        // Delivers empty permission and result arrays. The room must still join and then show a
        // dialog whose message is open_record_permission.
        room.onRequestPermissionsResult(22, new String[0], new int[0]);   // what the system sends for a cancelled request
        AppTestSupport.waitUntil("own tile", () -> gridNames(room, R.id.rv_communication).equals("李明"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(room.getString(R.string.open_record_permission), message.getText().toString());
    }

    @Test
    public void materialsFormChecksItsFieldsInOrderAndShowsRefusals() throws Exception {
        VoiceInteractActivity room = listenerFromHome();
        AppTestSupport.waitUntil("the title", () -> "城市交通大脑".equals(text(room, R.id.tv_voice_top)));
        room.findViewById(R.id.tv_voice_top_two).performClick();
        Intent intent = AppTestSupport.nextStarted("the materials form");
        GiftActivity gift = launch(GiftActivity.class, intent);
        EditText email = gift.findViewById(R.id.et_inflate_animation_layout_4);
        EditText name = gift.findViewById(R.id.et_inflate_animation_layout_3);
        View submit = gift.findViewById(R.id.btn_inflate_animation_layout);
        // The checks run in this order: an empty email, then an invalid email, then an empty name.
        // The name is reported only once the email passes.
        email.setText("");
        name.setText("");
        submit.performClick();
        assertEquals(gift.getString(R.string.email_empty), AppTestSupport.lastToast());
        email.setText("liming@");
        submit.performClick();
        assertEquals(gift.getString(R.string.email_invalid), AppTestSupport.lastToast());
        email.setText("liming@example.com");
        submit.performClick();
        assertEquals(gift.getString(R.string.name_empty), AppTestSupport.lastToast());
        name.setText("李明");
        // Once local checks pass, the server refuses the missing address. The form stays open and
        // usable, and a file named "gift" followed by the phone number is written.
        submit.performClick();   // no region and no address: the server refuses, the form stays and is saved
        AppTestSupport.waitUntil("the refusal", () -> "请填写收件地址".equals(AppTestSupport.lastToast()));
        assertTrue(submit.isEnabled() && !gift.isFinishing());
        assertTrue(new File(app.getFilesDir(), "gift13900000002").exists());

        // Reuses the form's Intent with the phone extra replaced. An empty value gives
        // phone_number_empty, and this ten-digit value gives phone_number_invalid.
        for (String phone : new String[] {"", "1390000000"}) {
            GiftActivity other = launch(GiftActivity.class, new Intent(intent).putExtra("手机号", phone));
            other.findViewById(R.id.btn_inflate_animation_layout).performClick();
            assertEquals(gift.getString(phone.isEmpty() ? R.string.phone_number_empty : R.string.phone_number_invalid),
                    AppTestSupport.lastToast());
        }
    }

    // helpers

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Every launch is recorded so tearDown can close it.
        ActivityController<T> c = AppTestSupport.launch(type, intent);
        launched.add(c);
        return c.get();
    }

    private ActivityController<ShouYeActivity> logIn(String phone) {
        ActivityController<ShouYeActivity> home = AppTestSupport.logInToHome(server, phone);
        launched.add(home);
        return home;
    }

    /** 李明 logs in and taps the live solution's card in the home list (智慧城市); the Intent it starts. */
    private Intent listenerCard() {
        // The home controller stays in launched, so callers that only want the Intent have to
        // remove it themselves.
        ActivityController<ShouYeActivity> home = logIn("13900000002");
        AppTestSupport.waitUntil("the profile", () -> "李明".equals(ShouYeActivity.tv_user_name.getText().toString())
                && ShouYeActivity.uid != null);
        // Clears earlier starts so the final nextStarted returns the voice room's Intent.
        drainStarted();
        RecyclerView industries = home.get().findViewById(R.id.rlv_list_one);
        RecyclerView cards = home.get().findViewById(R.id.rlv_list_two);
        AppTestSupport.waitUntil("the industries", () -> AppTestSupport.listTexts(industries, R.id.tv_lie_biao_left_one).contains("智慧城市"));
        // Selecting the industry row loads its solution cards into the second list, which the next
        // wait polls for.
        AppTestSupport.tapRow(industries, R.id.tv_lie_biao_left_one, "智慧城市");
        AppTestSupport.waitUntil("the live card", () -> AppTestSupport.listTexts(cards, R.id.tv_lie_biao_item_one).contains("城市交通大脑"));
        AppTestSupport.tapRow(cards, R.id.tv_lie_biao_item_one, "城市交通大脑");
        return AppTestSupport.nextStarted("the voice room");
    }

    private VoiceInteractActivity listenerFromHome() {
        return launch(VoiceInteractActivity.class, listenerCard());
    }

    /** The same card tapped on 李明's own device: then this process plays another phone (its own files, fresh flags). */
    private Intent listenerIntent() {
        Intent card = listenerCard();
        // Closes the listener's home screen, which listenerCard left as the last entry, before
        // files and app state are reset.
        launched.remove(launched.size() - 1).pause().stop().destroy();
        for (File f : app.getFilesDir().listFiles()) {
            f.delete();
        }
        AppTestSupport.resetAppState();
        return card;
    }

    private void drainStarted() {
        // getNextStartedActivity removes each start as it returns it, so the loop ends when the
        // queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the user agreement of a first entry
        }
    }

    private static String gridNames(Activity a, int id) {
        RecyclerView grid = a.findViewById(id);
        // With no adapter yet, this returns an empty string so callers' waits keep polling.
        if (grid.getAdapter() == null) {
            return "";
        }
        // Measuring and laying out at 800 by 800 makes the RecyclerView create its children;
        // without a layout pass getChildCount stays at zero. Only tiles that fit are counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The texts are joined with no separator, so two tiles give their names run together.
            names.append(String.join("", AppTestSupport.visibleTexts(grid.getChildAt(i))));
        }
        return names.toString();
    }

    /** A finger's tap, which a disabled view ignores. */
    private static void tap(View v) {
        // DOWN at 0 ms and UP at 50 ms on the same point. A click only happens if the view is
        // enabled, and idling the main looper runs the click the view posts on UP.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // EditText extends TextView, so the cast also reads the form's input fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
