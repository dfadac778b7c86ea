/*
 * Keeps one MQTT session to the broker for this phone and routes what arrives on it. connect
 * builds a paho async client from the stored broker URL, or DEFAULT_BROKER_URL, with an id derived
 * from ANDROID_ID unless one was set. Once the broker accepts, connectComplete subscribes to the
 * phone topic and to the up topic of each known hub, then asks for the hub list. Cloud replies
 * replace or patch the shared cmdResultData list, which other threads read through copies taken
 * under its own lock. Hub replies go to YKWifiManager.parse with the listeners registered here. A
 * new client id only takes effect after disconnect, which disconnectAndReConnect does first.
 */
package com.zalsatec.ykds.ctrl.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.Utility;
import com.google.gson.Gson;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.iclass.BleStudyCallBack;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.model.CmdResultData;
import com.zalsatec.ykds.ctrl.model.MqttMsg;
import com.zalsatec.ykds.sys.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * YK Wi-Fi 设备云端通道 (MQTT). Topics: the app sends codes to a hub on "down/&lt;did&gt;" and the
 * hub answers on "up/&lt;did&gt;" with the replies YKWifiManager.parse reads; account requests
 * (MqttMsg JSON: sync, unbind) go to "server/&lt;clientId&gt;" and the cloud answers on
 * "phone/&lt;clientId&gt;" with {"cmd":"list"|"status","data":[{did,mac,status,type}]}: "list" is
 * the user's whole hub list, "status" an update of some hubs. The broker URL is the setting
 * "mqtt_broker_url" in the ykan_ctrl preferences.
 */
public class MqttManager implements MqttCallbackExtended {
    private static final String TAG = MqttManager.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper so onCloudMessage can run onLoadSync on the UI thread, since paho
     * calls messageArrived on its own callback thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String KEY_BROKER_URL = "mqtt_broker_url";
    public static final String DEFAULT_BROKER_URL = "tcp://127.0.0.1:1883";
    public static final String ACTION_DATA_CHANGE = "com.norvelor.action.broadcast.data.change";
    /**
     * Process-wide singleton, created lazily under the class lock in instanceMqttManager.
     */
    private static MqttManager mqttManager;
    /**
     * Always the application context, so the singleton holds no Activity. It stays null until some
     * caller passes a context, and connect does nothing while it is null.
     */
    private Context ctx;
    /**
     * Current paho client, or null when none is running. It is written under this object's lock;
     * isConnected, publishMessage and subscribe copy it into a local first, so a concurrent
     * disconnect cannot null it between the check and the use.
     */
    private MqttAsyncClient client;
    /**
     * Serves as the MQTT client id and inside the "phone/" and "server/" topic names, so it must
     * be set before connect builds a client.
     */
    private String clientId;
    /**
     * Hubs the cloud reported. A "list" message replaces it whole and a "status" message patches
     * it per hub; disconnect empties it. The list is also its own lock.
     */
    private final List<CmdResultData> cmdResultData = new ArrayList<CmdResultData>();
    private BleStudyCallBack studyCallBack;
    private ReceiveTwoWayListener twoWayListener;
    private OnLoadSyncListListener loadSyncListListener;

    public interface OnLoadSyncListListener {
        void onLoadSync();
    }

    private MqttManager(Context ctx) {
        if (ctx != null) {
            this.ctx = ctx.getApplicationContext();
        }
    }

    /**
     * The context may be null. A later call that passes one fills in a context the first call
     * lacked, so the no-argument overload works once any caller has supplied one.
     */
    public static synchronized MqttManager instanceMqttManager(Context ctx) {
        if (mqttManager == null) {
            mqttManager = new MqttManager(ctx);
        } else if (mqttManager.ctx == null && ctx != null) {
            mqttManager.ctx = ctx.getApplicationContext();
        }
        return mqttManager;
    }

    public static MqttManager instanceMqttManager() {
        return instanceMqttManager(null);
    }

    public void setStudyCallBack(BleStudyCallBack studyCallBack) {
        this.studyCallBack = studyCallBack;
    }

    public void setTwoWayListener(ReceiveTwoWayListener twoWayListener) {
        this.twoWayListener = twoWayListener;
    }

    public void setLoadSyncListListener(OnLoadSyncListListener loadSyncListListener) {
        this.loadSyncListListener = loadSyncListListener;
    }

    /**
     * Connects once with the current client id; later calls do nothing while a client exists.
     */
    public synchronized void connect() {
        // An existing client means a session is already starting or running. Without a context,
        // neither the id nor the broker URL can be read.
        if (client != null || ctx == null) {
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            clientId = "phone_" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String url = new CtrlDataUtils(ctx, CtrlDataUtils.FILE_CTRL).getKeyStrValue(KEY_BROKER_URL);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BROKER_URL;
        }
        try {
            client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
            client.setCallback(this);
            // Captured so onFailure can tell whether client still refers to this attempt; a
            // disconnect or reconnect may have replaced it in the meantime.
            final MqttAsyncClient started = client;
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker forgets subscriptions, and automatic reconnect calls
            // connectComplete again, which re-subscribes everything. The timeout is 10 s and the
            // keepalive 60 s.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logger.i(TAG, "connected");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.e(TAG, "connect failed:" + exception);
                    // Checking and clearing under this object's lock stops a failed attempt from
                    // nulling a newer client. Clearing lets the next connect() try again.
                    synchronized (MqttManager.this) {
                        if (client != started) {
                            return;
                        }
                        client = null;
                    }
                    try {
                        started.close(true);
                    } catch (MqttException e) {
                        Logger.e(TAG, "close:" + e.getMessage());
                    }
                }
            });
        } catch (MqttException e) {
            Logger.e(TAG, "connect:" + e.getMessage());
            // Either the constructor or connect threw. Clearing client lets a later connect()
            // start over instead of returning early.
            client = null;
        }
    }

    /**
     * The signed-in user changed: the old session ends and a new one starts under clientId.
     */
    public synchronized void disconnectAndReConnect(String clientId) {
        // This order is required: if client were still set, connect would return at its client !=
        // null check and the new id would never be used.
        disconnect();
        this.clientId = clientId;
        connect();
    }

    public synchronized void disconnect() {
        if (client == null) {
            return;
        }
        try {
            // A client that never reached the broker has nothing to quiesce (paho waits on it).
            if (client.isConnected()) {
                // Uses a 1000 ms quiesce and a 1000 ms disconnect timeout. close(true) then
                // releases the client in either case.
                client.disconnectForcibly(1000, 1000);
            }
            client.close(true);
        } catch (MqttException e) {
            Logger.e(TAG, "disconnect:" + e.getMessage());
        }
        // Cleared even when disconnecting or closing threw, so connect can start over. The hub
        // list is dropped with the session it came from.
        client = null;
        synchronized (cmdResultData) {
            cmdResultData.clear();
        }
    }

    private boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    /**
     * The hub is reachable through the cloud: the broker link is up and the cloud lists it online.
     */
    public boolean isOnline(String mac) {
        CmdResultData data = getCmdResultData(mac);
        // Online only when the entry's status is 1. A missing entry, any other status or a down
        // broker link gives false.
        return isConnected() && data != null && data.getStatus() == 1;
    }

    public List<CmdResultData> getCmdResultData() {
        synchronized (cmdResultData) {
            // A copy, so callers can iterate while the paho thread replaces the list.
            return new ArrayList<CmdResultData>(cmdResultData);
        }
    }

    public CmdResultData getCmdResultData(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        synchronized (cmdResultData) {
            for (CmdResultData data : cmdResultData) {
                // The mac matches case-insensitively. A null or empty mac returns null before the
                // lock is taken.
                if (mac.equalsIgnoreCase(data.getMac())) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Asks the cloud for the user's hub list; it comes back as a "list" message.
     */
    public void syncList() {
        // The uid is sent empty when there is no context. Like any publish, the request is dropped
        // when the link is down.
        publishMessage(new MqttMsg("sync", "3", ctx == null ? "" : Utility.getUid(ctx)).getSting());
    }

    /**
     * An account request (MqttMsg JSON) to the cloud.
     */
    public void publishMessage(String json) {
        publishMessage("server/" + clientId, json);
    }

    public void publishMessage(String topic, String payload) {
        MqttAsyncClient c = client;
        // Sends only on a live link. Otherwise the message is logged and lost, with no queue.
        // Payloads go out as UTF-8 at QoS 1 and are not retained.
        if (c == null || !c.isConnected() || payload == null) {
            Logger.e(TAG, "not connected, dropped " + topic);
            return;
        }
        try {
            c.publish(topic, payload.getBytes(UTF8), 1, false);
        } catch (MqttException e) {
            Logger.e(TAG, "publish:" + e.getMessage());
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Runs on the first connect and on every automatic reconnect. It subscribes to the phone
        // topic and to the hubs already known; the "list" reply to syncList then subscribes to any
        // hubs that were missing.
        subscribe("phone/" + clientId);
        for (CmdResultData data : getCmdResultData()) {
            subscribe("up/" + data.getDid());
        }
        syncList();
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger.e(TAG, "connection lost:" + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String payload = new String(message.getPayload(), UTF8);
        Logger.i(TAG, topic + " " + payload);
        // "up/" is three characters, so substring(3) is the did: "up/A1" gives "A1". A did not in
        // cmdResultData passes "" as the mac.
        if (topic.startsWith("up/")) {
            CmdResultData data = getCmdResultDataByDid(topic.substring(3));
            YKWifiManager.instanceWifiManager(ctx).parse(payload, data == null ? "" : data.getMac(),
                    studyCallBack, twoWayListener);
        } else if (topic.startsWith("phone/")) {
            onCloudMessage(payload);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void onCloudMessage(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            String cmd = json.optString("cmd");
            JSONArray array = json.optJSONArray("data");
            List<CmdResultData> list = new ArrayList<CmdResultData>();
            // A missing data array gives an empty list, and for "list" that empties cmdResultData.
            // An item that fails to parse throws before cmdResultData is touched, so the whole
            // message is dropped. Unknown cmd values are ignored.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(gson.fromJson(array.getJSONObject(i).toString(), CmdResultData.class));
            }
            if ("list".equals(cmd)) {
                synchronized (cmdResultData) {
                    cmdResultData.clear();
                    cmdResultData.addAll(list);
                }
                for (CmdResultData data : list) {
                    subscribe("up/" + data.getDid());
                }
                // Read once into a local so that a later setLoadSyncListListener(null) cannot
                // leave the Runnable with a null listener.
                final OnLoadSyncListListener listener = loadSyncListListener;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSync();
                        }
                    });
                }
            } else if ("status".equals(cmd)) {
                for (CmdResultData data : list) {
                    updateStatus(data);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "cloud message:" + e.getMessage());
        }
    }

    private void updateStatus(CmdResultData data) {
        synchronized (cmdResultData) {
            // getCmdResultDataByDid takes the same monitor again, which Java locks allow. The
            // updated hub is removed and appended, so it moves to the end of the list.
            CmdResultData old = getCmdResultDataByDid(data.getDid());
            if (old != null) {
                cmdResultData.remove(old);
            }
            cmdResultData.add(data);
        }
        // Subscribes here too, so a hub first seen in a status message also has its replies
        // delivered.
        subscribe("up/" + data.getDid());
        if (ctx != null) {
            // Broadcasts ACTION_DATA_CHANGE with the new entry in a Bundle under
            // CmdResultData.TAG. No broadcast is sent without a context.
            Bundle bundle = new Bundle();
            bundle.putParcelable(CmdResultData.TAG, data);
            Intent intent = new Intent(ACTION_DATA_CHANGE);
            intent.putExtra(CmdResultData.TAG, bundle);
            ctx.sendBroadcast(intent);
        }
    }

    private CmdResultData getCmdResultDataByDid(String did) {
        synchronized (cmdResultData) {
            for (CmdResultData data : cmdResultData) {
                // The did must match exactly, case included. A null did matches nothing.
                if (did != null && did.equals(data.getDid())) {
                    return data;
                }
            }
        }
        return null;
    }

    private void subscribe(String topic) {
        MqttAsyncClient c = client;
        // Skipped while the link is down. connectComplete subscribes again to the phone topic and
        // the known hubs once the link comes up.
        if (c == null || !c.isConnected()) {
            return;
        }
        try {
            c.subscribe(topic, 1);
        } catch (MqttException e) {
            Logger.e(TAG, "subscribe " + topic + ":" + e.getMessage());
        }
    }
}
