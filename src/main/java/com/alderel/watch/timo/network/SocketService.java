/*
 * Keeps one TCP connection at a time to a host and port taken from system properties or resources.
 * It logs in with the saved token and reconnects five seconds after the current connection drops.
 * Connecting and sending run in order on one background thread, while incoming packets, drops and
 * retries run on the main thread through mHandler. mClient marks the current connection, and
 * callbacks from any older TcpClient are ignored by comparing against it. Each incoming packet
 * type becomes cache updates, stored rows, bus events or notifications.
 */
package com.alderel.watch.timo.network;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.db.bean.TcpDeviceEventBean;
import com.alderel.watch.timo.db.bean.TcpDeviceStateBen;
import com.alderel.watch.timo.event.EvenReceiveChatTab;
import com.alderel.watch.timo.event.EvenReceiveSocketState;
import com.alderel.watch.timo.event.EvenReceiveSosTab;
import com.alderel.watch.timo.event.EventBabyOnOffLine;
import com.alderel.watch.timo.event.EventNotiBabyConfigFragmentFamilyUpdate;
import com.alderel.watch.timo.event.EventReceiveBabyChatTip;
import com.alderel.watch.timo.event.EventReceiveChatInfo;
import com.alderel.watch.timo.event.EventReceiveChatTip;
import com.alderel.watch.timo.event.EventSuperCall;
import com.alderel.watch.timo.event.EventUpdateChatInfoList;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.LocBean;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatMsgTipBean;
import com.alderel.watch.timo.module.bean.tcp.DataChangeBean;
import com.alderel.watch.timo.module.bean.tcp.EmergencyLocationBean;
import com.alderel.watch.timo.module.bean.tcp.SuperCallBean;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.tcp.ITcpService;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.SoundUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Keeps the TCP connection to the watch platform: logs in with the token, sends what is posted on
 * RxBus "send_packet", and hands each push on to the screens (EventBus events and RxBus tags).
 */
public class SocketService extends Service implements ITcpService {
    private static final String TAG = "SocketService";
    /**
     * Milliseconds between a dropped connection and the next connect attempt.
     */
    private static final long RECONNECT_DELAY = 5000;
    /**
     * Notification channel id shared by chat and SOS notifications; on Android O and later notify
     * creates it on each call.
     */
    private static final String CHANNEL_ID = "timo_push";

    // 0 not connected, 1 connected and logged in
    private static volatile int sSocketState = 0;

    /**
     * A single thread, so the connect task finishes before the login packet it queues, and sends
     * leave in the order they were posted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler; packets, drops and retries are all handled on it, so mDestroyed and the
     * reconnect logic are touched from one thread.
     */
    private Handler mHandler;
    private Subscription mSubscription;
    /**
     * Volatile because the executor thread reads it in post while the main thread replaces it;
     * null means no connection.
     */
    private volatile TcpClient mClient;
    /**
     * Set in onDestroy; it stops onDropped and any retry that is still scheduled.
     */
    private boolean mDestroyed;

    /**
     * Each call runs onStartCommand, which drops any current connection and connects again.
     */
    public static void openSocketService(Context context) {
        context.startService(new Intent(context, SocketService.class));
    }

    public static void closeSocketService(Context context) {
        context.stopService(new Intent(context, SocketService.class));
    }

    /**
     * Readable from any thread; it is 1 only after the server accepted the login.
     */
    public static int getSocketState() {
        return sSocketState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        // Delivers on the main thread; the subscription is released in onDestroy so a destroyed
        // service stops reacting to bus events.
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                switch (rxEvent.tag) {
                    case "send_packet":
                        // The event's obj must be a Packet, or the cast throws.
                        post((Packet) rxEvent.obj);
                        break;
                    case "stop_socket":
                        // mClient becomes null first, so onDropped ignores this client and no
                        // reconnect is scheduled.
                        disconnect();
                        break;
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // not read, so a restart with a null intent still connects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that onDropped, and any retry still queued, do nothing from here on.
        mDestroyed = true;
        // Removes queued packet handling and any pending reconnect.
        mHandler.removeCallbacksAndMessages(null);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        disconnect();
        // shutdown lets tasks already queued run; with mClient null, a queued send fails into the
        // logged error path.
        mExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Drops the current connection and opens a new one that logs in with the saved token. */
    private void connect() {
        // Closing the old client first makes its late callbacks fail the client == mClient check.
        disconnect();
        // Read on the main thread before the task runs, so the connection logs in with the token
        // saved at this moment.
        final String token = TntUtil.getToken(this);
        // A system property overrides the resource value; Integer.getInteger below falls back to
        // the resource when its property is missing or not a number.
        final String host = System.getProperty("timo.socket.host", getString(R.string.socket_host));
        final int port = Integer.getInteger("timo.socket.port", getResources().getInteger(R.integer.socket_port));
        // Published as mClient before connecting, so this Connection's callbacks pass the
        // current-connection check.
        final TcpClient client = new Connection().client;
        mClient = client;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.connect(host, port);
                    // login only queues the packet on the same executor, so it is sent after this
                    // task returns with the socket open.
                    login(token);
                } catch (IOException e) {
                    LogUtils.e(TAG, "connect failed: " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onDropped retries only if this client is still current, for example
                            // not replaced by a newer connect.
                            onDropped(client);
                        }
                    });
                }
            }
        });
    }

    /** One connection; what it reads is handled on the main thread while it is the current one. */
    private class Connection implements TcpClient.Listener {
        final TcpClient client = new TcpClient(this);

        @Override
        public void onReceive(final Packet packet) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A packet from a connection replaced before the main thread runs this is
                    // dropped here.
                    if (client == mClient) {
                        onPacket(packet);
                    }
                }
            });
        }

        @Override
        public void onDisconnect() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onDropped decides by itself whether this drop still matters.
                    onDropped(client);
                }
            });
        }
    }

    private void disconnect() {
        TcpClient client = mClient;
        // Cleared before close, so callbacks raised while closing see a non-current client.
        mClient = null;
        // Moving to 0 posts EvenReceiveSocketState only if the state was 1.
        setSocketState(0);
        if (client != null) {
            client.close();
        }
    }

    /** A connection that is still the current one ended: report it and try again later. */
    private void onDropped(TcpClient client) {
        // Ignores old clients, drops after a deliberate disconnect (mClient is then null) and
        // drops after onDestroy.
        if (client == null || client != mClient || mDestroyed) {
            return;
        }
        disconnect();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a connect happened during the 5000 ms wait, mClient is set and this retry is
                // skipped.
                if (!mDestroyed && mClient == null) {
                    connect();
                }
            }
        }, RECONNECT_DELAY);
    }

    private void setSocketState(int state) {
        // Only a real change posts the event, so repeated disconnects post nothing.
        if (sSocketState != state) {
            sSocketState = state;
            // Sticky, so a screen that subscribes later still receives the latest change.
            TntUtil.postStickyEvent(new EvenReceiveSocketState());
        }
    }

    @Override
    public void login(String token) {
        JSONObject body = new JSONObject();
        body.put("token", token);
        // Body is {"token": token}; the answer comes back as a TYPE_LOGIN packet handled in
        // onPacket.
        post(new Packet(Packet.TYPE_LOGIN, body.toJSONString(), null));
    }

    /** Sends on the connection's thread; a chat message that can't be sent is marked failed. */
    @Override
    public void post(final Packet packet) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TcpClient client = mClient;
                    if (client == null) {
                        // Goes into the same catch as a failed send, so a chat packet queued
                        // without a connection is also marked failed.
                        throw new IOException("no connection");
                    }
                    client.send(packet);
                } catch (IOException e) {
                    LogUtils.e(TAG, "send failed: " + packet + " " + e);
                    if (packet.getType() == Packet.TYPE_CHAT) {
                        // The chat body's stamp is the key of the stored message; the row update
                        // is posted to the main thread.
                        final long stamp = JSON.parseObject(packet.getBody()).getLongValue("stamp");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 2 is the failed send state.
                                updateSendState(stamp, 2);
                            }
                        });
                    }
                }
            }
        });
    }

    private void onPacket(Packet packet) {
        LogUtils.d(TAG, "received " + packet);
        // Every type's body is parsed as a JSON object before the switch.
        JSONObject body = JSON.parseObject(packet.getBody());
        switch (packet.getType()) {
            case Packet.TYPE_LOGIN:
                // errcode 0 marks the socket connected. Any other code closes it, and because
                // mClient is already null the drop is ignored, so a rejected token stays offline
                // until the service is started again.
                if (body.getIntValue("errcode") == 0) {
                    setSocketState(1);
                } else {
                    disconnect();
                }
                break;
            case Packet.TYPE_CHAT:
                onReceiveChat(body, packet.getBin());
                break;
            case Packet.TYPE_CHAT_ACK:
                // errcode 0 gives state 0 (sent); anything else gives 2 (failed).
                updateSendState(body.getLongValue("stamp"), body.getIntValue("errcode") == 0 ? 0 : 2);
                break;
            case Packet.TYPE_SOS:
                onReceiveSos(body);
                break;
            case Packet.TYPE_ON_OFF_LINE:
                BabyOnOffLineBean onOffLine = body.toJavaObject(BabyOnOffLineBean.class);
                BabyStateBean state = HttpCacheManager.getInstance(this).getBabyState(onOffLine.babyId);
                // Only a baby already in the state cache is updated; an unknown babyId is still
                // announced below.
                if (state != null) {
                    state.online = onOffLine.status;
                    HttpCacheManager.getInstance(this).saveBabyState(state);
                }
                RxBus.getInst().post("on_off_line", onOffLine);
                EventBus.getDefault().post(new EventBabyOnOffLine(onOffLine));
                break;
            case Packet.TYPE_LOCATION:
                onReceiveLocation(body);
                break;
            case Packet.TYPE_DATA_CHANGE:
                DataChangeBean dataChange = body.toJavaObject(DataChangeBean.class);
                RxBus.getInst().post("tcp_type_datachange_4", dataChange);
                // Every data change is posted on RxBus; only module "family" also posts the sticky
                // event.
                if ("family".equals(dataChange.getModule())) {
                    // the baby settings tab reloads the family on this event
                    TntUtil.postStickyEvent(new EventNotiBabyConfigFragmentFamilyUpdate());
                }
                break;
            case Packet.TYPE_DEVICE_EVENT:
                RxBus.getInst().post("tcp_type_device_event_notify_14", body.toJavaObject(TcpDeviceEventBean.class));
                break;
            case Packet.TYPE_DEVICE_STATE:
                RxBus.getInst().post("tcp_type_device_state_notify_15", body.toJavaObject(TcpDeviceStateBen.class));
                break;
            case Packet.TYPE_PUSH_STATUS:
                RxBus.getInst().post("tcp_type_push_status", body.getString("status"));
                break;
            case Packet.TYPE_FIRMWARE_PROGRESS:
                RxBus.getInst().post("tcp_type_firmware_progress", body.getIntValue("download_percent"));
                break;
            case Packet.TYPE_SUPER_CALL:
                EventBus.getDefault().post(new EventSuperCall(body.toJavaObject(SuperCallBean.class)));
                break;
            case Packet.TYPE_FRIEND_REQUEST:
                // the watch of babyId passes on the request of the baby baby_id
                FriendRequestBean request = new FriendRequestBean();
                request.baby_id = body.getLongValue("baby_id");
                request.to_baby_id = body.getLongValue("babyId");
                TntWatchDao.get(this).insertFriendRequest(request);
                // Marks friend requests as unchecked for the logged-in member.
                HttpCacheManager.getInstance(this).setIsCheckFriendRequest(TntUtil.getMineId(this), "uncheck");
                break;
        }
    }

    /** The acknowledgement of a sent message: 0 sent, 2 failed. */
    private void updateSendState(long stamp, int state) {
        TntWatchDao dao = TntWatchDao.get(this);
        // Messages are stored with their stamp as id, so stamp 1500 looks up id "1500"; an unknown
        // stamp changes nothing.
        ChatInfoBean chatInfo = dao.getChatInfo("" + stamp);
        if (chatInfo != null) {
            chatInfo.state_sended = state;
            dao.updateChatInfo(chatInfo);
            // Sticky event carrying the updated row.
            TntUtil.postStickyEvent(new EventUpdateChatInfoList(chatInfo));
        }
    }

    /** Stores a received message as unread, with its recording in cache/voice, and announces it. */
    private void onReceiveChat(JSONObject body, byte[] bin) {
        ChatInfoBean chatInfo = body.toJavaObject(ChatInfoBean.class);
        // The id is the stamp as text, the key updateSendState looks up.
        chatInfo.id = "" + chatInfo.stamp;
        // Received messages start unread and with send state 0.
        chatInfo.state_readed = 0;
        chatInfo.state_sended = 0;
        if (chatInfo.content_type == 3) {
            // A picture (content_type 3) keeps the server's content.image_id in ext1.
            chatInfo.ext1 = body.getJSONObject("content").getString("image_id");
        }
        if (chatInfo.content_type == 1 && bin.length > 0) {
            // A voice message (content_type 1) with bytes is saved as
            // cache/voice/<stamp>_<from_uid>.amr; stamp 1500 from uid 42 gives 1500_42.amr.
            File file = new File(new File(getCacheDir(), "voice"), chatInfo.stamp + "_" + chatInfo.from_uid + ".amr");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bin);
                // Set only after the write succeeds, so a failed save leaves record_path unset.
                chatInfo.content.record_path = file.getAbsolutePath();
            } catch (IOException e) {
                LogUtils.e(TAG, "voice not saved: " + e);
            }
        }
        TntWatchDao dao = TntWatchDao.get(this);
        dao.insertChatInfo(chatInfo);
        // the room's unread dot: the family for the family room, otherwise the baby
        long roomUid = chatInfo.chat_type == 1 ? chatInfo.to_uid : chatInfo.from_uid;
        ChatMsgTipBean tip = new ChatMsgTipBean(roomUid, 1);
        // Both branches store msg_tip_flag 1; the lookup only chooses insert or update.
        if (dao.getChatMsgTip(roomUid) == null) {
            dao.AddChatMsgTip(tip);
        } else {
            dao.updateChatMsgTip(tip);
        }
        EventBus.getDefault().post(new EventReceiveChatInfo(chatInfo, bin));
        TntUtil.postStickyEvent(new EventReceiveChatTip());
        TntUtil.postStickyEvent(new EventReceiveBabyChatTip(chatInfo));
        // Notifies only when the app is not in the foreground, and also posts the room's details
        // in the sticky EvenReceiveChatTab.
        if (isInBackground()) {
            TntUtil.postStickyEvent(new EvenReceiveChatTab(chatInfo.to_uid, chatInfo.from_uid, chatInfo.chat_type));
            // Text messages (content_type 2) show their text; every other type shows a generic
            // string.
            String text = chatInfo.content_type == 2 ? chatInfo.content.text : getString(R.string.socket_new_chat_message);
            // The room uid, cast to int, is the notification id, so a new message replaces that
            // room's earlier notification.
            notify((int) roomUid, android.R.drawable.stat_notify_chat, text,
                    new Intent(this, MainActivity.class).putExtra(MainActivity.KEY_TAB, MainActivity.CHAT_TAB));
        }
    }

    private void onReceiveSos(JSONObject body) {
        // Plays the SOS sound, then posts the sticky event with the position and a notification
        // keyed by babyId.
        SoundUtils.getInstance(this).play(SoundUtils.SOUND_ID_SOS);
        TntUtil.postStickyEvent(new EvenReceiveSosTab(body.getDoubleValue("lat"), body.getDoubleValue("lon")));
        notify((int) body.getLongValue("babyId"), android.R.drawable.stat_sys_warning,
                getString(R.string.socket_sos_message), MainActivity.createJump2LocationIntent(this));
    }

    /** Keeps the fix in the state cache that the location screen reads, then tells the screens. */
    private void onReceiveLocation(JSONObject body) {
        long babyId = body.getLongValue("babyId");
        HttpCacheManager cache = HttpCacheManager.getInstance(this);
        BabyStateBean state = cache.getBabyState(babyId);
        // A baby with no cached state gets a new entry marked online, so the location is kept
        // anyway.
        if (state == null) {
            state = new BabyStateBean();
            state.babyId = babyId;
            state.online = 1;
        }
        LocBean loc = new LocBean();
        loc.lat = body.getDoubleValue("lat");
        loc.lon = body.getDoubleValue("lon");
        loc.locType = body.getIntValue("locType");
        loc.time = body.getString("time");
        state.loc = loc;
        cache.saveBabyState(state);
        RxBus.getInst().post("tcp_type_location_8", body.toJavaObject(EmergencyLocationBean.class));
        RxBus.getInst().post("update_baby_loc", babyId);
        // Satellite data is posted as [satellites, fixDim] only when satellites is present; a
        // missing fixDim reads as 0.
        if (body.containsKey("satellites")) {
            RxBus.getInst().post("satellite_size", new int[]{body.getIntValue("satellites"), body.getIntValue("fixDim")});
        }
    }

    private boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground, such as visible or service, counts as background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private void notify(int id, int icon, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists again keeps its existing settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification id is also the request code; with FLAG_UPDATE_CURRENT, a later
        // notification with the same id updates the extras of the earlier pending intent.
        PendingIntent pending = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(icon).setContentTitle(getString(R.string.app_name)).setContentText(text)
                .setContentIntent(pending).setAutoCancel(true);
        // A notification with the same id replaces the one already shown.
        manager.notify(id, builder.build());
    }
}
