/*
 * Drives the scanner flow end to end under Robolectric. Each test logs in to the home screen
 * against a stub server and opens the scanner through the home screen's scan button. It then hands
 * the camera a synthetic NV21 preview frame carrying a QR code, and checks the intent the scanner
 * starts and the screen that intent opens. Launched activities and media services are kept in two
 * lists so the tear-down can close them after each test. The audio tests register fake media on
 * ShadowMediaPlayer before the guide starts its service, then poll the static player fields of
 * MediaPlayerService. The group-chat tests decode the owner's QR card and stand in a second phone
 * by clearing the saved log-in.
 */
package com.example.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.exhibition.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The scanner (home screen's scan button): a QR code in a camera preview frame opens the screen its text names. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * Texts shown to the scanner as QR codes: the page address is expected to open the web-page
     * screen and the .pdf address the manual screen.
     */
    private static final String PAGE = "https://exhibition.example:1200/text/qiyewenhua.html";
    private static final String PDF = "https://exhibition.example:1200/doc/manual.pdf";
    /**
     * Base of the guide audio: tests register fake media at this prefix plus a solution's p_id and
     * ".wav", the address the guide's service is expected to ask for.
     */
    private static final String AUDIO = "https://exhibition-server.example:1200/audio/";
    /**
     * Started fresh before each test; home logs in against it.
     */
    private StubServer server;
    /**
     * Every activity controller launched through open, home or openScanner, destroyed in reverse
     * order by the tear-down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Service controllers built by hand for the guide audio, destroyed after each test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Reverse order destroys screens opened later, such as the scanner or a page opened from
        // it, before the home screen beneath them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        for (ServiceController<?> service : services) {
            // The player is a static field shared by every service controller, so it is checked
            // for null rather than taken from each service.
            if (MediaPlayerService.mediaPlayer != null) {
                MediaPlayerService.mediaPlayer.pause();//its timer posts no more positions to show
                // An already-true condition lets work queued on the main thread run before the
                // service is destroyed.
                AppTestSupport.waitUntil("the last positions", () -> true);
            }
            service.destroy();
        }
    }

    @Test
    public void solutionNumberOpensTheVideoPageOrTheLiveVoiceRoom() {
        // The uid and phone checked on the voice-room intent come from this log-in.
        ActivityController<ShouYeActivity> home = home("13900000002");
        // This solution number is expected to start the video screen with the number, a scan-entry
        // extra and the matching list entry, and to record the number in Util.scanMaPid.
        Intent video = scan(home, "10100001");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10100001", video.getStringExtra("方案号"));
        assertEquals("扫描", video.getStringExtra("扫描进入"));
        assertEquals("柔性装配产线", ((ModelLieBiaoRight) video.getSerializableExtra("数据列表")).getName());
        assertEquals("10100001", Util.scanMaPid);

        // The second number opens the live voice room instead, with pid, uid and phone taken from
        // the logged-in profile.
        Intent room = scan(home, "20100001");
        assertEquals(VoiceInteractActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20100001", room.getStringExtra("用户pid"));
        assertEquals("10002", room.getStringExtra("用户uid"));
        assertEquals("13900000002", room.getStringExtra("用户手机号"));
        assertEquals("城市交通大脑", ((ModelLieBiaoRight) room.getSerializableExtra("数据列表")).getName());
    }

    @Test
    public void unknownTextOrGroupToastsAndScanningGoesOnToAWebAddressThatOpensTheWebPage() {
        ActivityController<ShouYeActivity> home = home("13900000002");
        CaptureActivity scanner = openScanner(home);
        // Plain text matches no known form, so the scanner only toasts the unknown-code message.
        showCode(scanner, "hello");
        assertEquals(scanner.getString(R.string.qr_code_unknown), AppTestSupport.lastToast());
        // Cleared so the next wait cannot be met by the toast already shown.
        ShadowToast.reset();
        // A group code for a phone the server does not know is refused only after the server
        // answers, hence the wait; the scanner must start nothing and stay open so scanning goes
        // on.
        showCode(scanner, "LSGroupID_13700000000");
        AppTestSupport.waitUntil("the refusal of an unknown phone",
                () -> scanner.getString(R.string.qr_code_unknown).equals(AppTestSupport.lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
        // The same scanner takes a further frame; a web address opens the page screen, whose title
        // bar and web view both show it.
        showCode(scanner, PAGE);
        Intent page = AppTestSupport.nextStarted("the web page");
        assertEquals(HtmlPageActivity.class.getName(), page.getComponent().getClassName());
        HtmlPageActivity web = open(HtmlPageActivity.class, page);
        assertEquals(PAGE, ((TextView) web.findViewById(R.id.tv_setting_top)).getText().toString());
        assertEquals(PAGE, shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void pdfAddressOpensTheManualThatDownloadsShowsItsPagesAndSharesIt() {
        ActivityController<ShouYeActivity> home = home("13900000002");
        // Installs the package the share intent is expected to name, with a filter that accepts
        // it.
        installWeChat();
        ManualActivity manual = open(ManualActivity.class, scan(home, PDF));
        // The pager appears only once the download has finished and been rendered, so the file is
        // checked after it.
        AppTestSupport.waitUntil("the pages of the download", () -> manual.findViewById(R.id.pdf) != null);
        assertTrue(new File(app().getFilesDir(), "manual.pdf").length() > 0);
        ViewPager pages = manual.findViewById(R.id.pdf);
        // The stub document is expected to have three pages.
        assertEquals(3, pages.getAdapter().getCount());
        AppTestSupport.waitUntil("the first page drawn", () -> pages.getChildCount() > 0);
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // Copies the first page's pixels; one non-transparent pixel shows the page was drawn
        // rather than left blank.
        int[] pixels = new int[first.getWidth() * first.getHeight()];
        first.getPixels(pixels, 0, first.getWidth(), 0, 0, first.getWidth(), first.getHeight());
        assertTrue("the page shows its text", Arrays.stream(pixels).anyMatch(pixel -> Color.alpha(pixel) != 0));
        manual.findViewById(R.id.tv_share).performClick();
        // The chooser carries the real share intent in EXTRA_INTENT; the file goes out through the
        // app's FileProvider content address, not a file path.
        Intent share = AppTestSupport.nextStarted("the share chooser").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("content://com.example.exhibition.fileProvider/files/manual.pdf", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A document the server lacks ends in the load-error toast, and sharing then starts
        // nothing.
        ManualActivity missing = open(ManualActivity.class, scan(home, "https://exhibition.example:1200/doc/none.pdf"));
        AppTestSupport.waitUntil("the failure", () -> "数据加载错误".equals(AppTestSupport.lastToast()));
        missing.findViewById(R.id.tv_share).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void boothLabelOpensTheAudioGuideThatPlaysPausesSeeksAndStopsWhenLeft() {
        // A 10 000 ms clip with a 100 ms preparation delay at the address for p_id 10100001;
        // without it the shadow player has no media to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "10100001.wav"), new ShadowMediaPlayer.MediaInfo(10_000, 100));
        ActivityController<ShouYeActivity> home = home("13900000002");
        // The booth label resolves to the solution entry passed as an extra, whose p_id names the
        // audio.
        Intent intent = scan(home, "101方案");
        assertEquals("10100001", ((ModelLieBiaoRight) intent.getSerializableExtra("faming")).getP_id());
        ActivityController<DistoActivity> guide = AppTestSupport.launch(DistoActivity.class, intent);
        // Robolectric does not run a started service itself, so the intent the guide started is
        // built into a controller and given one start command.
        services.add(Robolectric.buildService(MediaPlayerService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1));
        assertEquals("柔性装配产线", ((TextView) guide.get().findViewById(R.id.tv_disto_top)).getText().toString());
        // Once prepared, the right-hand time shows the 10 000 ms clip as 00:00:10.
        AppTestSupport.waitUntil("the audio and its times", () -> MediaPlayerService.mediaPlayer.isPlaying()
                && "00:00:10".equals(DistoActivity.tv_right_time.getText().toString()));

        // The play/pause control and the seek bar are static fields of DistoActivity, reached
        // without the instance.
        DistoActivity.iv_playOrPause.performClick();
        AppTestSupport.waitUntil("the pause", () -> !MediaPlayerService.mediaPlayer.isPlaying());
        DistoActivity.iv_playOrPause.performClick();
        AppTestSupport.waitUntil("the play", () -> MediaPlayerService.mediaPlayer.isPlaying());

        SeekBar bar = DistoActivity.seekBar_DistoActivity;
        // The bar stays pressed for over 1.5 s so the service's periodic check sees it held; it is
        // released before the touch seek.
        bar.setPressed(true);
        long held = System.currentTimeMillis();
        AppTestSupport.waitUntil("the service's look at the held bar", () -> System.currentTimeMillis() > held + 1500);
        bar.setPressed(false);
        // x lies 70 % along the track between the paddings: with zero paddings and width W it is
        // 0.7 W, so the seek should land near 7 000 of the 10 000 ms.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.7f;
        // Down, move and up at one point make the bar report a user change to that position.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        AppTestSupport.waitUntil("the seek to 70 %", () -> MediaPlayerService.mediaPlayer.getCurrentPosition() >= 7_000);

        assertNull(ShadowDialog.getLatestDialog());//101 is not live: no session-started dialog
        // Pausing the screen alone is expected to pause the audio, checked before stop and
        // destroy.
        guide.pause();
        AppTestSupport.waitUntil("the pause on leaving", () -> !MediaPlayerService.mediaPlayer.isPlaying());
        guide.stop().destroy();
    }

    @Test
    public void audioGuideOfTheLiveSolutionOffersItsVoiceRoomAndItsRating() {
        ActivityController<ShouYeActivity> home = home("13900000002");
        // The live solution's guide shows a dialog once its session is found started; its button
        // opens the voice room.
        DistoActivity guide = open(DistoActivity.class, scan(home, "201方案"));
        AppTestSupport.waitUntil("the session-started dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        Intent room = AppTestSupport.nextStarted("the voice room");
        assertEquals(VoiceInteractActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20100001", room.getStringExtra("用户pid"));
        assertEquals("城市交通大脑", ((ModelLieBiaoRight) room.getSerializableExtra("数据列表")).getName());

        // The rating screen gets the host's name and the rater's phone, and names the solution in
        // its body text.
        guide.findViewById(R.id.rl_disto_evaluate).performClick();
        Intent rate = AppTestSupport.nextStarted("the rating");
        assertEquals("王展", rate.getStringExtra("主持人姓名"));
        assertEquals("13900000002", rate.getStringExtra("评论人手机号"));
        EvaluateActivity evaluate = open(EvaluateActivity.class, rate);
        assertEquals("对“城市交通大脑”评分", ((TextView) evaluate.findViewById(R.id.tv_evaluate_body)).getText().toString());
    }

    @Test
    public void audioGuideLeftWhileItsPollIsAnsweredShowsNoDialog() throws Exception {
        ActivityController<ShouYeActivity> home = home("13900000002");
        ActivityController<DistoActivity> guide = AppTestSupport.launch(DistoActivity.class, scan(home, "201方案"));
        // Kept so any dialog opened after leaving would show up as a different object in
        // assertSame.
        Dialog before = ShadowDialog.getLatestDialog();
        Thread.sleep(1500);//the answers of the live solution's polls wait for the main thread
        // The top-bar tap and destroy leave poll answers in flight; the closing wait lets them
        // arrive after destroy.
        guide.get().findViewById(R.id.iv_disto_top).performClick();
        guide.pause().stop().destroy();
        AppTestSupport.waitUntil("the late answers", () -> true);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void audioServiceRestartedWithoutItsIntentOrStoppedWhilePlayingDoesNotCrash() throws Exception {
        // Created without an intent, as a restarted service would be.
        ServiceController<MediaPlayerService> restarted = Robolectric.buildService(MediaPlayerService.class).create();
        services.add(restarted);
        restarted.get().onStartCommand(null, 0, 1);//the system brings a killed sticky service back with no intent
        restarted.destroy();

        ServiceController<MediaPlayerService> service = playGuide("101方案", new ShadowMediaPlayer.MediaInfo(10_000, 100));
        AppTestSupport.waitUntil("the audio", () -> MediaPlayerService.mediaPlayer.isPlaying());
        Thread.sleep(1500);//its timer posts positions for the main thread
        // Destroyed while playing with positions still posted; the closing wait runs them after
        // destroy, and the test passes if nothing throws.
        service.destroy();
        AppTestSupport.waitUntil("the posted positions", () -> true);
    }

    @Test
    public void audioThatFailsToLoadDoesNotCrashTheApp() throws Exception {
        //a player used in a wrong state throws as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Preparing this address throws an IOException, as a lost network would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO + "10100001.wav"), new IOException("no network"));
        Throwable[] crash = new Throwable[1];
        // Throws on other threads would not fail the test directly, so the default handler stores
        // the throwable in crash[0]; finally restores the previous handler so later tests are
        // unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            playGuide("101方案", new ShadowMediaPlayer.MediaInfo(10_000, 100));
            // Gives the service's timers a second to touch the failed player, whose invalid-state
            // calls throw under EMULATE.
            AppTestSupport.letTimersRun(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(crash[0]);
    }

    @Test
    public void audioBrokenOffByANetworkErrorIsNotStartedAgainInItsErrorState() {
        ShadowMediaPlayer.MediaInfo audio = new ShadowMediaPlayer.MediaInfo(10_000, 100);
        // An error with an I/O extra is raised 500 ms into playback, after the clip has started.
        audio.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        playGuide("101方案", audio);
        AppTestSupport.waitUntil("the player in its error state",
                () -> shadowOf(MediaPlayerService.mediaPlayer).getState() == ShadowMediaPlayer.State.ERROR);
        assertFalse(shadowOf(MediaPlayerService.mediaPlayer).isReallyPlaying());//no start() on the errored player, which on a device raises the next error
    }

    /** Opens the audio guide of a booth label from the scanner and the service it starts, with the audio it plays. */
    private ServiceController<MediaPlayerService> playGuide(String label, ShadowMediaPlayer.MediaInfo audio) {
        ActivityController<ShouYeActivity> home = home("13900000002");
        Intent intent = scan(home, label);
        // The address comes from the p_id of the entry the scan passes, so each label's clip is
        // registered where its service will look.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + ((ModelLieBiaoRight) intent.getSerializableExtra("faming")).getP_id() + ".wav"), audio);
        open(DistoActivity.class, intent);
        // Same manual start as the seek test: the started-service intent is taken from the queue
        // and run through create and one start command.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        services.add(service);
        return service;
    }

    @Test
    public void qrCardJoinsTheOwnersGroupChatWhereAMemberWhoScansItFollowsTheOwnersMute() throws Exception {
        ActivityController<ShouYeActivity> ownerHome = home("13800000001");
        // The owner, the first stub user, opens their QR card from the side menu.
        tapSideMenuRow(ownerHome.get(), "我的二维码");
        ErWeiMaActivity card = open(ErWeiMaActivity.class, AppTestSupport.nextStarted("the QR card"));
        assertEquals("王展", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        // The card's image must decode back to the owner's group code, the same text the scanner
        // accepts.
        assertEquals("LSGroupID_13800000001", decode(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_er_wei_ma)).getDrawable()).getBitmap()));
        // Tapping the card's button starts the owner's group chat directly, carrying the owner's
        // user number.
        card.findViewById(R.id.tv2).performClick();
        Intent byTap = AppTestSupport.nextStarted("the group chat by tap");
        assertEquals("10001", byTap.getStringExtra("用户编号"));
        GroupTaoLunActivity owner = open(GroupTaoLunActivity.class, byTap);
        // On joining, the owner's chat mutes everyone and toasts it, and the control the owner
        // later taps to lift the mute is visible.
        AppTestSupport.waitUntil("the owner's mute of all", () -> owner.getString(R.string.already_all_mute).equals(AppTestSupport.lastToast()));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.btn_group_tao_lun_bottom_two).getVisibility());

        // The member's own phone: a fresh app with no saved log-in.
        assertTrue(new File(app().getFilesDir(), "modeluser").delete());
        // With the saved user file gone and app state reset, the next log-in acts as another phone
        // while the owner's chat stays open.
        AppTestSupport.resetAppState();
        // The member scans the owner's code and gets the chat with the owner's name and phone.
        Intent byScan = scan(home("13900000002"), "LSGroupID_13800000001");
        assertEquals("王展", byScan.getStringExtra("扫码主持人用户名"));
        assertEquals("13800000001", byScan.getStringExtra("手机号"));
        ActivityController<GroupTaoLunActivity> memberChat = AppTestSupport.launch(GroupTaoLunActivity.class, byScan);
        GroupTaoLunActivity member = memberChat.get();
        TextView hint = member.findViewById(R.id.tv_jing_yin);
        ImageView mic = member.findViewById(R.id.iv_group_tao_lun_bottom_one);
        // The member follows the owner's mute: the hint shows the all-muted text, the mic is
        // disabled, and both grids list two people.
        AppTestSupport.waitUntil("the member muted, both in both grids", () -> member.getString(R.string.current_all_mute).equals(hint.getText().toString())
                && !mic.isEnabled() && members(owner) == 2 && members(member) == 2);

        // The owner's tap lifts the mute; the member's hint then asks for the speaker before
        // speaking, and the mic toggles to selected.
        owner.findViewById(R.id.btn_group_tao_lun_bottom_two).performClick();
        AppTestSupport.waitUntil("the member free to speak", () -> member.getString(R.string.open_speaker_before_say).equals(hint.getText().toString()));
        mic.performClick();
        assertTrue(mic.isSelected());

        // Leaving asks for confirmation; after destroy the owner's grid drops back to one row.
        member.findViewById(R.id.rl_top_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(member.isFinishing());
        memberChat.pause().stop().destroy();
        AppTestSupport.waitUntil("the owner's grid without the member", () -> members(owner) == 1);
    }

    /**
     * Row count of a chat's member grid; 0 before its adapter is set, so waits can poll it early.
     */
    private static int members(GroupTaoLunActivity chat) {
        RecyclerView grid = chat.findViewById(R.id.rlv_group_tao_lun_one);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Reads the QR code of a bitmap, with a white border around it as a screen shows it. */
    private static String decode(Bitmap code) throws Exception {
        // m is the quiet-zone width: a 300×300 code becomes a 380×380 white buffer.
        int w = code.getWidth(), h = code.getHeight(), m = 40;
        int[] pixels = new int[(w + 2 * m) * (h + 2 * m)];
        Arrays.fill(pixels, Color.WHITE);
        // The code is copied at offset m rows plus m columns with the buffer's width as stride:
        // for 300×300, 40·380+40 = 15 240.
        code.getPixels(pixels, m * (w + 2 * m) + m, w + 2 * m, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels)))).getText();
    }

    /** Taps a row of the home screen's side menu. */
    private static void tapSideMenuRow(ShouYeActivity home, String name) {
        RecyclerView menu = sideMenu(home.findViewById(R.id.nav_view));
        // Laid out by hand at 800×2000 so its rows exist as children; only rows inside that area
        // are searched, and a name beyond it ends in the AssertionError.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (name.equals(((TextView) menu.getChildAt(i).findViewById(R.id.tv_ce_bian)).getText().toString())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no side menu row " + name);
    }

    /**
     * Depth-first search under the drawer for the RecyclerView whose adapter is the side-menu
     * adapter; null when none.
     */
    private static RecyclerView sideMenu(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof AdapterCeBianList) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = sideMenu(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A WeChat on the phone that takes shared files. */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.nonLocalizedLabel = "微信";
        // Registers the package, then an activity with an ACTION_SEND filter for any MIME type, so
        // the shadow package manager can resolve a share to it.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        ComponentName share = new ComponentName(wechat.packageName, "com.tencent.mm.ShareImgUI");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType declares a checked exception; here it becomes an AssertionError.
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * Launches through AppTestSupport and keeps the controller for the tear-down.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = AppTestSupport.launch(type, intent);
        opened.add(controller);
        return controller.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and drains the intents the first entry started (the user agreement). */
    private ActivityController<ShouYeActivity> home(String phone) {
        ActivityController<ShouYeActivity> home = AppTestSupport.logInToHome(server, phone);
        opened.add(home);
        // Waits for the phone in the static home field and for the uid, which the voice-room
        // intent needs.
        AppTestSupport.waitUntil("the profile", () -> phone.equals(ShouYeActivity.tv_user_phone_number.getText().toString()));
        AppTestSupport.waitUntil("its uid", () -> ShouYeActivity.uid != null);
        // Empties the started queue, so the next intent a test takes is one its own action
        // started.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** Taps the home screen's scan button and opens the scanner it starts. */
    private CaptureActivity openScanner(ActivityController<ShouYeActivity> home) {
        // The scan button; the scanner's intent is then taken from the started queue.
        home.get().findViewById(R.id.rl_bottom).performClick();
        ActivityController<CaptureActivity> scanner = AppTestSupport.launch(CaptureActivity.class,
                AppTestSupport.nextStarted("the scanner"));
        opened.add(scanner);
        return scanner.get();
    }

    /** Opens the scanner, shows it a code and gives the screen it opens. */
    private Intent scan(ActivityController<ShouYeActivity> home, String text) {
        CaptureActivity scanner = openScanner(home);
        showCode(scanner, text);
        Intent next = AppTestSupport.nextStarted("the screen of " + text);
        // A recognised code must also finish the scanner.
        assertTrue(scanner.isFinishing());
        return next;
    }

    /** Gives the camera one NV21 preview frame with a QR code of text in its middle. */
    static void showCode(CaptureActivity scanner, String text) {
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // Three quarters of the shorter preview side: for a 640×480 preview, side is 360.
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code;
        try {
            // The UTF-8 hint lets non-ASCII labels encode as they are.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        } catch (com.google.zxing.WriterException e) {
            throw new AssertionError(e);
        }
        // NV21 is width×height luma bytes followed by half as many interleaved chroma bytes:
        // 640×480 gives 460 800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma neutral, so only the luma plane carries the image.
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma is 0 for a dark module inside the centred square and 255 elsewhere, leaving
                // a white quiet zone round the code.
                boolean dark = x >= left && y >= top && x < left + side && y < top + side && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Feeds the frame to the scanner's preview callback as the camera would; the wait lets the
        // queued result reach the main thread.
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        AppTestSupport.waitUntil("the frame", () -> true);
    }

    @Test
    public void aParticipantTheServerDoesNotKnowAddsNoRowToTheGroupChat() {
        ActivityController<ShouYeActivity> ownerHome = home("13800000001");
        tapSideMenuRow(ownerHome.get(), "我的二维码");
        ErWeiMaActivity card = open(ErWeiMaActivity.class, AppTestSupport.nextStarted("the QR card"));
        card.findViewById(R.id.tv2).performClick();
        GroupTaoLunActivity owner = open(GroupTaoLunActivity.class, AppTestSupport.nextStarted("the group chat"));
        // The owner alone is in the grid before anyone else joins.
        AppTestSupport.waitUntil("the owner in the grid", () -> members(owner) == 1);
        // A second engine joins the owner's channel as uid 424242, which the stub server does not
        // know; the grid must stay at one both while it is in and after it leaves.
        RtcEngine stranger = RtcEngine.create(app(), "", new IRtcEngineEventHandler() { });
        stranger.joinChannel(null, "13800000001", null, 424242);
        AppTestSupport.letTimersRun(1500);
        assertEquals(1, members(owner));
        stranger.leaveChannel();
        AppTestSupport.letTimersRun(500);
        assertEquals(1, members(owner));
    }
}
