/*
 * Runs LAN device discovery over UDP with Netty. onStartCommand starts a listener on SERVER_PORT
 * in its own thread, plus a Timer that posts to the handler every 10 s. Each time, the handler
 * sends QUERY_CODE from a short-lived channel on local port 9090. Datagrams arriving on
 * SERVER_PORT go to UdpServerHandler, which Base64-decodes and AES-decrypts them and parses them
 * as YKDevice. Devices that pass its checks are added to YKWifiManager, tagged with the round
 * counter CtrlContants.INDEX. The static isStart flag keeps a second listener and timer from
 * starting, and onDestroy cancels the timer, shuts the listener group down and clears the flag.
 */
package com.zalsatec.ykds.ctrl.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.common.Utility;
import com.google.gson.Gson;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.sys.utils.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

public class UDPService extends Service {

    public static final String QUERY_CODE = "ykkapp";
    public static final String SEND_ADDRESS = "255.255.255.255";
    public static final int PORT = 2525;
    public static final int SERVER_PORT = 5600;
    public static final String TAG = UDPService.class.getName();

    private Gson gson = new Gson();

    EventLoopGroup group;
    Timer timer;
    boolean isSuccess = false;
    String lastIp = "";

    // Broadcasts the query code on the local subnet so devices answer to the server port.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each round first calls clearList and then bumps INDEX, so replies that arrive after
            // this point are tagged with the new round number.
            YKWifiManager.instanceWifiManager(UDPService.this).clearList();
            CtrlContants.INDEX++;
            String ip = Utility.getIPAddress(UDPService.this);
            // MACs are cleared only when the address is null or differs from the previous round's.
            // An empty address is stored as "", so losing the network and rejoining it counts as a
            // change.
            if (!lastIp.equals(ip)) {
                YKWifiManager.instanceWifiManager().clearMacs();
            }
            if (!TextUtils.isEmpty(ip)) {
                lastIp = ip;
            } else {
                lastIp = "";
            }
            Logger.e(TAG, "onStartCommand!!!" + CtrlContants.INDEX + ";" + ip);
            if (!TextUtils.isEmpty(ip)) {
                try {
                    String[] parts = ip.replace('.', '/').split("/");
                    if (parts.length == 4) {
                        ip = parts[0] + "." + parts[1] + "." + parts[2] + ".255";
                    } else {
                        ip = SEND_ADDRESS;
                    }
                } catch (Exception e) {
                    ip = SEND_ADDRESS;
                }
            } else {
                ip = SEND_ADDRESS;
            }
            // The check runs after the increment, so 99 becomes 100 and then 0. The value that
            // replies read through setI therefore stays within 0–99.
            if (CtrlContants.INDEX > 99) {
                CtrlContants.INDEX = 0;
            }
            // Settings "yk_udp_host"/"yk_udp_port" (ykan_ctrl) override where the query goes.
            CtrlDataUtils settings = new CtrlDataUtils(UDPService.this, CtrlDataUtils.FILE_CTRL);
            if (!TextUtils.isEmpty(settings.getKeyStrValue("yk_udp_host"))) {
                ip = settings.getKeyStrValue("yk_udp_host");
            }
            // The stored port is used only when it is positive, so 0 or an unset value falls back
            // to PORT 2525.
            int port = settings.getKeyIntValue("yk_udp_port") > 0 ? settings.getKeyIntValue("yk_udp_port") : PORT;

            // Each round gets a fresh group that the finally block shuts down. This frees local
            // port 9090 before the next round; if the port is still busy, bind throws and the
            // round is only logged.
            EventLoopGroup searchGroup = null;
            try {
                searchGroup = new NioEventLoopGroup();
                Bootstrap b = new Bootstrap();
                b.group(searchGroup)
                        .option(ChannelOption.SO_BROADCAST, true)
                        .channel(NioDatagramChannel.class)
                        .handler(new CLientHandler());
                Channel ch = b.bind(9090).sync().channel();
                ch.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(QUERY_CODE, CharsetUtil.UTF_8),
                        new InetSocketAddress(ip, port))).sync();
                // closeFuture is not awaited. The finally block therefore shuts the group down as
                // soon as the write has completed.
                ch.closeFuture();
            } catch (Exception e) {
                Logger.e(TAG + "!!Exception!", e.toString());
            } finally {
                if (searchGroup != null) {
                    searchGroup.shutdownGracefully();
                }
            }
        }
    };

    public UDPService() {
    }

    public static boolean isStart = false;

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * isStart is set before the thread runs, so a repeated onStartCommand in the meantime does not
     * start a second listener. A failed bind resets it in the catch block.
     */
    private void startUDP() {
        isStart = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bootstrap b = new Bootstrap();
                    group = new NioEventLoopGroup();
                    b.group(group)
                            .channel(NioDatagramChannel.class)
                            .option(ChannelOption.SO_BROADCAST, true)
                            .handler(new UdpServerHandler());

                    // sync rethrows a bind failure, for example port 5600 already in use, into the
                    // catch block. On success, await then blocks this thread until the channel
                    // closes when onDestroy shuts the group down.
                    b.bind(SERVER_PORT).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture channelFuture) throws Exception {
                            if (channelFuture.isSuccess()) {
                                Logger.e(TAG, "UDP开启成功");
                                isSuccess = true;
                            } else {
                                Logger.e(TAG, "UDP开启失败");
                            }
                        }
                    }).sync().channel().closeFuture().await();
                } catch (Exception e) {
                    Logger.e(TAG + "UDP开启失败!!!", e.toString());
                    if (group != null) {
                        group.shutdownGracefully();
                    }
                    isStart = false;
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Listens for hub replies and sends a discovery query every 10 s.
        if (!isStart) {
            startUDP();
            if (timer != null) {
                timer.cancel();
            }
            // Any earlier timer is cancelled first. The new one fires at delay 0 and then every 10
            // 000 ms on its own thread, and only posts an empty message so that the sending runs
            // on the handler's thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 10 * 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "UDP onDestroy");
        // Cancelling the timer stops further discovery rounds. Shutting the group down closes the
        // listener channel, which releases the await in startUDP.
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }

        if (group != null) {
            group.shutdownGracefully();
        }

        // Clearing the flag lets a later onStartCommand start a new listener and timer.
        isStart = false;
    }

    private class UdpServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
            ByteBuf buf = packet.content();
            // The readable bytes are copied before decoding, so body is exactly the datagram
            // payload read as UTF-8.
            byte[] req = new byte[buf.readableBytes()];
            buf.readBytes(req);
            String body = new String(req, "UTF-8");

            // Plain replies are ignored; encrypted ones are decoded and registered as LAN devices.
            if (TextUtils.isEmpty(body) || (!body.contains("devicePin") && !body.contains("mac"))) {
                // The decoded body must contain both "mac" and "ip" before it is parsed as JSON;
                // otherwise the packet is dropped silently.
                body = AES.aesDecrypt3(Base64.decode(body, Base64.DEFAULT));
                if (!TextUtils.isEmpty(body) && body.contains("mac") && body.contains("ip")) {
                    YKDevice ykDevice = gson.fromJson(body, YKDevice.class);
                    if (ykDevice != null) {
                        ykDevice.setLan(true);
                        // The device is dropped and logged if it carries a non-empty devicePin, or
                        // if any of mac, ip, port or type is empty.
                        if (!TextUtils.isEmpty(ykDevice.getDevicePin())
                                || TextUtils.isEmpty(ykDevice.getMac())
                                || TextUtils.isEmpty(ykDevice.getIp())
                                || TextUtils.isEmpty(ykDevice.getPort())
                                || TextUtils.isEmpty(ykDevice.getType())) {
                            Logger.e(TAG + "Return:", ykDevice.toString());
                            return;
                        }
                    }

                    // The device is tagged with the round that is current when the reply is
                    // handled, not the round in which the query was sent.
                    ykDevice.setI(CtrlContants.INDEX);
                    YKWifiManager.instanceWifiManager(UDPService.this).addDevices(ykDevice);
                    Logger.e(TAG + " R:", ykDevice.toString() + "  B:" + body);
                }
            }
        }
    }

    /**
     * Handles whatever reaches the per-round sending channel on port 9090 while it is open, and
     * only logs the payload.
     */
    public static class CLientHandler extends SimpleChannelInboundHandler<DatagramPacket> {

        @Override
        protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket datagramPacket) {
            String body = datagramPacket.content().toString(CharsetUtil.UTF_8);
            Logger.e(TAG + "???", body);
        }
    }
}
