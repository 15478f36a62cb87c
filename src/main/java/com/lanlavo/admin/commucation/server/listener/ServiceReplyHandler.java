package com.lanlavo.admin.commucation.server.listener;

import com.lanlavo.admin.commucation.http.HttpResult;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

/**
 * Hands a service's replies to the requests this program sent over its connection to their waiting senders
 * (in the connection's own thread, so a sender never waits on itself); passes the service's requests on.
 */
public class ServiceReplyHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof FullHttpResponse)) {
            ctx.fireChannelRead(msg);
            return;
        }
        FullHttpResponse response = (FullHttpResponse) msg;
        try {
            CompletableFuture<HttpResult> reply = ServiceRequestSender.pending(ctx.channel()).poll();
            if (null != reply) {
                reply.complete(new HttpResult(response.status().code(),
                        response.content().toString(StandardCharsets.UTF_8)));
            }
        } finally {
            ReferenceCountUtil.release(response);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Queue<CompletableFuture<HttpResult>> pending = ServiceRequestSender.pending(ctx.channel());
        CompletableFuture<HttpResult> reply;
        while (null != (reply = pending.poll())) {
            reply.complete(null);
        }
        ctx.fireChannelInactive();
    }
}
