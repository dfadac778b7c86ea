/*
 * Handles a Netty channel that carries String messages and passes events to a NettyClientListener,
 * tagging each one with the values given at construction. Connect, close and error events go out
 * as the listener's status codes together with the index and host. Each incoming string goes out
 * with the index and mac. When the channel has been idle for writing, the handler sends a short
 * heartbeat line.
 */
package com.cyvavex;

import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private NettyClientListener listener;
    private int index;
    private String host;
    private String mac;
    private static final String TAG="QAZQAZ NettyClientHandl";

    public NettyClientHandler(final NettyClientListener listener, final int index, final String host,final String mac) {
        this.listener = listener;
        this.index = index;
        this.host = host;
        this.mac=mac;
    }

    /**
     * 心跳请求处理
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object obj) throws Exception {
        if (obj instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) obj;
            // Only writer-idle events send the heartbeat; reader-idle and all-idle events are
            // dropped here.
            if (event.state() == IdleState.WRITER_IDLE) {
                ctx.channel().writeAndFlush("Y" + System.getProperty("line.separator"));
            }
        }
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {

        Log.e(TAG, "channelActive");
        listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_SUCCESS, index,host);
    }

    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {

        Log.e(TAG, "channelInactive");
        listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_CLOSED, index,host);
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext channelHandlerContext, final String s) throws Exception {

        Log.e(TAG, "channelRead0");
        listener.onMessageResponseClient(s, index,mac);
    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) {

        // The listener gets the error status first, and then the channel is closed. If the channel
        // was active, closing it also fires channelInactive, so the listener can see an error
        // followed by a closed status.
        Log.e(TAG, "exceptionCaught");
        listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_ERROR, index,host);

        cause.printStackTrace();
        ctx.close();
    }
}
