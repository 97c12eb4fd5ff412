/*
 * Runs the app's SocketService over a real TCP connection to the servers that StandIns starts, and
 * checks what reaches the other end and what the app records. setUp registers two parents over
 * HTTP. Parent A adds the watch and parent B joins the family by its join code. setUp then stores
 * A's token in shared preferences, starts the service and waits for socket state 1. Each test
 * either connects a second TcpClient through connect, as parent B or as the watch, or drives the
 * service by posting "send_packet" on RxBus. Packets from these clients collect in the shared
 * received queue, which next drains by type. Results are read from the chat database, from
 * EventBus events caught by Receiver, and from RxBus events in rxEvents. Both await and next give
 * up after about five seconds.
 */
package com.alderel.watch.timo.network;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.event.EvenReceiveSosTab;
import com.alderel.watch.timo.event.EventBabyOnOffLine;
import com.alderel.watch.timo.event.EventNotiBabyConfigFragmentFamilyUpdate;
import com.alderel.watch.timo.event.EventReceiveBabyChatTip;
import com.alderel.watch.timo.event.EventReceiveChatInfo;
import com.alderel.watch.timo.event.EventReceiveChatTip;
import com.alderel.watch.timo.event.EventSuperCall;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.tcp.PacketManager;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.SoundUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import platform.StandIns;
import rx.Subscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The socket layer against the socket stand-in: the app's SocketService logged in as parent A, the
 * test acting as parent B of the same family or as the family's watch.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
    /**
     * Device id the watch is added under in setUp, and the value the watch logs in with through
     * connect("imei", IMEI).
     */
    private static final String IMEI = "IMEI000001";

    private StandIns standIns;
    private Application app;
    private ServiceController<SocketService> service;
    /**
     * Every RxBus event seen since setUp; it grows only while the main looper is idled, so it is
     * read after an await.
     */
    private final List<RxEvent> rxEvents = new ArrayList<>();
    private Subscription subscription;
    /**
     * Packets from every client opened by connect in one test; next removes packets of other types
     * as it searches, so they cannot be read later.
     */
    private final BlockingQueue<Packet> received = new LinkedBlockingQueue<>();
    private long memberA;
    private long familyId;
    private long babyId;
    private String tokenB;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // EventBus.getDefault() is one instance for the whole process, so sticky events from an
        // earlier test would otherwise still be there.
        EventBus.getDefault().removeAllStickyEvents();
        // parent A adds the baby (which makes the family), parent B joins with the family's code
        String tokenA = account("13800000001");
        // The added baby's id comes from data.id of the answer, and later tests compare it with
        // ids carried in events and stored rows.
        babyId = call("/smartwatch/baby/add", "token", tokenA, "deviceId", IMEI, "name", "Bob", "phone", "13900000001")
                .getJSONObject("data").getLongValue("id");
        String joinCode = call("/smartwatch/family/info", "token", tokenA).getJSONObject("data")
                .getJSONObject("familyInfo").getString("joinCode");
        tokenB = account("13800000002");
        call("/smartwatch/family/join", "token", tokenB, "joinCode", joinCode);
        // memberA and familyId are taken from the platform's records rather than from the HTTP
        // answers, and are used as the chat's from_uid and to_uid.
        memberA = standIns.platform.memberIdByToken(tokenA);
        familyId = standIns.platform.familyIdOfMember(memberA);

        // Subscribed before the service starts, so the on_off_line event posted when the watch
        // connects is not missed.
        subscription = RxBus.getInst().toObserveOnMain().subscribe(rxEvents::add);
        // commit writes synchronously, so A's token is already stored when the service is created
        // on the next line.
        app.getSharedPreferences(HttpCacheManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheManager.KEY_TOKEN, tokenA).commit();
        // Starts the service with flags 0 and start id 1.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        // State 1 is treated as connected here, and the dropped-connection test waits for 0 after
        // the socket server stops.
        await(() -> SocketService.getSocketState() == 1);
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        service.destroy();
        standIns.stop();
    }

    @Test
    public void textMessageReachesTheFamilysOtherParentAndIsAcknowledged() throws Exception {
        // Logs parent B in, so the family has a second online member and the text's delivery can
        // be read on B's side.
        connect("token", tokenB);
        long stamp = System.currentTimeMillis();
        ChatInfoBean sending = new ChatInfoBean();
        // The row's id is the stamp as text, the same key getChatInfo uses below; state_sended 1
        // is the pending state that the acknowledgement must change.
        sending.id = "" + stamp;
        sending.stamp = stamp;
        sending.chat_type = 1;
        sending.content_type = 2;
        sending.state_sended = 1;
        TntWatchDao.get(app).insertChatInfo(sending);

        RxBus.getInst().post("send_packet", PacketManager.getChatPacketAsText(stamp, 1, memberA, familyId, "hello"));
        // Idling runs whatever the post queued on the main looper, so the packet goes out before
        // the wait on B's side begins.
        shadowOf(Looper.getMainLooper()).idle();

        // B has already consumed its login answer in connect, so this waits for the chat packet
        // itself.
        JSONObject body = JSON.parseObject(next(Packet.TYPE_CHAT).getBody());
        assertEquals(memberA, body.getLongValue("from_uid"));
        assertEquals(familyId, body.getLongValue("to_uid"));
        assertEquals("hello", body.getJSONObject("content").getString("text"));
        // Waits until the row leaves the pending state, then requires 0; a send without a
        // connection ends at 2 instead, as the dropped-connection test shows.
        await(() -> TntWatchDao.get(app).getChatInfo("" + stamp).state_sended != 1);
        assertEquals(0, TntWatchDao.get(app).getChatInfo("" + stamp).state_sended);
    }

    @Test
    public void voiceFromTheWatchIsStoredUnreadAndAnnounced() throws Exception {
        // Registered before the watch connects, so no event from the connection is missed.
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        TcpClient watch = connect("imei", IMEI);
        byte[] voice = {1, 2, 3, 4, 5};
        long stamp = System.currentTimeMillis();
        // The watch sends as babyId to memberA; the 3 comes back below as voice_length and the
        // five bytes as the stored file's content.
        watch.send(PacketManager.getChatPacketAsVoice(stamp, 4, babyId, memberA, 3, voice));

        // The chat and the baby tip arrive as separate events, so the wait needs both.
        await(() -> receiver.chat != null && receiver.babyChatTip != null);
        EventBus.getDefault().unregister(receiver);
        ChatInfoBean stored = TntWatchDao.get(app).getChatInfo("" + stamp);
        assertEquals(babyId, stored.from_uid);
        assertEquals(0, stored.state_readed);
        assertEquals(3, stored.content.voice_length);
        // The voice is checked twice: as the file at the stored record path and as the bin bytes
        // carried in the event.
        assertArrayEquals(voice, Files.readAllBytes(new File(stored.content.getRecordPath()).toPath()));
        assertArrayEquals(voice, receiver.chat.bin);
        // A msg_tip_flag of 1 is the flag this test expects for the baby's unread tip.
        assertEquals(1, TntWatchDao.get(app).getChatMsgTip(babyId).msg_tip_flag);
        assertNotNull(receiver.chatTip);
        assertEquals(stamp, receiver.babyChatTip.chatInfo.stamp);
    }

    @Test
    public void watchOnlineAndSosArePushedToTheApp() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        TcpClient watch = connect("imei", IMEI);
        // Only the watch's login is needed for the online event; status 1 is the value expected
        // for online.
        await(() -> receiver.onOffLine != null);
        assertEquals(babyId, receiver.onOffLine.babyOnOffLineBean.babyId);
        assertEquals(1, receiver.onOffLine.babyOnOffLineBean.status);
        // The same change must also appear on RxBus under "on_off_line", carrying a
        // BabyOnOffLineBean for this baby.
        assertTrue(rxEvents.stream().anyMatch(e -> e.tag.equals("on_off_line") && ((BabyOnOffLineBean) e.obj).babyId == babyId));

        // SOS body with lat 22.5 and lon 114.1; the packet has no binary part.
        watch.send(new Packet(Packet.TYPE_SOS, "{\"lat\":22.5,\"lon\":114.1}", null));

        await(() -> receiver.sos != null);
        EventBus.getDefault().unregister(receiver);
        EvenReceiveSosTab sos = receiver.sos;
        // A delta of 0 requires the coordinates to come through exactly as sent.
        assertEquals(22.5, sos.getLat(), 0);
        assertEquals(114.1, sos.getLon(), 0);
        // mSoundPool is private, so it is read by reflection to ask Robolectric's shadow whether
        // emergency_call was played.
        SoundPool pool = ReflectionHelpers.getField(SoundUtils.getInstance(app), "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.emergency_call));
        assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void droppedConnectionIsReportedAndAMessageCanNotBeSent() throws Exception {
        // Stopping the socket server drops the service's connection, and the service reports state
        // 0.
        standIns.socket.stop();
        await(() -> SocketService.getSocketState() == 0);

        long stamp = System.currentTimeMillis();
        ChatInfoBean sending = new ChatInfoBean();
        sending.id = "" + stamp;
        sending.stamp = stamp;
        // The row starts pending at 1; a send attempted while disconnected should mark it 2.
        sending.state_sended = 1;
        TntWatchDao.get(app).insertChatInfo(sending);
        RxBus.getInst().post("send_packet", PacketManager.getChatPacketAsText(stamp, 1, memberA, familyId, "lost"));
        await(() -> TntWatchDao.get(app).getChatInfo("" + stamp).state_sended == 2);
    }

    @Test
    public void superCallFriendRequestAndFamilyChangeReachTheBabySettings() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        TcpClient watch = connect("imei", IMEI);
        watch.send(new Packet(Packet.TYPE_SUPER_CALL, "{}", null));
        // Three pushes in one test: a super call and a friend request from the watch, and a family
        // change from the HTTP update below; baby_id 99 must be stored under this watch's babyId.
        watch.send(new Packet(Packet.TYPE_FRIEND_REQUEST, "{\"baby_id\":99}", null));
        // parent B saves its profile: the platform tells the family
        call("/smartwatch/member/update", "token", tokenB, "nickName", "Mum");

        // All three arrive independently, so the wait covers each one, including the friend
        // request row in the database.
        await(() -> receiver.superCall != null && receiver.familyUpdate != null
                && !TntWatchDao.get(app).getFriendRequestList(babyId).isEmpty());
        EventBus.getDefault().unregister(receiver);
        assertEquals(babyId, receiver.superCall.superCallBean.babyId);
        assertEquals(99, TntWatchDao.get(app).getFriendRequestList(babyId).get(0).baby_id);
    }

    /**
     * Each handler keeps only the latest event of its type, and a null field means that event has
     * not arrived yet.
     */
    public static class Receiver {
        EventReceiveChatInfo chat;
        EventBabyOnOffLine onOffLine;
        EventReceiveChatTip chatTip;
        EventReceiveBabyChatTip babyChatTip;
        EvenReceiveSosTab sos;
        EventSuperCall superCall;
        EventNotiBabyConfigFragmentFamilyUpdate familyUpdate;

        @Subscribe
        public void onChat(EventReceiveChatInfo event) {
            chat = event;
        }

        @Subscribe
        public void onOffLine(EventBabyOnOffLine event) {
            onOffLine = event;
        }

        @Subscribe
        public void onChatTip(EventReceiveChatTip event) {
            chatTip = event;
        }

        @Subscribe
        public void onBabyChatTip(EventReceiveBabyChatTip event) {
            babyChatTip = event;
        }

        @Subscribe
        public void onSos(EvenReceiveSosTab event) {
            sos = event;
        }

        @Subscribe
        public void onSuperCall(EventSuperCall event) {
            superCall = event;
        }

        @Subscribe
        public void onFamilyUpdate(EventNotiBabyConfigFragmentFamilyUpdate event) {
            familyUpdate = event;
        }
    }

    /** Connects as the watch or parent B, waits for the login answer. */
    private TcpClient connect(String key, String value) throws Exception {
        // The listener feeds every packet into the shared received queue; disconnects are ignored.
        TcpClient client = standIns.connect(key, value, new TcpClient.Listener() {
            @Override
            public void onReceive(Packet packet) {
                received.add(packet);
            }

            @Override
            public void onDisconnect() {
            }
        });
        // The login answer must carry errcode 0; packets of other types that arrive first are
        // discarded by next.
        assertEquals(0, JSON.parseObject(next(Packet.TYPE_LOGIN).getBody()).getIntValue("errcode"));
        return client;
    }

    private Packet next(int type) throws InterruptedException {
        // Each poll waits up to five seconds, so non-matching packets that keep arriving extend
        // the search; once the queue stays empty for five seconds, the loop ends.
        for (Packet p; (p = received.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (p.getType() == type) {
                return p;
            }
        }
        throw new AssertionError("no packet of type " + type);
    }

    /** Runs the main looper until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so a condition that already holds returns at
        // once without idling.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Robolectric runs main-looper work only when the looper is idled, so without this
            // line posted callbacks and events would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String account(String phone) throws Exception {
        // Register and login both use fixed password 123456 and verify code 0000; registering the
        // same phone twice would fail the errcode check in call.
        call("/smartwatch/member/register", "phone", phone, "password", "123456", "verifyCode", "0000");
        return call("/smartwatch/member/login", "phone", phone, "password", "123456").getJSONObject("data").getString("token");
    }

    private JSONObject call(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params are read as name/value pairs, for example ("token", "t", "name", "Bob") becomes
        // token=t&name=Bob; an odd count throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // substring(1) drops the path's leading slash, so the timo.server.url property must end
        // with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("timo.server.url") + path.substring(1)).openConnection();
        // Enabling output turns the request into a POST that carries the form body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        c.getInputStream().transferTo(bytes);
        JSONObject answer = JSON.parseObject(bytes.toString("UTF-8"));
        // The whole answer is the failure message, so a non-zero errcode shows what the server
        // replied.
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("errcode"));
        return answer;
    }
}
