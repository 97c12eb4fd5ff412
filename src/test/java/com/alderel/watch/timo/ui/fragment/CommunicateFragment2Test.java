/*
 * Drives MainActivity's chat tab end to end under Robolectric. setUp joins a second parent to
 * parent A's family with its join code, connects one TcpClient as that parent and one as the
 * family's first bound watch, starts SocketService and opens the screen. Packets reaching those
 * two clients go into toB and toWatch, and next and poll drain them while idling the main looper,
 * so the app's sends and callbacks keep running while the test waits. Helpers act on the
 * fragment's views, and stored reads back what TntWatchDao kept for a row, so each test checks
 * packets, list rows and database rows together.
 */
package com.alderel.watch.timo.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.tcp.PacketManager;
import com.alderel.watch.timo.ui.activity.ChatLargePicActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import platform.SocketServer;
import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tab (MainActivity's first page) against the stand-ins: the app logged in as parent A
 * with its socket service, the test acting as parent B of the same family or as the baby's watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommunicateFragment2Test {
    private static final String PHONE_A = "13800003001";
    private static final String PHONE_B = "13800003002";

    private StandIns standIns;
    private Application app;
    private ServiceController<SocketService> service;
    private ActivityController<MainActivity> controller;
    private CommunicateFragment2 chat;
    private MemberInfoBean memberA;
    /**
     * Parent B's member id, looked up on the platform from B's token; it is the sender when B
     * posts to the family room.
     */
    private long memberB;
    private FamilyBean family;
    /**
     * Id of the family's first bound baby. Messages typed on the second tab are addressed to it,
     * and it is the sender of the watch's messages.
     */
    private long babyId;
    private String tokenB;
    /**
     * Test-side clients: parentB logs in by B's token, and watch logs in by the first baby's
     * device id under the key imei.
     */
    private TcpClient parentB;
    private TcpClient watch;
    /**
     * Filled on the socket client's threads by connect's listener and drained on the test thread,
     * so a blocking queue is used. They receive every packet type, and poll filters them.
     */
    private final BlockingQueue<Packet> toB = new LinkedBlockingQueue<>();
    private final BlockingQueue<Packet> toWatch = new LinkedBlockingQueue<>();

    /** Gives the picture a gallery pick returns: its DATA column is the path after the uri. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // content://gallery/none has no row
            if (!uri.getPath().equals("/none")) {
                cursor.addRow(new Object[]{uri.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Starts the platform and socket server held in standIns; tearDown stops them after the
        // screen and the service.
        standIns = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Sticky events left by an earlier test would be delivered at once to a new subscriber, so
        // they are cleared before anything logs in.
        EventBus.getDefault().removeAllStickyEvents();
        memberA = MainTestSupport.login(app, PHONE_A);
        String tokenA = TntUtil.getToken(app);
        // The join code is read from A's family before B exists; B then registers, logs in and
        // joins with it.
        String joinCode = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(tokenA, l, e)).data.familyInfo.joinCode;
        call(ResponseRegistBean.class, (l, e) -> TntHttpUtils.regist(PHONE_B, MainTestSupport.PASSWORD, "0000", l, e));
        tokenB = call(ResponseLoginBean.class, (l, e) -> TntHttpUtils.login(PHONE_B, MainTestSupport.PASSWORD, l, e)).data.token;
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.familyJoinFamily(tokenB, joinCode, "Mom", l, e));
        // Read again after B joined, so family describes the family as it now stands.
        family = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(tokenA, l, e)).data;
        babyId = family.getBindBabies().get(0).getId();
        memberB = standIns.platform.memberIdByToken(tokenB);
        // Both test clients connect before the service starts. connect consumes each client's
        // login answer, so later polls see only chat packets.
        parentB = connect(toB, "token", tokenB);
        watch = connect(toWatch, "imei", family.getBindBabies().get(0).deviceId);

        // The screen is opened only after the service reports socket state 1, the same state the
        // retry test waits for again after restarting the server.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        idleUntil(() -> SocketService.getSocketState() == 1);
        open();
    }

    @After
    public void tearDown() {
        // Tears down in the reverse of setUp's order: the screen first, then the service, then the
        // servers.
        controller.pause().stop().destroy();
        service.destroy();
        standIns.stop();
    }

    private void open() {
        start();
        // Two tabs appear once the family's rooms are loaded. start alone does not wait, because
        // the last test needs the screen before that.
        idleUntil(() -> chat.mTabLayout.getTabCount() == 2);
    }

    /** Opens the main screen, not waiting for the family's rooms. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The chat fragment is found by type among the activity's fragments; if none matches, chat
        // keeps its earlier value.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunicateFragment2) {
                chat = (CommunicateFragment2) f;
            }
        }
    }

    private TcpClient connect(final BlockingQueue<Packet> queue, String key, String value) throws Exception {
        TcpClient client = standIns.connect(key, value, new TcpClient.Listener() {
            @Override
            public void onReceive(Packet packet) {
                queue.add(packet);
            }

            @Override
            public void onDisconnect() {
            }
        });
        // The first chat-or-login packet must be the login answer; if nothing arrives within five
        // seconds, setUp fails with "nothing received".
        assertEquals(Packet.TYPE_LOGIN, next(queue).getType());
        return client;
    }

    /** The next chat message (or login answer) the queue's client got; the main looper runs meanwhile. */
    private static Packet next(BlockingQueue<Packet> queue) throws InterruptedException {
        Packet p = poll(queue, 5000);
        if (p == null) {
            throw new AssertionError("nothing received");
        }
        return p;
    }

    private static Packet poll(BlockingQueue<Packet> queue, long millis) throws InterruptedException {
        // Wall-clock deadline checked between 20 ms polls, so the main looper is idled roughly
        // every 20 ms. Packets other than chat and login are dropped. With 300 ms, about fifteen
        // rounds run before null is returned, which the refusal tests use to show nothing was
        // sent.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Packet p = queue.poll(20, TimeUnit.MILLISECONDS);
            if (p != null && (p.getType() == Packet.TYPE_CHAT || p.getType() == Packet.TYPE_LOGIN)) {
                return p;
            }
        }
        return null;
    }

    /** Lets the screen lay out what was just shown. */
    private static void frame() {
        // Advances the paused main looper's clock by 100 ms, running work posted in that time,
        // such as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int rows() {
        // Counts the adapter's rows for the tab now shown: two family texts give 2, and switching
        // to the empty baby tab gives 0.
        return chat.mChatContent.getAdapter().getItemCount();
    }

    private void sendText(String text) {
        chat.mEtChat.setText(text);
        // The click sends whatever text is set, including an empty string, which the screen
        // answers with a toast.
        chat.mBtnSend.performClick();
    }

    private void selectTab(int index) {
        chat.mTabLayout.getTabAt(index).select();
        frame();
    }

    private void clickFunction(int index) {
        // Opens the multimedia panel and lets it lay out so its children exist. The tests use
        // child 0 for the gallery pick and child 2 for the call.
        chat.mBtnMultimedia.performClick();
        frame();
        chat.mSubPanelFunc.getChildAt(index).performClick();
    }

    private static void confirm() {
        // Taps OK on the most recently shown dialog, so callers must trigger the confirmation just
        // before calling this.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    private ChatInfoBean stored(int row) {
        // Maps a list row to its chat id through ChatListAdapter2, then reads the record from
        // TntWatchDao. Tests therefore see the stored send state and content, not the view.
        String id = ((com.alderel.watch.timo.adapter.ChatListAdapter2) chat.mChatContent.getAdapter()).getChatInfo(row).id;
        return TntWatchDao.get(app).getChatInfo(id);
    }

    /** The first activity started since the last call that passes the test. */
    private Intent started(java.util.function.Predicate<Intent> test) {
        // Drains started intents in order and discards those that fail the test, so a later call
        // sees only later starts.
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            if (test.test(i)) {
                return i;
            }
        }
        throw new AssertionError("not started");
    }

    /** Picks a picture in the gallery (answers the screen's ACTION_PICK). */
    private void pickPicture(String path) {
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        clickFunction(0);
        // The pick is started for a result; receiveResult hands RESULT_OK and the uri back to the
        // activity as the gallery's answer.
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + path)));
    }

    /** Holds the voice button for 2 seconds while the recording gets these bytes. */
    private void record(byte[] voice) throws Exception {
        // Switches from text to voice input; the assertion fails fast if the voice button did not
        // appear.
        chat.mBtnVoiceOrText.performClick();
        assertEquals(View.VISIBLE, chat.mBtnVoice.getVisibility());
        frame();
        long now = SystemClock.uptimeMillis();
        chat.mBtnVoice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After ACTION_DOWN the button has chosen its recording path. The bytes are written there
        // so the sent packet's binary can be compared with them.
        Files.write(new File((String) ReflectionHelpers.getField(chat.mBtnVoice, "mCurRecordFilePath")).toPath(), voice);
        // Two seconds of looper time pass between down and up, which the voice test expects back
        // as voice_length 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chat.mBtnVoice.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void textsGoToTheFamilyRoomAndToTheBaby() throws Exception {
        // Both family-room texts must reach B in order, addressed to the family id. stored(1) is
        // the second row, and the test waits for its send state 0 before counting rows.
        sendText("hello");
        sendText("dinner at 7");
        JSONObject first = JSON.parseObject(next(toB).getBody());
        assertEquals("hello", first.getJSONObject("content").getString("text"));
        assertEquals(family.familyInfo.id, first.getLongValue("to_uid"));
        assertEquals("dinner at 7", JSON.parseObject(next(toB).getBody()).getJSONObject("content").getString("text"));
        idleUntil(() -> stored(1).state_sended == 0);
        assertEquals(2, rows());

        // The second tab is the baby's room, which starts empty.
        selectTab(1);
        assertEquals(0, rows());
        sendText("come home");
        JSONObject toBaby;
        do {
            // the watch gets the family room's messages too
            toBaby = JSON.parseObject(next(toWatch).getBody());
        } while (toBaby.getIntValue("chat_type") == 1);
        // The first message that is not from the family room must be this text, addressed to
        // babyId.
        assertEquals(3, toBaby.getIntValue("chat_type"));
        assertEquals(babyId, toBaby.getLongValue("to_uid"));
        assertEquals("come home", toBaby.getJSONObject("content").getString("text"));
        // Row 0, because this room holds only this text.
        idleUntil(() -> stored(0).state_sended == 0);
    }

    @Test
    public void emotionVoiceAndPictureAreSent() throws Exception {
        // an emotion from the panel's first pack
        chat.mBtnFace.performClick();
        frame();
        frame();
        // The chat fragment's first child fragment is taken as the first emotion pack, and its
        // first list item is tapped.
        EmotionPanlFragment pack = (EmotionPanlFragment) chat.getChildFragmentManager().getFragments().get(0);
        ((RecyclerView) pack.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        JSONObject emotion = JSON.parseObject(next(toB).getBody());
        assertEquals(4, emotion.getIntValue("content_type"));
        assertTrue(emotion.getJSONObject("content").getString("id").startsWith("a0"));

        // a recording held on the voice button
        byte[] voice = {7, 7, 7};
        // {7, 7, 7} is written to the recording file, and the voice packet's binary must carry
        // exactly those bytes.
        record(voice);
        Packet voicePacket = next(toB);
        assertEquals(1, JSON.parseObject(voicePacket.getBody()).getIntValue("content_type"));
        assertEquals(2, JSON.parseObject(voicePacket.getBody()).getJSONObject("content").getIntValue("voice_length"));
        assertArrayEquals(voice, voicePacket.getBin());

        // a picture from the gallery: uploaded, then sent as the id the upload returned
        File picture = new File(app.getFilesDir(), "photo.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        pickPicture(picture.getAbsolutePath());
        JSONObject image = JSON.parseObject(next(toB).getBody());
        assertEquals(3, image.getIntValue("content_type"));
        assertNotNull(image.getJSONObject("content").getString("image_id"));
        // Row 2 is the picture, after the emotion and the voice. Once it is sent, its stored ext1
        // must equal the image_id in the packet.
        idleUntil(() -> stored(2).state_sended == 0);
        assertEquals(image.getJSONObject("content").getString("image_id"), stored(2).ext1);
    }

    @Test
    public void messagesFromAnotherParentAndTheWatchArriveAndAreKept() throws Exception {
        // B's message goes from memberB to the family id, so it adds a row on the family tab that
        // is shown.
        parentB.send(PacketManager.getChatPacketAsText(1000, 1, memberB, family.familyInfo.id, "from mom"));
        idleUntil(() -> rows() == 1);
        // The watch's message goes from babyId to A's member id and belongs to the second tab. The
        // shown tab keeps one row, and only tab 1's badge becomes visible.
        watch.send(PacketManager.getChatPacketAsText(2000, 4, babyId, memberA.id, "from bob"));
        View badge = chat.mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_item_badge);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(1, rows());

        // kept after a restart of the screen
        controller.pause().stop().destroy();
        open();
        assertEquals(1, rows());
        selectTab(1);
        assertEquals(1, rows());
        assertEquals("from bob", stored(0).content.text);
    }

    @Test
    public void aFailedMessageShowsTheRetryIconAndIsSentAgain() throws Exception {
        // The port is kept so that a new SocketServer can be started on it later, with the same
        // platform.
        int port = standIns.socket.getPort();
        standIns.socket.stop();
        idleUntil(() -> SocketService.getSocketState() == 0);
        sendText("are you there");
        // With the server stopped, the send ends in state 2, and its row shows the retry icon.
        idleUntil(() -> stored(0).state_sended == 2);
        frame();
        View retry = chat.mChatContent.getChildAt(0).findViewById(R.id.iv_sendresult);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // This server is not part of standIns, so the test stops it itself at the end.
        SocketServer again = SocketServer.start(port, standIns.platform);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(() -> SocketService.getSocketState() == 1);
        // The retry is confirmed through a dialog. Afterwards there is still one row, and its icon
        // is gone, so the resend reuses the failed row.
        chat.mChatContent.getChildAt(0).findViewById(R.id.iv_sendresult).performClick();
        confirm();
        idleUntil(() -> stored(0).state_sended == 0);
        frame();
        assertEquals(1, rows());
        assertEquals(View.GONE, chat.mChatContent.getChildAt(0).findViewById(R.id.iv_sendresult).getVisibility());
        again.stop();
    }

    @Test
    public void clearingARoomDropsOnlyItsHistory() throws Exception {
        // One text in each room. The clear is done on the baby room, which is still selected.
        sendText("family note");
        selectTab(1);
        sendText("baby note");
        // stored(0) is the baby note, the only row in the room now shown.
        idleUntil(() -> stored(0).state_sended == 0);

        // The toolbar's OK clears the room shown. Its stored list must become empty while the
        // family room keeps its single message.
        chat.mToolbar.findViewById(R.id.toolbar_tx_ok).performClick();
        confirm();
        assertEquals(0, rows());
        assertTrue(TntWatchDao.get(app).getAppChatList(memberA.id, babyId, 0).isEmpty());
        assertEquals(1, TntWatchDao.get(app).getFamilyChatList(family.familyInfo.id, 0).size());
    }

    @Test
    public void aPictureOpensLarge() throws Exception {
        // A text comes first, so the picture is row 1 and the only picture passed to the large
        // view, at position 0.
        sendText("look");
        File picture = new File(app.getFilesDir(), "large.png");
        Files.write(picture.toPath(), new byte[]{1});
        pickPicture(picture.getAbsolutePath());
        frame();
        chat.mChatContent.getChildAt(1).findViewById(R.id.chat_item_content_panel).performClick();
        // Any activities started before the viewer are skipped.
        Intent large = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(ChatLargePicActivity.class.getName()));
        assertEquals(ChatLargePicActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), large.getStringArrayListExtra("chat_pic_list").get(0));
        assertEquals(0, large.getIntExtra("chat_pic_positon_at", -1));
        // The viewer is built from that intent to check that its pager holds exactly the one
        // picture.
        ChatLargePicActivity activity = Robolectric.buildActivity(ChatLargePicActivity.class, large).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void theWatchIsCalledFromItsRoom() {
        // The call permission is granted beforehand; the confirmed call must start ACTION_CALL
        // with the first bound baby's phone.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        selectTab(1);
        clickFunction(2);
        confirm();
        Intent dial = started(i -> Intent.ACTION_CALL.equals(i.getAction()));
        assertEquals("tel:" + family.getBindBabies().get(0).getPhone(), dial.getDataString());
    }

    @Test
    public void anEmptyTextOrAMissingPictureIsRefused() throws Exception {
        sendText("");
        assertEquals(app.getString(R.string.content_can_not_null), ShadowToast.getTextOfLatestToast());
        String missing = new File(app.getFilesDir(), "gone.png").getAbsolutePath();
        // The gallery row exists but the file was never written, so the toast names the missing
        // path.
        pickPicture(missing);
        assertEquals(app.getString(R.string.can_not_found) + ": " + missing, ShadowToast.getTextOfLatestToast());
        // a gallery answer with no row gives no picture
        pickPicture("/none");
        // None of the three attempts may add a row, send B a packet within 300 ms, or store a
        // family message.
        assertEquals(0, rows());
        assertNull(poll(toB, 300));
        assertTrue(TntWatchDao.get(app).getFamilyChatList(family.familyInfo.id, 0).isEmpty());
    }

    @Test
    public void aTextOrVoiceBeforeTheFamilyIsLoadedIsNotSent() throws Exception {
        controller.pause().stop().destroy();
        // the platform answers no request while the screen is used
        synchronized (standIns.platform) {
            start();
            sendText("too early");
            record(new byte[]{7});
            // No tabs yet shows the family was not loaded when the text and the voice were
            // attempted.
            assertEquals(0, chat.mTabLayout.getTabCount());
        }
        // Once the platform's monitor is released the tabs load, but the early text and voice stay
        // unsent.
        idleUntil(() -> chat.mTabLayout.getTabCount() == 2);
        assertEquals(0, rows());
        assertNull(poll(toB, 300));
        assertTrue(TntWatchDao.get(app).getFamilyChatList(family.familyInfo.id, 0).isEmpty());
    }
}
