/*
 * Serves the requests that connected services send to this program, on the business executor so
 * controller code never runs on an I/O thread. channelRead0 splits the path. A three-part path
 * ending in register builds an HttpService from the key-value body and the peer address and passes
 * it to ServiceHandler.register; one ending in heartbeat is passed to ServiceHandler.heartbeat;
 * anything else is looked up in the ControllerRegistry and invoked by reflection. Every branch
 * answers through write. The service stored on the channel under SERVICE is what heartbeat reads
 * first and what channelInactive takes offline.
 */
package com.lanlavo.admin.commucation.server.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.http.HttpConst;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHandler;
import com.lanlavo.commons.enums.TrueFalse;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.AttributeKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Answers the requests a service sends over its connection (run off the connection's thread, one request of a
 * connection at a time): /<Service>/register registers it as that service type and replies with the register
 * XML (the session in the Session header), /<Service>/heartbeat keeps it online, any other /<Service>/<method>
 * goes to the @ServiceName/@MethodName method, whose return is the reply. A closed connection takes its
 * registered service offline.
 */
public class ServiceRequestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {

    /** the service registered over a connection */
    public static final AttributeKey<HttpService> SERVICE = AttributeKey.valueOf("httpService");

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final ControllerRegistry registry;

    public ServiceRequestHandler(ControllerRegistry registry) {
        this.registry = registry;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        // QueryStringDecoder drops the query string, so "/dms/heartbeat?x=1" is routed as
        // "/dms/heartbeat"; the body is always read as UTF-8.
        String path = new QueryStringDecoder(request.uri()).path();
        String body = request.content().toString(StandardCharsets.UTF_8);
        boolean keepAlive = HttpUtil.isKeepAlive(request);
        // A leading slash gives an empty first part: "/dms/register" becomes ["", "dms",
        // "register"], length 3, so parts[1] is the service name. A deeper path such as
        // "/a/dms/register" has length 4 and goes to invoke. "/".split("/") is empty because
        // trailing empty strings are dropped, hence the length guard.
        String[] parts = path.split("/");
        String method = parts.length > 0 ? parts[parts.length - 1] : "";
        try {
            if (parts.length == 3 && HttpConst.METHOD_REGISTER.equals(method)) {
                register(ctx, parts[1], body, keepAlive);
            } else if (parts.length == 3 && HttpConst.METHOD_HEARTBEAT.equals(method)) {
                heartbeat(ctx, request.headers().get(HttpConst.HEADER_SESSION), keepAlive);
            } else {
                invoke(ctx, path, body, keepAlive);
            }
        } catch (RuntimeException e) {
            logger.error("handle " + path + " failed: " + body, e);
            write(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR, String.valueOf(e), null, keepAlive);
        }
    }

    private void register(ChannelHandlerContext ctx, String unit, String body, boolean keepAlive) {
        // The second path part must name a known ServiceType; otherwise the reply is 404 and
        // nothing is stored on the channel.
        ServiceType serviceType = ServiceType.getServiceByName(unit);
        if (null == serviceType) {
            write(ctx, HttpResponseStatus.NOT_FOUND, "unknown service " + unit, null, keepAlive);
            return;
        }
        // A null parse result becomes an empty map, so each lookup below yields null instead of
        // throwing.
        Map<String, String> params = KeyValuePairsToMapConvert.getInstance().convert(body, null);
        if (null == params) {
            params = Collections.emptyMap();
        }
        // The service's IP is taken from the connection's peer, not from the body; only its
        // listening ports come from ipPorts.
        InetSocketAddress remote = (InetSocketAddress) ctx.channel().remoteAddress();
        HttpService httpService = new HttpService(serviceType.getType(), remote.getAddress().getHostAddress(),
                params.get("serverCode"));
        httpService.setUnit(serviceType.getName());
        httpService.setIpPorts(parseIpPorts(params.get("ipPorts")));
        httpService.setServicePath(params.get("path"));
        httpService.setPruduct(params.get("product"));
        httpService.setVersion(params.get("version"));
        // Keeping the context lets ServiceRequestSender send this program's requests back over
        // this same connection.
        httpService.setChannelHandlerContext(ctx);
        httpService.setOnlineStatus(TrueFalse.TRUE.getIntCode());
        httpService.setLastDate(new Date());
        logger.info("register request from " + httpService.getChannelSocketAddress() + ": " + unit + ", " + body);

        // Success is judged after the call by whether ServiceHandler set a session that
        // ServiceContainer now holds. Only then is the service bound to the channel, so a refused
        // service is never taken offline when its connection closes.
        String reply = new ServiceHandler().register(httpService);
        boolean registered = null != httpService.getSession()
                && ServiceContainer.getInstance().containsService(httpService.getSession());
        if (registered) {
            ctx.channel().attr(SERVICE).set(httpService);
            write(ctx, HttpResponseStatus.OK, reply, httpService.getSession(), keepAlive);
        } else {
            write(ctx, HttpResponseStatus.FORBIDDEN, reply, null, keepAlive);
        }
    }

    private void heartbeat(ChannelHandlerContext ctx, String session, boolean keepAlive) {
        // The service bound at register time comes first; the Session header is the fallback, so a
        // heartbeat on a connection that didn't register can still be matched.
        HttpService httpService = ctx.channel().attr(SERVICE).get();
        if (null == httpService && null != session) {
            httpService = ServiceContainer.getInstance().getService(session);
        }
        // A 401 reply covers both an unknown service and a false result from
        // ServiceHandler.heartbeat.
        if (null != httpService && new ServiceHandler().heartbeat(httpService)) {
            write(ctx, HttpResponseStatus.OK, "", httpService.getSession(), keepAlive);
        } else {
            write(ctx, HttpResponseStatus.UNAUTHORIZED, "not registered", null, keepAlive);
        }
    }

    private void invoke(ChannelHandlerContext ctx, String path, String body, boolean keepAlive) {
        // The whole decoded path is the key, so it must match the annotation values exactly, case
        // included.
        ControllerRegistry.Route route = registry.get(path);
        if (null == route) {
            logger.error("no method for " + path);
            write(ctx, HttpResponseStatus.NOT_FOUND, "no method for " + path, null, keepAlive);
            return;
        }
        Method method = route.getMethod();
        Object result;
        try {
            // Controller methods take either nothing or the raw body string. Other parameter types
            // make invoke throw IllegalArgumentException, which channelRead0 turns into a 500.
            result = method.getParameterCount() == 0 ? method.invoke(route.getController())
                    : method.invoke(route.getController(), body);
        } catch (InvocationTargetException e) {
            logger.error("handle " + path + " failed: " + body, e.getCause());
            write(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR, String.valueOf(e.getCause()), null, keepAlive);
            return;
        } catch (IllegalAccessException e) {
            logger.error("handle " + path + " failed", e);
            write(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR, String.valueOf(e), null, keepAlive);
            return;
        }
        String reply;
        // A void method or null return gives an empty 200 body. A String goes out as is, so a
        // controller can return its own XML or JSON. Any other object is turned into text by
        // JsonToObjectConvert.
        if (null == result) {
            reply = "";
        } else if (result instanceof String) {
            reply = (String) result;
        } else {
            reply = JsonToObjectConvert.getInstance().convert(result);
        }
        write(ctx, HttpResponseStatus.OK, reply, null, keepAlive);
    }

    private List<IpAddressPort> parseIpPorts(String ipPorts) {
        List<IpAddressPort> list = new ArrayList<IpAddressPort>();
        if (null == ipPorts || ipPorts.trim().isEmpty()) {
            return list;
        }
        for (String ipPort : ipPorts.split("\\|")) {
            int index = ipPort.lastIndexOf(':');
            if (index <= 0) {
                continue;
            }
            list.add(new IpAddressPort(ipPort.substring(0, index).trim(),
                    Integer.valueOf(ipPort.substring(index + 1).trim())));
        }
        return list;
    }

    private void write(ChannelHandlerContext ctx, HttpResponseStatus status, String body, String session,
            boolean keepAlive) {
        // Content-Length is the UTF-8 byte count, not the character count, so the body "é" is sent
        // with length 2.
        byte[] bytes = (null == body ? "" : body).getBytes(StandardCharsets.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.wrappedBuffer(bytes));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType(body));
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
        if (null != session) {
            response.headers().set(HttpConst.HEADER_SESSION, session);
        }
        HttpUtil.setKeepAlive(response, keepAlive);
        // Without keep-alive, the channel closes once the response is written.
        if (keepAlive) {
            ctx.writeAndFlush(response);
        } else {
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * The type is chosen from the first non-blank character: "<" gives XML (the register reply),
     * "{" or "[" gives JSON, and anything else, an empty body included, gives the plain-text type.
     */
    private String contentType(String body) {
        String text = null == body ? "" : body.trim();
        if (text.startsWith("<")) {
            return "text/xml; charset=UTF-8";
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            return "application/json; charset=UTF-8";
        }
        return HttpConst.CONTENT_TYPE_TEXT;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Only a service bound by a successful register is taken offline; other connections just
        // close.
        HttpService httpService = ctx.channel().attr(SERVICE).get();
        if (null != httpService) {
            logger.info("connection of service " + httpService.getServiceName() + " closed: "
                    + httpService.getChannelSocketAddress());
            new ServiceHandler().offline(httpService);
        }
        ctx.fireChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Closing the connection fires channelInactive, which takes a registered service offline.
        logger.error("communication connection " + ctx.channel().remoteAddress() + " failed", cause);
        ctx.close();
    }
}
