/*
 * A Netty inbound handler, shared by all channels as one Spring bean, serves both WebSocket
 * clients and plain socket clients. For an HTTP upgrade request it checks the request, reads the
 * required key from the query string and passes the parameters to
 * StaWebSocketHandlerEvent.onInitConnection. It binds the key to the remote address through
 * StaWebSocketService, then performs the handshake and stores the handshaker on the channel. Text
 * frames are parsed as StaWebSocketAccept JSON, checked, and dispatched to the StaBizEvent bean
 * named by their type. Connect, disconnect and idle events update StaWebSocketManager and notify
 * the event and service beans. Failures send an error JSON reply and close the channel.
 */
package com.dorvilin.sds.stawebsocket.listener;

import com.dorvilin.sds.stawebsocket.StaBizEvent;
import com.dorvilin.sds.stawebsocket.StaWebSocketConstant;
import com.dorvilin.sds.stawebsocket.StaWebSocketHandlerEvent;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketConfig;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketManager;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketAccept;
import com.dorvilin.sds.stawebsocket.domain.StaWebSocketSend;
import com.dorvilin.sds.stawebsocket.em.StaWebSocketExp;
import com.dorvilin.sds.stawebsocket.exp.StaWebSocketException;
import com.dorvilin.sds.stawebsocket.service.StaWebSocketService;
import com.dorvilin.sds.util.SocketSendUtils;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;
import io.netty.util.CharsetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * @Description: StaWebSocketHandler 客户端信息获取
 */
@Component
@ChannelHandler.Sharable
public class StaWebSocketHandler extends SimpleChannelInboundHandler<Object> {

    private static final Logger log = LoggerFactory.getLogger(StaWebSocketHandler.class);

    /**
     * A per-channel slot for the handshaker from the upgrade. It is needed because this single
     * shared instance cannot keep per-connection state in fields.
     */
    private static final AttributeKey<WebSocketServerHandshaker> HANDSHAKER = AttributeKey.valueOf(StaWebSocketHandler.class, "handshaker");

    @Autowired
    private StaWebSocketConfig staWebSocketConfig;
    @Autowired
    private StaWebSocketHandlerEvent staWebSocketHandlerEvent;
    @Autowired
    private StaWebSocketService staWebSocketService;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // An HTTP request is the WebSocket upgrade, and a WebSocketFrame arrives only after the
        // handshake. Anything else is cast to ByteBuf from a plain socket client.
        if (msg instanceof FullHttpRequest) {
            // 常规客户端连接
            log.debug("StaWebSocket FullHttpRequest......");
            handleHttpRequest(ctx, (FullHttpRequest) msg);
        } else if (msg instanceof WebSocketFrame) {
            // websocket 连接
            log.debug("StaWebSocketFrame......");
            handleWebSocketFrame(ctx, (WebSocketFrame) msg);
        } else {
            log.warn("Sta ByteBuf......");
            // 常规 socket 连接
            handleByteBuf(ctx, (ByteBuf) msg);
        }
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        log.debug("on connection -> {}", ctx);
        // A refused channel is closed without being registered. Closing still fires
        // channelInactive, so removeClient and remove also receive channels they never added.
        if (StaWebSocketManager.getInstance().isAllowConnection()) {
            // 允许连接
            StaWebSocketManager.getInstance().addClient(ctx.channel());
            staWebSocketHandlerEvent.onConnectionEvent(ctx);
            // The remote address string is the per-connection identity. The same string is later
            // passed to putKey, initCheck and remove, so all of them must match it.
            staWebSocketService.create(ctx.channel().remoteAddress().toString());
        } else {
            // 不允许连接
            log.error("not allow connection -> {}, nowConnectionSize -> {}, maxConnectionSize -> {}", ctx, StaWebSocketManager.getInstance().getNowConnection(), StaWebSocketManager.getInstance().getMaxConnection());
            ctx.close();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        log.debug("disconnection -> {}", ctx);
        StaWebSocketManager.getInstance().removeClient(ctx.channel());
        staWebSocketHandlerEvent.onDisConnectionEvent(ctx);
        staWebSocketService.remove(ctx.channel().remoteAddress().toString());
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is first forwarded down the pipeline, then inspected here.
        super.userEventTriggered(ctx, evt);
        // Idle events are acted on only when heartbeat checking is enabled. Reader-idle and
        // writer-idle each notify the event bean and close the channel only if their own break
        // flag is set; all-idle is ignored.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass()) && staWebSocketConfig.isHasCheckHeart()) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (event.state() == IdleState.READER_IDLE) {
                log.debug("sta noReaderEvent...");
                staWebSocketHandlerEvent.noReaderEvent(ctx);
                if (staWebSocketConfig.isNoReadBreak()) {
                    ctx.close();
                }
            } else if (event.state() == IdleState.WRITER_IDLE) {
                log.debug("sta noWriterEvent...");
                staWebSocketHandlerEvent.noWriterEvent(ctx);
                if (staWebSocketConfig.isNoWriterBreak()) {
                    ctx.close();
                }
            } else if (event.state() == IdleState.ALL_IDLE) {
                // 暂不做监听处理

            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is forwarded along the pipeline before the channel is closed; the close
        // then leads to the usual channelInactive cleanup.
        super.exceptionCaught(ctx, cause);
        log.error("Client: {} 异常:{}", ctx.channel().remoteAddress(), cause);
        ctx.close();
    }

    /**
     * WebSocket 协议握手
     *
     * @param ctx
     * @param msg
     */
    private void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest msg) {
        // WebSocket 服务升级
        if (!msg.getDecoderResult().isSuccess() || (!"websocket".equalsIgnoreCase(msg.headers().get("Upgrade")))) {
            // A request that failed to decode, or that lacks Upgrade: websocket, gets a 400, and
            // sendHttpResponse then closes the connection.
            sendHttpResponse(ctx, msg, new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST));
            return;
        }
        String uri = msg.uri();
        // This stays null when the URI has no usable parameters. The handshake still goes ahead in
        // that case, but no key is bound and no init reply is sent.
        StaWebSocketSend webSocketSend = null;
        try {
            // Parameters are split on & and on the first = of each pair, with no URL decoding.
            // Pairs without = are dropped, and a repeated name keeps its last value. For example,
            // /ws?key=A1&x=1=2&y gives key=A1 and x=1=2.
            if (uri.contains("?")) {
                String paramStr = uri.substring(uri.indexOf("?") + 1);
                if (StringUtils.isNotBlank(paramStr)) {
                    String[] paramArr = paramStr.split("&");
                    if (paramArr != null && paramArr.length > 0) {
                        Map<String, String> params = new HashMap<>();
                        for (String paramKV : paramArr) {
                            int index = paramKV.indexOf("=");
                            if (index != -1) {
                                params.put(paramKV.substring(0, index), paramKV.substring(index + 1));
                            }
                        }
                        if (!params.isEmpty()) {
                            // 校验是否存在 key
                            String key = params.get("key");
                            // Parameters without a non-blank key abort the upgrade with code 3006.
                            if (StringUtils.isBlank(key)) {
                                throw new StaWebSocketException(StaWebSocketExp.客户端标识不存在);
                            }
                            // 客户端初始化信息续传
                            webSocketSend = staWebSocketHandlerEvent.onInitConnection(ctx, params);
                            if (Objects.isNull(webSocketSend)) {
                                webSocketSend = new StaWebSocketSend();
                            }
                            // The type and key are set after the event runs, overriding any values
                            // it chose. The key is then tied to the remote address, the pair that
                            // initCheck is later given.
                            webSocketSend.setType(StaWebSocketConstant.CONNECTION_INIT);
                            webSocketSend.setKey(key);
                            // 加入链接信息
                            staWebSocketService.putKey(ctx.channel().remoteAddress().toString(), key);
                        }
                    }
                }
            }
        } catch (StaWebSocketException e) {
            // Errors go out as a FIRST-keyed exp JSON reply, and the channel is closed before any
            // handshake takes place.
            log.error("初始化业务异常：{}", e.getMsg(), e);
            SocketSendUtils.sendMsg(ctx, StaWebSocketSend.exp(e.code(), e.getMsg()));
            ctx.close();
            return;
        } catch (Exception e) {
            // Any other failure, including one from onInitConnection or putKey, is reported as
            // 3005.
            log.error("初始化系统异常：{}", e.getMessage(), e);
            SocketSendUtils.sendMsg(ctx, StaWebSocketSend.exp(StaWebSocketExp.系统异常));
            ctx.close();
            return;
        }

        // 构造握手响应返回
        WebSocketServerHandshakerFactory wsFactory = new WebSocketServerHandshakerFactory("ws:/" + ctx.channel() + "/websocket", null, false);
        WebSocketServerHandshaker handshaker = wsFactory.newHandshaker(msg);
        ctx.channel().attr(HANDSHAKER).set(handshaker);
        // newHandshaker returns null for an unsupported WebSocket version, and that case gets the
        // standard unsupported-version response.
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
        } else {
            handshaker.handshake(ctx.channel(), msg);
        }
        // The init reply is written after handshake(), so it follows the upgrade response on the
        // channel.
        if (Objects.nonNull(webSocketSend)) {
            // 返回额外信息
            SocketSendUtils.sendMsg(ctx, webSocketSend.toJSON());
        }
    }


    /**
     * 处理 WebSocket 信息
     *
     * @param ctx
     * @param frame
     */
    private void handleWebSocketFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        // Declared outside the try so the catch blocks can echo its type and key. While it is
        // null, error replies fall back to the key FIRST.
        StaWebSocketAccept accept = null;
        try {
            // 判断是否关闭链路的指令
            if (frame instanceof CloseWebSocketFrame) {
                // The close frame is answered through the handshaker stored at upgrade. retain()
                // keeps the frame alive, because SimpleChannelInboundHandler releases the message
                // after channelRead0 returns.
                ctx.channel().attr(HANDSHAKER).get().close(ctx.channel(), (CloseWebSocketFrame) frame.retain());
                return;
            }
            // 判断是否ping消息
            if (frame instanceof PingWebSocketFrame) {
                // Pings are answered with a pong carrying the same payload, retained for the same
                // reason.
                ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
                return;
            }
            if (!(frame instanceof TextWebSocketFrame)) {
                // Binary and continuation frames fall into the generic catch below, which gives a
                // 3003 reply and a close.
                throw new Exception("仅支持文本格式");
            }
            TextWebSocketFrame msg = (TextWebSocketFrame) frame;
            log.debug("TextWebSocketFrame ：{}", msg.text());
            accept = JSONUtils.jsonToPojo(msg.text(), StaWebSocketAccept.class);
            if (Objects.isNull(accept)) {
                throw new StaWebSocketException(StaWebSocketExp.数据包解析异常);
            }
            // 判断类型 是否存在
            if (StringUtils.isBlank(accept.getType())) {
                throw new StaWebSocketException(StaWebSocketExp.指令不存在);
            }
            // 判断客户端标识 是否存在
            if (StringUtils.isBlank(accept.getKey())) {
                throw new StaWebSocketException(StaWebSocketExp.客户端标识不存在);
            }
            // 初始化检查
            if (!staWebSocketService.initCheck(ctx.channel().remoteAddress().toString(), accept.getKey())) {
                throw new StaWebSocketException(StaWebSocketExp.初始化检查异常);
            }
            // 执行 WebSocket 后台
            Object bean = null;
            try {
                // The frame's type is used directly as a Spring bean name. A failed lookup is only
                // logged, so the heartbeat fallback can still apply.
                bean = SpringUtil.getBean(accept.getType());
            } catch (Exception e) {
                log.debug("{}-业务实现类[{}]未发现", accept.getKey(), accept.getType());
            }
            log.debug("Websocket [{}] 接受到数据：{}", accept.getType(), msg.text());
            // A heartbeat type with no bean of its own is answered at once by the DEFAULT_HEART
            // bean.
            if (bean == null && StaWebSocketConstant.HEART.equals(accept.getType())) {
                // 心跳包直接同步响应
                SocketSendUtils.sendMsg(ctx, ((StaBizEvent) SpringUtil.getBean(StaWebSocketConstant.DEFAULT_HEART)).execute(ctx, accept).toJSON());
                return;
            }
            if (Objects.isNull(bean)) {
                throw new StaWebSocketException(StaWebSocketExp.未找到业务实现);
            }
            execute(ctx, (StaBizEvent) bean, accept);
        } catch (StaWebSocketException e) {
            log.error("StaWebSocket StaWebSocketException {} 业务异常：{}", JSONUtils.objectToJson(frame), e.getMsg(), e);
            // Error replies copy type and key from the accepted message when it parsed, then the
            // channel is closed.
            SocketSendUtils.sendMsg(ctx, StaWebSocketSend.exp(accept, e.code(), e.getMsg()));
            ctx.close();
        } catch (Exception e) {
            log.error("Websocket {} 系统异常：{}", JSONUtils.objectToJson(frame), e.getMessage(), e);
            SocketSendUtils.sendMsg(ctx, StaWebSocketSend.exp(accept, StaWebSocketExp.业务实现异常));
            ctx.close();
        }
    }


    /**
     * 异步执行业务
     *
     * @param ctx
     * @param bean
     * @param accept
     */
    @Async("staWebSocketExecute")
    public void execute(ChannelHandlerContext ctx, StaBizEvent bean, StaWebSocketAccept accept) {
        // A null result from the event means nothing is sent. A StaWebSocketException becomes an
        // error reply and a close, while any other exception propagates to the caller.
        try {
            StaWebSocketSend staWebSocketSend = bean.execute(ctx, accept);
            if (Objects.nonNull(staWebSocketSend)) {
                SocketSendUtils.sendMsg(ctx, staWebSocketSend.toJSON());
            }
        } catch (StaWebSocketException e) {
            log.error("Websocket StaWebSocketException {} 业务异常：{}", accept.toJSON(), e.getMsg(), e);
            SocketSendUtils.sendMsg(ctx, StaWebSocketSend.exp(accept, e.code(), e.getMsg()));
            ctx.close();
        }
    }

    /**
     * 处理 socket 信息
     *
     * @param ctx
     * @param msg
     */
    private void handleByteBuf(ChannelHandlerContext ctx, ByteBuf msg) throws CommonException {
        // The whole buffer is decoded as UTF-8 and trimmed with no message framing.
        // SimpleChannelInboundHandler releases the buffer after channelRead0 returns.
        String socketInfo = msg.toString(CharsetUtil.UTF_8).trim();
        staWebSocketHandlerEvent.simpleExecute(ctx, socketInfo);

    }

    /**
     * 响应客户端
     *
     * @param ctx
     * @param req
     * @param res
     */
    private void sendHttpResponse(ChannelHandlerContext ctx, FullHttpRequest req, DefaultFullHttpResponse res) {
        // 返回错误码给客户端
        if (res.getStatus().code() != 200) {
            // For a non-200 status the status text, for example 400 Bad Request, becomes the body.
            // The temporary buffer is released once copied.
            ByteBuf buf = Unpooled.copiedBuffer(res.getStatus().toString(), CharsetUtil.UTF_8);
            res.content().writeBytes(buf);
            buf.release();
        }
        ChannelFuture f = ctx.channel().writeAndFlush(res);
        // 如果是非keep-alive，关闭连接
        if (!HttpHeaders.isKeepAlive(req) || res.getStatus().code() != 200) {
            f.addListener(ChannelFutureListener.CLOSE);
        }
    }

}
