/*
 * Drives the video page end to end under Robolectric. Each test starts from a fresh stub server,
 * logs a visitor in, taps a solution card on the home screen and launches the video page from the
 * intent that tap produces. The tests act through the page's views and read its state through
 * static fields of VideoActivity and AdapterVideo, such as the video list, the shared player and
 * the full-screen overlay, so that state outlives single steps and tearDown has to stop it. Calls
 * to the stub server's API change its data in the middle of a test. AppTestSupport's waits let
 * timers, posted messages and network answers run before each assertion.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The video page as a visitor reaches it from a solution card (bl_start 0) on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * The Robolectric application, used to build data sources for the shadow media player, read
     * started activities and look up strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh for each test in setUp; tests change its data through call() and make single
     * paths fail.
     */
    private StubServer server;
    /**
     * Set by openVideoPage's login; tearDown destroys it only when a test got that far.
     */
    private ActivityController<ShouYeActivity> home;
    /**
     * Set once the video page is launched; tearDown skips it if the page has already destroyed
     * itself.
     */
    private ActivityController<VideoActivity> video;

    @Before
    public void setUp() {
        // Each test gets its own stub server and a clean app start, so logins and solution data
        // from one test can't leak into the next.
        server = AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // A page that a test already finished and destroyed is not driven through the lifecycle a
        // second time.
        if (video != null && !video.get().isDestroyed()) {
            // The list's timers tick on threads of their own: stop them and let their last messages run while the player is there.
            for (Timer t : new Timer[] {AdapterVideo.timer, AdapterVideo.timer_two, AdapterVideo.timer_three, AdapterVideo.timer_four}) {
                if (t != null) {
                    t.cancel();
                }
            }
            AppTestSupport.letTimersRun(100);
            video.pause().stop().destroy();
        }
        // The home screen is destroyed after the video page it started.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // The page asks Tencent's play info one video after another; let the last answers land before the next test.
        AppTestSupport.letTimersRun(1000);
    }

    /** Logs in, taps the solution's card in the home screen's list (first industry) and opens the video page it starts. */
    private VideoActivity openVideoPage(String name) {
        home = AppTestSupport.logInToHome(server, "13900000002");
        // Drops activity starts left over from logging in, so nextStarted returns the intent this
        // tap produces.
        shadowOf(app).clearNextStartedActivities();
        RecyclerView cards = home.get().findViewById(R.id.rlv_list_two);
        // The list fills from the server asynchronously; a tap before the name shows would find no
        // row.
        AppTestSupport.waitUntil("the solution list", () -> AppTestSupport.listTexts(cards, R.id.tv_lie_biao_item_one).contains(name));
        AppTestSupport.tapRow(cards, R.id.tv_lie_biao_item_one, name);
        Intent intent = AppTestSupport.nextStarted("the video page");
        // The card must lead to VideoActivity before its intent is reused to launch the page.
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // Launching with the intent the home screen built gives the page the same extras a real
        // tap would.
        video = AppTestSupport.launch(VideoActivity.class, intent);
        // Waits for both the adapter and one laid-out child per video, because row() and the tests
        // look up view holders by position.
        AppTestSupport.waitUntil("the video rows", () -> VideoActivity.rlv.getAdapter() != null
                && VideoActivity.rlv.getChildCount() == VideoActivity.list_modelVideo.size());
        // Registers a 600_000 ms duration (10:00) with Robolectric's shadow player for every video
        // URL in the list; the shadow player plays that source with this info.
        for (ModelVideo v : VideoActivity.list_modelVideo) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(v.getVideoUrl())), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        return video.get();
    }

    private static String call(String method, String path, JSONObject body) throws Exception {
        // Every request goes to the stub server's API host; path may carry a query string, as in
        // /api/gifts?p_num=....
        Request.Builder request = new Request.Builder().url("https://api.exhibition.example:1200" + path);
        // With no body, method is never applied and the builder keeps its default GET. With a
        // body, the method (for example PUT) is used and the JSON is sent as application/json.
        if (body != null) {
            request.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        // Runs synchronously on the test thread, returns the response body as text for callers to
        // parse or ignore, and closes the response.
        try (okhttp3.Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return r.body().string();
        }
    }

    private static View row(int position) {
        // Only laid-out rows have a holder. A position outside the laid-out rows gives null, and
        // this line then throws.
        return VideoActivity.rlv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void playRow(int position) {
        // Tapping the row's play button starts it; the wait lets preparing and starting complete
        // before callers check the player.
        row(position).findViewById(R.id.iv_video_pause).performClick();
        AppTestSupport.waitUntil("playback", () -> AdapterVideo.mediaPlayer.isPlaying());
    }

    private static void surfaceCreated(SurfaceView view) {
        // Robolectric does not create surfaces by itself, so tests fire the surfaceCreated
        // callbacks by hand to act as a surface becoming ready.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Loops over a copy, so a callback that adds or removes holder callbacks can't upset the
        // iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A finger put on the bar, moved to the fraction, held while the hold runs, then lifted. */
    private static void drag(SeekBar bar, float fraction, Runnable hold) {
        // All three events share the down time t, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Puts x inside the padded track. For a bar 200 wide with 10 px of padding on each side,
        // fraction 0.5 gives 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The press lands at x = 0 and the move carries it to x, so the move and lift set the
        // target.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        // Runs while the bar is still pressed, for example to wait for a timer tick that needs to
        // see it held.
        hold.run();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps 申请资料 and waits for the form to slide in. */
    private static void openForm(VideoActivity page) {
        page.findViewById(R.id.tv_top_two).performClick();
        // The form's first field turning non-focusable is the sign that the form has been laid in;
        // openForm returns only after that.
        AppTestSupport.waitUntil("the form", () -> !VideoActivity.frameLayout_fu.findViewById(R.id.et_inflate_animation_layout_1).isFocusable());
    }

    /** The page's private field (the form's input poll and delete icon have no other handle). */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones, and throws NoSuchFieldException for an unknown name.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        // Needed to read a private field.
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The phone has an accelerometer and a compass: the first play registers the page's orientation listener on them. */
    private static void giveSensors(VideoActivity page) {
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        // addSensor makes getDefaultSensor return these sensors, which hold() relies on, so
        // giveSensors must run before hold.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The phone held so: gravity and the earth's field in the device's axes, as its two sensors report them. */
    private static void hold(VideoActivity page, float[] gravity, float[] field) {
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        // Sends the compass reading first and then gravity, each to the listeners registered on
        // that sensor type.
        for (int type : new int[] {Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER}) {
            // Each event is stamped with the shadow clock's current time and carries the array
            // that matches its sensor type.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                    .setValues(type == Sensor.TYPE_ACCELEROMETER ? gravity : field).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        // The page may act on the readings through posted messages, so timers get 50 ms before
        // callers assert.
        AppTestSupport.letTimersRun(50);
    }

    /** Upright and leaning back, heading about 73 degrees west of north: roll 0. */
    private static final float[] UPRIGHT = {0f, 8.5f, 4.9f}, HEADING_WEST = {20f, -5f, -10f};
    /** Turned sideways (roll about -67 degrees), heading about north. */
    private static final float[] SIDEWAYS = {9.0f, 0f, 3.9f}, HEADING_NORTH = {-40f, 30f, -20f};

    /**
     * Expects the visible texts in this order: the top bar, the rating bar, then each row's title
     * and description; the second row's URL also ends in its video id.
     */
    @Test
    public void listsTheSolutionsVideosWithTitleDescriptionCoverAndUrl() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        assertEquals(Arrays.asList("返回", "柔性装配产线", "申请资料", "评价", "产线总览", "柔性装配产线的整体布局", "快速换型", "十分钟换型演示"),
                AppTestSupport.visibleTexts(page.getWindow().getDecorView()));
        assertTrue(VideoActivity.list_modelVideo.get(1).getVideoUrl().endsWith("/video/5285890800000000102.mp4"));
        ImageView cover = row(1).findViewById(R.id.iv_item_1);
        // Covers load over the network, so the test waits for the drawable instead of asserting at
        // once.
        AppTestSupport.waitUntil("the cover", () -> cover.getDrawable() != null);
    }

    @Test
    public void playsPausesAndSeeksARowWithItsControls() throws Exception {
        openVideoPage("柔性装配产线");
        View row = row(0);
        View button = row.findViewById(R.id.iv_video_pause);
        playRow(0);
        assertTrue(button.isSelected());
        // While a row plays, its cover view is removed from the row, so the lookup returns null.
        assertNull("the cover is gone", row.findViewById(R.id.iv_item_1));
        row.performClick();
        // A tap on a playing row shows its bottom controls.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_bottom_fu).getVisibility());
        TextView total = row.findViewById(R.id.tv_bottom_2);
        // 10:00 is the 600_000 ms registered in openVideoPage, shown as minutes and seconds.
        AppTestSupport.waitUntil("the duration", () -> "10:00".equals(total.getText().toString()));
        SeekBar bar = row.findViewById(R.id.sb_disto_bottom);
        // the bar takes drags once a tick of the row timer has seen it pressed
        drag(bar, 0.5f, () -> AppTestSupport.waitUntil("the seek listener", () -> shadowOf(bar).getOnSeekBarChangeListener() != null));
        // This second drag is the one measured: the listener is now set, so releasing the bar
        // seeks the player.
        drag(bar, 0.5f, () -> { });
        // Half of 600_000 ms is 300_000. The bound of 310_000 below leaves room for up to 10 s of
        // playback after the seek.
        AppTestSupport.waitUntil("the seek to the middle", () -> AdapterVideo.mediaPlayer.getCurrentPosition() >= 300_000);
        assertTrue(AdapterVideo.mediaPlayer.getCurrentPosition() < 310_000);
        button.performClick();
        assertFalse(AdapterVideo.mediaPlayer.isPlaying());
        assertFalse(button.isSelected());
        // the controls hide by themselves
        AppTestSupport.waitUntil("the controls to hide", () -> row.findViewById(R.id.rl_bottom_fu).getVisibility() == View.INVISIBLE);
    }

    /**
     * Enters full screen with the row's exchange arrow, works the overlay's own pause button,
     * leaves by the return arrow, then enters again and leaves by the back key.
     */
    @Test
    public void goesFullScreenAndBackByArrowAndByTheBackKey() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        playRow(0);
        View exchange = row(0).findViewById(R.id.iv_exchange);
        exchange.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // Full screen moves AdapterVideo's overlay into the page's frameLayout_fu and hides the
        // list's bottom bar.
        assertSame(VideoActivity.frameLayout_fu, AdapterVideo.view_inflate.getParent());
        assertEquals(View.INVISIBLE, VideoActivity.rl_bottom.getVisibility());
        // The overlay has its own surface, sfv_2, and playback goes on there only once that
        // surface is created.
        surfaceCreated(AdapterVideo.view_inflate.findViewById(R.id.sfv_2));
        AppTestSupport.waitUntil("full-screen playback", () -> AdapterVideo.mediaPlayer.isPlaying());
        View overlay = AdapterVideo.view_inflate;
        overlay.performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_bottom_fu_two).getVisibility());
        View pauseTwo = overlay.findViewById(R.id.iv_video_two_pause);
        pauseTwo.performClick();
        assertFalse(AdapterVideo.mediaPlayer.isPlaying());
        pauseTwo.performClick();
        AppTestSupport.waitUntil("full-screen playback again", () -> AdapterVideo.mediaPlayer.isPlaying());
        overlay.findViewById(R.id.iv_return_return).performClick();
        // Leaving full screen detaches the overlay, so its parent is null again.
        assertNull(AdapterVideo.view_inflate.getParent());
        assertEquals(View.VISIBLE, VideoActivity.rl_bottom.getVisibility());

        exchange.performClick();
        // In full screen the back key takes the page back to the list without finishing it, and
        // playback keeps running.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertNull(AdapterVideo.view_inflate.getParent());
        assertEquals(View.VISIBLE, VideoActivity.rl_top.getVisibility());
        assertEquals(View.VISIBLE, VideoActivity.rl_bottom.getVisibility());
        assertTrue(AdapterVideo.mediaPlayer.isPlaying());
    }

    /**
     * The rating page receives the visitor's phone, the solution code and a speaker's name. A
     * default speaker is named until someone takes the solution.
     */
    @Test
    public void theEvaluateBarOpensTheRatingNamingTheSpeakerOrTheDefaultOne() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        page.findViewById(R.id.rl_bottom).performClick();
        Intent rate = AppTestSupport.nextStarted("the rating page");
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("13900000002", rate.getStringExtra("评论人手机号"));
        assertEquals("10100001", rate.getStringExtra("解决方案编码"));
        assertEquals("张工", rate.getStringExtra("主持人姓名"));
        // once a speaker has taken the solution, the rating names them
        call("PUT", "/api/solutions", new JSONObject().put("p_id", "10100001").put("p_num", "13800000001"));
        page.findViewById(R.id.rl_bottom).performClick();
        assertEquals("王展", AppTestSupport.nextStarted("the rating page").getStringExtra("主持人姓名"));
    }

    @Test
    public void leavingSavesTheSolutionForTheHomeCardAndReturnsElevenToIt() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        page.findViewById(R.id.iv_top).performClick();
        assertTrue(page.isFinishing());
        assertEquals(11, shadowOf(page).getResultCode());
        // The page serializes the solution to the file modelvideo in the app's files directory;
        // reading it back checks the solution code and the visitor's phone.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(page.getFilesDir() + "/modelvideo"))) {
            ModelLieBiaoRight saved = (ModelLieBiaoRight) in.readObject();
            assertEquals("10100001", saved.getP_id());
            assertEquals("13900000002", saved.getUserPhone());
        }
    }

    /**
     * Fills five fields, picks a region, submits, then checks the gift record the server stored.
     * The top 申请资料 button stays disabled while the form is open.
     */
    @Test
    public void requestsMaterialsWithTheFormAndTheRegionPicker() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        View form = VideoActivity.frameLayout_fu;
        openForm(page);
        assertFalse(page.findViewById(R.id.tv_top_two).isEnabled());
        String[] typed = {"13900000002", "李明", "liming@example.com", "明远科技", "张江路 1 号"};
        int[] ids = {R.id.et_inflate_animation_layout_1, R.id.et_inflate_animation_layout_3, R.id.et_inflate_animation_layout_4,
            R.id.et_inflate_animation_layout_5, R.id.et_inflate_animation_layout_6};
        for (int i = 0; i < ids.length; i++) {
            // Each field must take focus on a click before text is typed into it, as it would for
            // a visitor.
            EditText field = form.findViewById(ids[i]);
            field.performClick();
            assertTrue(field.isFocused());
            field.setText(typed[i]);
        }
        TextView area = form.findViewById(R.id.tv_inflate_animation_layout_6);
        // The region field is opened by a raw ACTION_DOWN touch at (5, 5), not by a click.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppTestSupport.waitUntil("the picker", () -> form.findViewById(R.id.provinceView) != null);
        // Confirming without turning the wheels keeps the picker's initial choice, which the next
        // line expects.
        form.findViewById(R.id.tv_myinfo_sure).performClick();
        assertEquals("上海-上海-普陀区", area.getText().toString());
        form.findViewById(R.id.btn_inflate_animation_layout).performClick();
        AppTestSupport.waitUntil("the server's answer", () -> "资料申请已提交".equals(AppTestSupport.lastToast()));
        assertTrue(page.findViewById(R.id.tv_top_two).isEnabled());
        JSONObject gift = new JSONObject(call("GET", "/api/gifts?p_num=13900000002", null));
        // The server stores the address as the region and the street joined with no separator.
        assertEquals("上海-上海-普陀区张江路 1 号", gift.getString("address"));
        assertEquals("明远科技", gift.getString("o_name"));

        // a refusal shows the server's reason
        openForm(page);
        // Submitting the reopened form without typing again brings the server's refusal about the
        // phone number as a toast.
        form.findViewById(R.id.btn_inflate_animation_layout).performClick();
        AppTestSupport.waitUntil("the refusal", () -> "请填写正确的手机号".equals(AppTestSupport.lastToast()));
    }

    /**
     * While a row plays, a speaker taking the solution on the server makes the page show a dialog.
     * Its button opens the voice room with the solution and the visitor, pauses playback and
     * leaves exactly one dialog shown.
     */
    @Test
    public void whenTheSpeakerStartsTheSessionTheDialogLeadsIntoTheVoiceRoom() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        playRow(0);
        call("PUT", "/api/solutions", new JSONObject().put("p_id", "10100001").put("p_num", "13800000001"));
        // The page learns of the change from the server on its own schedule, so the test polls for
        // the dialog.
        AppTestSupport.waitUntil("the started dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn).performClick();
        Intent room = AppTestSupport.nextStarted("the voice room");
        assertEquals(VoiceInteractActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10100001", room.getStringExtra("用户pid"));
        assertEquals("李明", room.getStringExtra("用户名"));
        assertEquals("13900000002", ((ModelLieBiaoRight) room.getSerializableExtra("数据列表")).getUserPhone());
        assertFalse(AdapterVideo.mediaPlayer.isPlaying());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A solution with a single video starts playing as soon as its row's surface exists, with no
     * tap on the play button.
     */
    @Test
    public void aSingleVideoPlaysByItselfOnceItsSurfaceIsReady() throws Exception {
        openVideoPage("视觉质检系统");
        View row = row(0);
        surfaceCreated(row.findViewById(R.id.sfv));
        AppTestSupport.waitUntil("playback", () -> AdapterVideo.mediaPlayer.isPlaying());
        assertTrue(row.findViewById(R.id.iv_video_pause).isSelected());
        assertNull("the cover is gone", row.findViewById(R.id.iv_item_1));
    }

    @Test
    public void aPausedRowResumesWhereItStoppedAndAnotherRowTakesThePlayerOver() throws Exception {
        openVideoPage("柔性装配产线");
        playRow(0);
        View first = row(0).findViewById(R.id.iv_video_pause);
        first.performClick();
        // Position at the pause; resuming the same row must not fall behind it.
        int stopped = AdapterVideo.mediaPlayer.getCurrentPosition();
        playRow(0);
        assertTrue(AdapterVideo.mediaPlayer.getCurrentPosition() >= stopped);
        // Playing another row loads its URL into the one shared player and returns the first row's
        // button to visible and unselected.
        playRow(1);
        assertEquals(DataSource.toDataSource(app, Uri.parse(VideoActivity.list_modelVideo.get(1).getVideoUrl())),
                shadowOf(AdapterVideo.mediaPlayer).getDataSource());
        assertFalse(first.isSelected());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void aLongVideosBarSeeksAndShowsPositionsPastTheIntRange() throws Exception {
        openVideoPage("柔性装配产线");
        // an eight-hour recording: its positions times the bar's max pass Integer.MAX_VALUE
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VideoActivity.list_modelVideo.get(0).getVideoUrl())),
                new ShadowMediaPlayer.MediaInfo(28_800_000, 0));
        playRow(0);
        View row = row(0);
        row.performClick();
        SeekBar bar = row.findViewById(R.id.sb_disto_bottom);
        drag(bar, 0.8f, () -> AppTestSupport.waitUntil("the seek listener", () -> shadowOf(bar).getOnSeekBarChangeListener() != null));
        drag(bar, 0.8f, () -> { });
        // 80 % of 28_800_000 ms is 23_040_000 ms (6 h 24 min); the upper bound of 23_400_000 ms is
        // 6 h 30 min.
        AppTestSupport.waitUntil("the seek to 80 %", () -> AdapterVideo.mediaPlayer.getCurrentPosition() >= 23_040_000);
        assertTrue(AdapterVideo.mediaPlayer.getCurrentPosition() < 23_400_000);
        TextView now = row.findViewById(R.id.tv_bottom_1);
        // 23_040_000 ms reads as 06:24:00, so once a tick passes at the new position the elapsed
        // text starts with 06:2.
        AppTestSupport.waitUntil("a tick at the new position", () -> now.getText().toString().startsWith("06:2"));
        // A progress of at least 80 at the 80 % point fits a bar scaled to 100, where 28_800_000 ×
        // 100 = 2_880_000_000 is already past Integer.MAX_VALUE, 2_147_483_647.
        assertTrue("bar at " + bar.getProgress(), bar.getProgress() >= 80);
    }

    @Test
    public void holdingThePhoneSidewaysNotItsHeadingOpensFullScreen() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        giveSensors(page);
        playRow(0);
        hold(page, UPRIGHT, HEADING_WEST);
        // Util.IS_OR_NOT_FINISH stays true while the list, not full screen, is showing.
        assertTrue("still the list", Util.IS_OR_NOT_FINISH);
        hold(page, SIDEWAYS, HEADING_NORTH);
        assertSame(VideoActivity.frameLayout_fu, AdapterVideo.view_inflate.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void fullScreenResumesWherePausedAndLeavingItLeavesTheRowToLaterPlays() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        giveSensors(page);
        playRow(0);
        hold(page, SIDEWAYS, HEADING_NORTH);
        // Position when the turn opened full screen. After 1.5 s of playback, the pause must come
        // at least 1 s later.
        int opened = AdapterVideo.mediaPlayer.getCurrentPosition();
        View overlay = AdapterVideo.view_inflate;
        SurfaceView surface = overlay.findViewById(R.id.sfv_2);
        surfaceCreated(surface);
        AppTestSupport.waitUntil("full-screen playback", () -> AdapterVideo.mediaPlayer.isPlaying());
        AppTestSupport.letTimersRun(1500);
        View pauseTwo = overlay.findViewById(R.id.iv_video_two_pause);
        pauseTwo.performClick();
        int paused = AdapterVideo.mediaPlayer.getCurrentPosition();
        assertTrue(paused >= opened + 1000);
        pauseTwo.performClick();
        // the overlay's surface, hidden while paused, comes back
        surfaceCreated(surface);
        AppTestSupport.letTimersRun(100);
        // After the surface comes back, playback resumes at or after the paused position instead
        // of restarting.
        assertTrue(AdapterVideo.mediaPlayer.getCurrentPosition() >= paused);

        // back to the list: the row's surface comes back and the row plays on
        overlay.findViewById(R.id.iv_return_return).performClick();
        surfaceCreated(row(0).findViewById(R.id.sfv));
        AppTestSupport.waitUntil("the row playing on", () -> AdapterVideo.mediaPlayer.isPlaying());
        playRow(1);
        // the first row played again from its start: its surface comes back once more, and nothing seeks to where full screen was left
        playRow(0);
        surfaceCreated(row(0).findViewById(R.id.sfv));
        AppTestSupport.letTimersRun(100);
        assertTrue(AdapterVideo.mediaPlayer.getCurrentPosition() < paused);
    }

    @Test
    public void backFromFullScreenAfterTheTurnHidThatRowKeepsThePage() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        playRow(1);
        row(1).findViewById(R.id.iv_exchange).performClick();
        // the phone turns: in landscape the first row fills the list and the second one is no longer laid out
        RuntimeEnvironment.setQualifiers("+land");
        video.configurationChange();
        // In landscape, row 1 has no holder. The back key must still restore the page even though
        // the row that opened full screen is no longer laid out.
        AppTestSupport.waitUntil("the landscape list", () -> VideoActivity.rlv.findViewHolderForAdapterPosition(1) == null);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertNull(AdapterVideo.view_inflate.getParent());
        assertEquals(View.VISIBLE, VideoActivity.rl_top.getVisibility());
    }

    @Test
    public void aBluetoothHeadsetTakesTheSoundAndGivesItBackWhenItGoes() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter reports the headset profile as connected; the page answers by turning
        // Bluetooth SCO on, and turns it off again after the disconnect below.
        shadowOf(bluetooth).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        AppTestSupport.waitUntil("the headset's route", audio::isBluetoothScoOn);
        shadowOf(bluetooth).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        AppTestSupport.waitUntil("the phone's own route", () -> !audio.isBluetoothScoOn());
    }

    @Test
    public void closingAndReopeningTheFormKeepsOneInputPoll() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        openForm(page);
        // The form's input poll is the page's private timer field, read right after the first
        // opening.
        Timer first = (Timer) field(page, "timer");
        ((View) field(page, "imageView_delete")).performClick();
        // Closing the form with its delete icon enables the top button again.
        assertTrue(page.findViewById(R.id.tv_top_two).isEnabled());
        openForm(page);
        try {
            // java.util.Timer throws IllegalStateException when asked to schedule on a cancelled
            // timer. If scheduling succeeds, the first poll is still alive, so the timer is
            // cancelled and the test fails.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            first.cancel();
            fail("the first form's 10 ms poll still runs");
        } catch (IllegalStateException stopped) {
            // cancelled
        }
    }

    @Test
    public void aVideoListWhoseFirstEntryLacksAFieldAddsNothing() throws Exception {
        VideoActivity page = openVideoPage("柔性装配产线");
        // The entry holds only id, p_id and appid; parsing it must leave the two videos already
        // listed.
        page.parseJsonVideoId("[{\"id\":1,\"p_id\":\"10100001\",\"appid\":\"1250000001\"}]");
        // 300 ms lets any request or message started by the parse run before the count is checked.
        AppTestSupport.letTimersRun(300);
        assertEquals(2, VideoActivity.list_modelVideo.size());
    }

    @Test
    public void aRowReboundBeforeAnEarlierPictureArrivesKeepsItsOwn() throws Exception {
        openVideoPage("柔性装配产线");
        AdapterVideo.ViewHolder holder = (AdapterVideo.ViewHolder) VideoActivity.rlv.findViewHolderForAdapterPosition(1);
        ImageView cover = holder.itemView.findViewById(R.id.iv_item_1);
        AppTestSupport.waitUntil("the cover", () -> cover.getDrawable() != null);
        Drawable own = cover.getDrawable();
        // scrolled away and straight back: bound to the first video, then to its own again, whose picture fails this time,
        // so the first video's picture is surely the answer that comes late
        server.fail("GET " + Uri.parse(VideoActivity.list_modelVideo.get(1).getPictureUrl()).getPath());
        // Binding the same holder to position 0 and then back to 1 starts two picture loads for
        // one ImageView.
        VideoActivity.adapterVideo.onBindViewHolder(holder, 0);
        VideoActivity.adapterVideo.onBindViewHolder(holder, 1);
        AppTestSupport.waitUntil("the failed picture", () -> app.getString(R.string.failed_get_image).equals(AppTestSupport.lastToast()));
        // Another second lets the first video's picture arrive; the cover must still hold its own
        // drawable afterwards.
        AppTestSupport.letTimersRun(1000);
        assertSame(own, cover.getDrawable());
    }
}
