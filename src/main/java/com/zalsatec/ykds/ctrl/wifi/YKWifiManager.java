/*
 * Keeps the list of hubs found on the LAN, sends codes to one over a per-hub Netty TCP channel,
 * and decodes hub replies from either channel. addDevices and clearList maintain ykDevices round
 * by round, and setIpAndPort picks the hub. send resolves an address through getTarget, then
 * reuses an active channel or opens one through connect and writes once it completes. Each
 * channel's pipeline frames lines and hands replies to onMessageResponseClient, which goes through
 * parse just as MqttManager does. parse moves to the UI thread, and dispatch picks the callback by
 * the two-character type. onClientStatusConnectChanged drops a channel whenever a hub reports any
 * status other than success.
 */
package com.zalsatec.ykds.ctrl.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.clj.fastble.Constant;
import com.cyvavex.BaseCyvaVex;
import com.cyvavex.NettyClientHandler;
import com.cyvavex.NettyClientListener;
import com.cyvavex.client.bean.MsgType;
import com.cyvavex.tcp.client.TcpConnConfig;
import com.cyvavex.tcp.client.bean.TargetInfo;
import com.cyvavex.tcp.client.bean.TcpMsg;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.iclass.BleStudyCallBack;
import com.zalsatec.ykds.ctrl.iclass.ReceiveTwoWayListener;
import com.zalsatec.ykds.ctrl.model.ReceiveData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * YK Wi-Fi 设备局域网通道。Hubs are found by UDPService's discovery; codes go to the chosen hub's
 * ip:port over TCP, one line per message (a line of "Y" is the idle heartbeat).
 * Hub replies (the same over MQTT, see {@link #parse}) start with a type:
 * "01"-"06" + aes3(code): a learned code, the type telling the algorithm as for sending
 * (01/02 IR; 03-06 433, whose code goes back under the "18"/"19" prefix); "1708" + aes3: a learned
 * HW code; "10" + aes3: a learned YLT code ("22" prefix); "07"/"08" + aes3("mac1,…,macN|SS"): a
 * two-way switch/curtain answered along that route, SS "01" open, "00" closed; "11"/"12"/"15" +
 * "03": learning failed, + "06": the hub is already learning. Listeners are called on the main
 * thread.
 */
public class YKWifiManager extends BaseCyvaVex implements NettyClientListener<String> {
    private static final String TAG = YKWifiManager.class.getSimpleName();
    /**
     * Each written message ends with the platform line separator; LineBasedFrameDecoder splits on
     * "\n" or "\r\n".
     */
    private static final String LINE_END = System.getProperty("line.separator");
    /**
     * Rounds of discovery a hub may miss before clearList drops it.
     */
    private static final int KEEP_ROUNDS = 3;
    /**
     * Fallback hub mac that getTarget and send use when setIpAndPort gave none. It is public and
     * static, so code outside this class can set it.
     */
    public static String ADDRESS = "";
    private static YKWifiManager wifiManager;
    private Context ctx;
    /**
     * Hubs from discovery, guarded by its own monitor. getYkDevices hands out copies.
     */
    private final List<YKDevice> ykDevices = new ArrayList<YKDevice>();
    /**
     * One channel per target, guarded together with connecting by this map's monitor. An entry is
     * stored as soon as a connect starts, so it may not be active yet, and send checks isActive.
     */
    private final Map<TargetInfo, Channel> channels = new HashMap<TargetInfo, Channel>();
    /**
     * The latest connect future per target, so a send during an unfinished connect reuses it
     * instead of opening a second socket.
     */
    private final Map<TargetInfo, ChannelFuture> connecting = new HashMap<TargetInfo, ChannelFuture>();
    /**
     * Supplies the connect timeout, the heartbeat period and the charset that connect reads.
     */
    private final TcpConnConfig config = new TcpConnConfig(5000, 30);
    /**
     * Single-thread event loop, created on the first connect and shared by all hub channels.
     */
    private EventLoopGroup group;
    private String ipPort = "";
    private String mac = "";
    private BleStudyCallBack studyCallBack;
    private ReceiveTwoWayListener twoWayListener;

    private YKWifiManager(Context ctx) {
        if (ctx != null) {
            this.ctx = ctx.getApplicationContext();
        }
    }

    public static synchronized YKWifiManager instanceWifiManager(Context ctx) {
        if (wifiManager == null) {
            wifiManager = new YKWifiManager(ctx);
        } else if (wifiManager.ctx == null && ctx != null) {
            wifiManager.ctx = ctx.getApplicationContext();
        }
        return wifiManager;
    }

    public static YKWifiManager instanceWifiManager() {
        return instanceWifiManager(null);
    }

    public void setStudyCallBack(BleStudyCallBack studyCallBack) {
        this.studyCallBack = studyCallBack;
    }

    public void setTwoWayListener(ReceiveTwoWayListener twoWayListener) {
        this.twoWayListener = twoWayListener;
    }

    public List<YKDevice> getYkDevices() {
        synchronized (ykDevices) {
            return new ArrayList<YKDevice>(ykDevices);
        }
    }

    /**
     * A hub answered discovery round CtrlContants.INDEX: it is added, or its address and round
     * refreshed.
     */
    public void addDevices(YKDevice device) {
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            return;
        }
        synchronized (ykDevices) {
            // Removing before adding swaps in the object from this answer, so the hub's round and
            // address are the fresh ones, and moves it to the end of the list.
            ykDevices.remove(device);
            ykDevices.add(device);
        }
    }

    /**
     * Called before each discovery round: hubs that have not answered the last KEEP_ROUNDS rounds
     * are dropped (INDEX counts 0..99 and wraps).
     */
    public void clearList() {
        synchronized (ykDevices) {
            Iterator<YKDevice> iterator = ykDevices.iterator();
            while (iterator.hasNext()) {
                YKDevice device = iterator.next();
                // Counts the rounds since the hub last answered, modulo 100. With INDEX 1 and i
                // 99: (1 - 99 + 100) % 100 = 2, so the hub is kept; at INDEX 2 the count is 3 and
                // it is dropped. Adding 100 keeps the left side non-negative across the wrap.
                if ((CtrlContants.INDEX - device.getI() + 100) % 100 >= KEEP_ROUNDS) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The phone changed network: every hub found so far is forgotten.
     */
    public void clearMacs() {
        synchronized (ykDevices) {
            ykDevices.clear();
        }
    }

    public boolean isOnline(String mac) {
        return getDevice(mac) != null;
    }

    /**
     * "ip:port" of the hub with this mac, or "" when it is not on the LAN.
     */
    public String getIp(String mac) {
        YKDevice device = getDevice(mac);
        return device == null ? "" : device.getIpAndPort();
    }

    /**
     * Chooses the hub send() talks to.
     */
    public void setIpAndPort(String ipPort, String mac) {
        // Null becomes "", so getTarget and the log lines never see null.
        this.ipPort = ipPort == null ? "" : ipPort;
        this.mac = mac == null ? "" : mac;
    }

    public void send(String code) {
        TargetInfo target = getTarget();
        // Nothing is sent when no address parses or the code is empty; the failure is only logged.
        if (target == null || TextUtils.isEmpty(code)) {
            Logger.e(TAG, "send: no hub for " + mac);
            return;
        }
        final TcpMsg msg = new TcpMsg(code, target, MsgType.Send);
        Channel channel;
        synchronized (channels) {
            channel = channels.get(target);
        }
        // A live channel is reused. An inactive entry, still connecting or closed, falls through
        // to connect, which returns the pending future while it is unfinished.
        if (channel != null && channel.isActive()) {
            write(channel, msg);
            return;
        }
        // The handler is tagged with the chosen mac, or ADDRESS when none was chosen. The message
        // is written once the connect succeeds and is dropped with a log line if it fails.
        connect(target, TextUtils.isEmpty(mac) ? ADDRESS : mac).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    write(future.channel(), msg);
                } else {
                    Logger.e(TAG, "connect " + msg.getTarget() + " failed");
                }
            }
        });
    }

    private void write(Channel channel, TcpMsg msg) {
        Logger.i(TAG, msg.toString());
        // The line end is what lets the receiving side split messages apart.
        channel.writeAndFlush(msg.getSourceDataString() + LINE_END);
    }

    private TargetInfo getTarget() {
        // The hub mac is the chosen mac, then ADDRESS, then CtrlContants.C_MAC.
        String hubMac = !TextUtils.isEmpty(mac) ? mac : !TextUtils.isEmpty(ADDRESS) ? ADDRESS : CtrlContants.C_MAC;
        String address = getIp(hubMac);
        // Falls back to the address given to setIpAndPort when the hub is not in the discovered
        // list.
        if (TextUtils.isEmpty(address)) {
            address = ipPort;
        }
        int split = address == null ? -1 : address.lastIndexOf(':');
        if (split <= 0) {
            return null;
        }
        try {
            return new TargetInfo(address.substring(0, split), Integer.parseInt(address.substring(split + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Synchronized on this, so two concurrent calls for the same target cannot both miss the
     * pending check and open two sockets.
     */
    private synchronized ChannelFuture connect(final TargetInfo target, final String hubMac) {
        synchronized (channels) {
            ChannelFuture pending = connecting.get(target);
            // A finished future is never reused, whether it succeeded or failed; a new connect
            // starts.
            if (pending != null && !pending.isDone()) {
                return pending;
            }
        }
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        Bootstrap b = new Bootstrap();
        b.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnTimeout())
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Fires a writer-idle event after the heartbeat period with no writes, for
                        // a later handler to act on.
                        ch.pipeline().addLast(new IdleStateHandler(0, config.getHeartbeatSeconds(), 0));
                        // Frames replies at line ends, up to 8192 bytes per line.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(8192));
                        ch.pipeline().addLast(new StringDecoder(config.getCharset()));
                        ch.pipeline().addLast(new StringEncoder(config.getCharset()));
                        // The handler reports replies and status back to this object, tagged with
                        // the discovery round, the target's string and the hub mac.
                        // onClientStatusConnectChanged matches that target string as host.
                        ch.pipeline().addLast(new NettyClientHandler(YKWifiManager.this,
                                CtrlContants.INDEX, target.toString(), hubMac));
                    }
                });
        // The channel is stored before the connect finishes, so send and
        // onClientStatusConnectChanged can find it.
        ChannelFuture future = b.connect(target.getIp(), target.getPort());
        synchronized (channels) {
            channels.put(target, future.channel());
            connecting.put(target, future);
        }
        return future;
    }

    private YKDevice getDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // Strips colons and upper-cases the mac: "a4:c1:38" becomes "A4C138", and it must equal
        // the stored mac exactly.
        String key = mac.replaceAll(":", "").toUpperCase();
        synchronized (ykDevices) {
            for (YKDevice device : ykDevices) {
                if (key.equals(device.getMac())) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void onMessageResponseClient(String msg, int index, String mac) {
        parse(msg, mac, studyCallBack, twoWayListener);
    }

    @Override
    public void onClientStatusConnectChanged(int statusCode, int index, String host) {
        Logger.i(TAG, "hub " + host + " status " + statusCode);
        // Any status other than success removes the channels for that host, so the next send
        // reconnects. Entries in connecting stay, but finished futures are never reused.
        if (statusCode != STATUS_CONNECT_SUCCESS) {
            synchronized (channels) {
                Iterator<Map.Entry<TargetInfo, Channel>> iterator = channels.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getKey().toString().equals(host)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Reads one hub reply (format in the class comment) and tells the study or two-way listener.
     */
    public void parse(final String reply, final String hubMac, final BleStudyCallBack study,
                      final ReceiveTwoWayListener twoWay) {
        // Replies arrive on Netty and paho threads; dispatch runs on the UI thread, so listeners
        // can touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(reply, hubMac, study, twoWay);
            }
        });
    }

    private void dispatch(String reply, String hubMac, BleStudyCallBack study, ReceiveTwoWayListener twoWay) {
        if (reply == null) {
            return;
        }
        // Trimming removes the line end. A reply shorter than four characters is ignored.
        reply = reply.trim();
        Logger.i(TAG, "hub " + hubMac + " replied " + reply);
        if (reply.length() < 4) {
            return;
        }
        String type = reply.substring(0, 2);
        switch (type) {
            case "11":
            case "12":
            case "15":
                // For example, "1103" reports LEARN_FAIL and "1206" reports that learning is
                // already running. Any other ending does nothing.
                if (study != null && reply.endsWith("03")) {
                    study.onStudy(Constant.LEARN_FAIL, null);
                } else if (study != null && reply.endsWith("06")) {
                    study.onStudy(BluetoothControlHandler.LEARN_DEVICE_LEARNING, null);
                }
                return;
            case "07":
            case "08":
                // substring(2) strips the type. If decrypting fails the text is "", which onTwoWay
                // ignores.
                onTwoWay(type, decrypt(reply.substring(2)), twoWay);
                return;
            case "17":
                // Only "1708" replies reach onLearned; other "17" replies are dropped.
                if (reply.startsWith("1708")) {
                    onLearned("1708", "18" + tail(decrypt(reply.substring(4))), study);
                }
                return;
            case "10":
                // If decrypting fails the code is just "22", which onLearned reports as
                // LEARN_FAIL.
                onLearned(type, "22" + decrypt(reply.substring(2)), study);
                return;
            case "01":
            case "02":
                onLearned(type, decrypt(reply.substring(2)), study);
                return;
            case "03":
            case "04":
                // tail drops the first two decrypted characters before the prefix is added.
                // Decrypted text of two characters or fewer leaves only "18", which onLearned
                // reports as a failure.
                onLearned(type, "18" + tail(decrypt(reply.substring(2))), study);
                return;
            case "05":
            case "06":
                onLearned(type, "19" + tail(decrypt(reply.substring(2))), study);
                return;
            default:
                break;
        }
    }

    private void onLearned(String type, String code, BleStudyCallBack study) {
        if (study == null) {
            return;
        }
        // A code of two characters or fewer is only a prefix, so learning is reported as failed.
        // No listener means nothing is reported at all.
        if (TextUtils.isEmpty(code) || code.length() <= 2) {
            study.onStudy(Constant.LEARN_FAIL, null);
            return;
        }
        // The code is also stored in the static CtrlContants.dataByte.
        CtrlContants.dataByte = code;
        ReceiveData data = new ReceiveData();
        data.setType(type);
        // The reply type is stored as both the type and the zip.
        data.setZip(type);
        data.setData(code);
        study.onStudy(Constant.LEARN_SUCCESS, data);
    }

    private void onTwoWay(String type, String text, ReceiveTwoWayListener twoWay) {
        if (twoWay == null || TextUtils.isEmpty(text)) {
            return;
        }
        String[] parts = text.split("\\|");
        // For example, "M1,M2|01" gives route "M1,M2" and open, and M2 looks up the remote.
        // Without a "|" part isOpen is false.
        String route = parts[0];
        boolean isOpen = parts.length > 1 && "01".equals(parts[1]);
        ReceiveData data = new ReceiveData("08".equals(type) ? ReceiveData.TYPE_CL : ReceiveData.TYPE_TDQ, route);
        data.setType(type);
        String[] macs = route.split(",");
        // The listener is called even when findRemoteControl finds no remote and returns null.
        twoWay.onReceive(findRemoteControl(macs[macs.length - 1]), isOpen, data);
    }

    /**
     * The remote whose keys were made for this two-way device (their filter holds its mac).
     */
    private RemoteControl findRemoteControl(String deviceMac) {
        if (ctx == null || TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        // Only the first matching key is used to find the remote.
        List<RemoteControlData> list = new BusinessRemoteControlData(ctx).getRemoteControlDataByCode(deviceMac);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return new BusinessRemoteControl(ctx).getRemoteControl(list.get(0).getRcDeviceId());
    }

    private static String tail(String content) {
        // Drops the first two characters; a string of two characters or fewer gives "".
        return content.length() > 2 ? content.substring(2) : "";
    }

    private static String decrypt(String text) {
        try {
            // Base64-decodes, then AES-decrypts. Any exception, bad Base64 included, gives "".
            String plain = AES.aesDecrypt3(Base64.decode(text, Base64.DEFAULT));
            return plain == null ? "" : plain.trim();
        } catch (Exception e) {
            Logger.e(TAG, "decrypt:" + e.getMessage());
            return "";
        }
    }
}
