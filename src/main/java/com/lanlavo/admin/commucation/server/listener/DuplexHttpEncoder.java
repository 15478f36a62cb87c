package com.lanlavo.admin.commucation.server.listener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.http.FullHttpMessage;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponseEncoder;

import java.util.List;

/**
 * Encodes both kinds of HTTP messages this program writes to a service's connection: replies to the service's
 * requests and the requests it sends the service.
 */
public class DuplexHttpEncoder extends MessageToMessageEncoder<FullHttpMessage> {

    private final RequestEncoder requestEncoder = new RequestEncoder();

    private final ResponseEncoder responseEncoder = new ResponseEncoder();

    @Override
    protected void encode(ChannelHandlerContext ctx, FullHttpMessage msg, List<Object> out) throws Exception {
        // the HTTP encoders release the message they encode, and so does this encoder after encode
        msg.retain();
        if (msg instanceof FullHttpResponse) {
            responseEncoder.encodeMessage(ctx, msg, out);
        } else {
            requestEncoder.encodeMessage(ctx, msg, out);
        }
    }

    private static final class RequestEncoder extends HttpRequestEncoder {

        void encodeMessage(ChannelHandlerContext ctx, Object msg, List<Object> out) throws Exception {
            encode(ctx, msg, out);
        }
    }

    private static final class ResponseEncoder extends HttpResponseEncoder {

        void encodeMessage(ChannelHandlerContext ctx, Object msg, List<Object> out) throws Exception {
            encode(ctx, msg, out);
        }
    }
}
