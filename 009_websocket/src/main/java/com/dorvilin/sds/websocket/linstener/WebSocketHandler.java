/*
 * Handles every inbound message on a Netty channel, which may carry either a WebSocket connection
 * or plain socket data. For an HTTP upgrade request, it parses a key query parameter, binds the
 * key to the channel's remote address, completes the handshake and then sends an init message plus
 * any offline messages. Later text frames are JSON requests whose type names a Spring bean
 * implementing ReadRequest. On activation the connection count is capped through the SocketManager
 * singleton, on deactivation the bound keys are released, and idle events may close the channel.
 * Any failure replies with an error message and closes the channel.
 */
package com.dorvilin.sds.websocket.linstener;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.em.SocketJarExp;
import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.entity.websocket.WebSocketInitCheckResult;
import com.dorvilin.sds.entity.websocket.WebSocketPutKeyResult;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.util.SDSConstant;
import com.dorvilin.sds.util.SocketSendUtils;
import com.dorvilin.sds.websocket.ReadRequest;
import com.dorvilin.sds.websocket.WebSocketHandlerEvent;
import com.dorvilin.sds.websocket.async.WebSocketExecuteService;
import com.dorvilin.sds.websocket.config.SocketManager;
import com.dorvilin.sds.websocket.config.WebSocketConfig;
import com.dorvilin.sds.websocket.service.SocketService;
import com.ysscale.framework.exception.BusinessException;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.exception.SystemException;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.SpringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Marked sharable, so one Spring-managed instance serves all channels; per-channel data must live
 * in channel attributes, not in fields.
 */
@Component
@ChannelHandler.Sharable
public class WebSocketHandler extends SimpleChannelInboundHandler<Object> {

    private static final Logger log= LoggerFactory.getLogger(WebSocketHandler.class);

    /**
     * Per-channel slot for the handshaker created during the upgrade; it is read again when a
     * close frame arrives so the close goes through the same handshaker.
     */
    private static final AttributeKey<WebSocketServerHandshaker> HANDSHAKER = AttributeKey.valueOf(WebSocketHandler.class, "handshaker");

    @Autowired
    private WebSocketHandlerEvent webSocketHandlerEvent;

    @Autowired
    private SocketService socketService;

    @Autowired
    private WebSocketExecuteService webSocketExecuteService;

    @Autowired
    private WebSocketConfig webSocketConfig;

    /**
     * Handler used for heartbeat requests when no bean is registered under the heart type name.
     */
    @Autowired
    @Qualifier(value = SDSConstant.DEFAULT_HEART)
    private ReadRequest heatRequest;

    /**
     * 监听消息，按消息类型分发处理
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {

        // Dispatch by runtime type: the HTTP upgrade request first, then WebSocket frames, and
        // anything else goes to the raw byte path.
        if (msg instanceof FullHttpRequest) {
            log.debug("FullHttpRequest......");
            this.handleHttpRequest(ctx, (FullHttpRequest) msg);
        } else if (msg instanceof WebSocketFrame) {
            log.debug("WebSocketFrame......");
            this.handleWebSocketFrame(ctx, (WebSocketFrame) msg);
        } else {
            log.warn("ByteBuf......");
            // Messages that are neither HTTP requests nor WebSocket frames are read as raw bytes
            // for the plain socket path.
            this.handleByteBuf(ctx, (ByteBuf) msg);
        }

    }

    /**
     * 客户端连接会触发
     * <p>
     * 通道就绪就会触发
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        super.channelActive(ctx);
        log.debug("on connection -> {}", ctx);

        // When SocketManager reports the cap reached, the channel is closed without being added as
        // a client or raising the connection event.
        if (!SocketManager.getInstance().isAllowConnection()) {
            log.error("not allow connection -> {}, nowConnectionSize -> {}, maxConnectionSize -> {}", ctx, SocketManager.getInstance().getNowConnection(), SocketManager.getInstance().getMaxConnection());
            ctx.close();
        } else {
            // The channel is counted before the connection event fires.
            SocketManager.getInstance().addClient(ctx.channel());
            webSocketHandlerEvent.onConnectionEvent(ctx);
        }
    }

    /**
     * 客户端断开会触发
     * <p>
     * 断开的时候只会触发一次
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        super.channelInactive(ctx);
        log.debug("disconnection -> {}", ctx);
        // Keys were bound under this same remote address string in handleHttpRequest, so removing
        // by it returns the keys this channel held; whether any came back decides which
        // disconnection event runs. Netty also fires this for channels closed by the cap check in
        // channelActive.
        List<String> keys = socketService.remove(ctx.channel().remoteAddress().toString());
        if (CollectionUtils.isEmpty(keys)) {
            webSocketHandlerEvent.onDisConnectionEvent(ctx);
        } else {
            webSocketHandlerEvent.onDisConnectionEvent(ctx, keys);
        }
        // The client is dropped from SocketManager only after both events have run.
        SocketManager.getInstance().removeClient(ctx.channel());
    }


    /**
     * 判断是否在线的机制
     * <p>
     * 处理 READER_IDLE 与 WRITER_IDLE 空闲事件
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed on first and then acted on only when heartbeat checking is enabled
        // in the config.
        super.userEventTriggered(ctx, evt);
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass()) && webSocketConfig.isHasCheckHeart()) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // Reader-idle means nothing arrived from the client within the idle period; the
            // channel is closed only if noReadBreak is set.
            if (event.state() == IdleState.READER_IDLE) {
                log.debug("noReaderEvent.");
                webSocketHandlerEvent.noReaderEvent(ctx);
                if (webSocketConfig.isNoReadBreak()) {
                    ctx.close();
                }
            } else if (event.state() == IdleState.WRITER_IDLE) {
                // Writer-idle means nothing was written to the client; closing here is governed
                // separately by noWriterBreak.
                log.debug("noWriterEvent.");
                webSocketHandlerEvent.noWriterEvent(ctx);
                if (webSocketConfig.isNoWriterBreak()) {
                    ctx.close();
                }
            } else if (event.state() == IdleState.ALL_IDLE) {

            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Channel incoming = ctx.channel();
        log.error("Client: {} 异常：{}", incoming.remoteAddress(), cause.getMessage(), cause);
        // Closing is attempted only while the channel is still active.
        if (incoming.isActive()){
            ctx.close();
        }
    }

    private void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest msg) {

        // Only a successfully decoded request with an Upgrade: websocket header (any case) is
        // upgraded; anything else gets a 400 response through sendHttpResponse.
        if (msg.getDecoderResult().isSuccess() && "websocket".equalsIgnoreCase((msg.headers().get("Upgrade")))) {
            String uri = msg.uri();

            WebSocketSend send = null;

            List<WebSocketSend> caches = null;
            try {
                // With no query string or no name=value pairs, no key is bound and send stays
                // null, so the handshake completes with no init message.
                if (uri.contains("?")) {
                    String paramStr = uri.substring(uri.indexOf("?") + 1);
                    if (StringUtils.isNotBlank(paramStr)) {
                        // Example: /ws?key=a,b&x=1 yields params {key=a,b, x=1}; pairs without '='
                        // are dropped, values are taken verbatim, and a repeated name keeps its
                        // last value.
                        String[] paramArr = paramStr.split("&");
                        if (paramArr != null && paramArr.length > 0) {
                            Map<String, String> params = new HashMap<String, String>();
                            for (String paramKV : paramArr) {
                                int index = paramKV.indexOf("=");
                                if (index != -1) {
                                    params.put(paramKV.substring(0, index), paramKV.substring(index + 1));
                                }
                            }

                            if (!params.isEmpty()) {
                                String key = params.get("key");
                                // Once any parameter exists, key becomes mandatory; a blank key
                                // aborts before the handshake.
                                if (StringUtils.isBlank(key)){
                                    throw new BusinessException(SocketJarExp.客户端标识不存在.getCode()+"", SocketJarExp.客户端标识不存在.getMsg());
                                }
                                // The event may supply the init message; if it returns null an
                                // empty one is used, and in both cases type and key are
                                // overwritten.
                                send = webSocketHandlerEvent.onInitConnection(ctx, params);
                                if (Objects.isNull(send)) {
                                    send = new WebSocketSend();
                                }
                                send.setType(SDSConstant.CONNECTION_INIT);
                                send.setKey(key);

                                // isSelf means the event took over key binding and offline-message
                                // lookup. Otherwise the service binds each comma-separated key to
                                // this remote address and fetches their offline messages; for
                                // example, key=a,b binds both a and b.
                                WebSocketPutKeyResult putKeyResult = webSocketHandlerEvent.onInitPutKey(ctx,key);

                                if (!putKeyResult.isSelf()) {
                                    String[] keyArr = key.split(",");
                                    socketService.putKey(ctx.channel().remoteAddress().toString(), keyArr);
                                    caches = socketService.getOfflineMessage(keyArr);
                                }else{
                                    caches = putKeyResult.getOffData();
                                }
                            }
                        }
                    }
                }
            }catch (CommonException e){
                // Init failures are reported to the client and the channel is closed before any
                // handshake, so no upgrade response is ever written.
                log.error("CommonException 初始化业务异常：{}",e.getMsg(),e);
                SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(Integer.valueOf(e.code()),e.getMsg()));
                ctx.close();
                return;
            }catch (GeneralException e){
                log.error("GeneralException 初始化业务异常：{}",e.getMsg(),e);
                SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(e.getCode(),e.getMsg()));
                ctx.close();
                return;
            }catch (Exception e){
                log.error("Exception 初始化业务异常：{}",e.getMessage(),e);
                SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(SocketJarExp.系统异常.getCode(),SocketJarExp.系统异常.getMsg()));
                ctx.close();
                return;
            }
            // The handshaker is chosen from the request's WebSocket version; the null argument
            // allows no subprotocols and false disables extensions.
            WebSocketServerHandshakerFactory wsFactory = new WebSocketServerHandshakerFactory("ws:/" + ctx.channel() + "/websocket", null, false);
            WebSocketServerHandshaker handshaker = wsFactory.newHandshaker(msg);
            // Stored on the channel so handleWebSocketFrame can complete a close handshake later.
            ctx.channel().attr(HANDSHAKER).set(handshaker);
            if (handshaker == null) {
                // When no handshaker matches the client's version, Netty writes its
                // unsupported-version response instead of upgrading.
                WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
            } else {
                handshaker.handshake(ctx.channel(), msg);
            }

            // The init message is written after the handshake so it travels over the upgraded
            // connection, followed by each cached offline message in list order; a null cache list
            // sends nothing.
            if (Objects.nonNull(send))
                SocketSendUtils.sendMsg(ctx,send.toJSON());

            Optional.ofNullable(caches)
                    .orElse(Collections.emptyList())
                    .stream()
                    .forEach(cache->SocketSendUtils.sendMsg(ctx,cache.toJSON()));

        } else {
            // Non-upgrade or undecodable requests are answered with 400, which also closes the
            // connection.
            this.sendHttpResponse(ctx, msg, new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST));
        }
    }

    private void handleWebSocketFrame(ChannelHandlerContext ctx, WebSocketFrame frame) throws Exception {
        // Declared outside the try so error replies can attach the request; it is still null if
        // parsing fails.
        WebSocketAccept accept = null;
        try {
            if (frame instanceof CloseWebSocketFrame) {
                log.debug("CloseWebSocketFrame:{}", frame);
                // SimpleChannelInboundHandler releases the frame after channelRead0 returns, so
                // retain keeps it alive for the handshaker's asynchronous close reply.
                ctx.channel().attr(HANDSHAKER).get().close(ctx.channel(), (CloseWebSocketFrame) frame.retain());
                return;
            }

            if (frame instanceof PingWebSocketFrame) {
                log.debug("PingWebSocketFrame:{}", frame);
                // The ping payload is retained for the same reason, because the pong reuses its
                // buffer.
                ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
                return;
            }

            if (frame instanceof PongWebSocketFrame) {
                log.debug("PongWebSocketFrame:{}", frame.content().retain());
                frame.release();
                return;
            }

            // Binary and continuation frames fail here and end in the system-error reply and a
            // close.
            if (!(frame instanceof TextWebSocketFrame)) {
                throw new Exception("仅支持文本格式");
            }

            TextWebSocketFrame msg = (TextWebSocketFrame)frame;
            log.debug("TextWebSocketFrame ：{}", msg.text());
            // The text must parse to a WebSocketAccept with a non-blank type and key; each miss
            // raises the packet-parse error.
            accept = JSONUtils.jsonToPojo(msg.text(),WebSocketAccept.class);
            if (Objects.isNull(accept))
                throw new SystemException(SocketJarExp.数据包解析异常.getCode()+"",SocketJarExp.数据包解析异常.getMsg());

            if (StringUtils.isBlank(accept.getType())){
                throw new SystemException(SocketJarExp.数据包解析异常.getCode()+"","type is null");
            }

            if (StringUtils.isBlank(accept.getKey())){
                throw new SystemException(SocketJarExp.数据包解析异常.getCode()+"","key is null");
            }

            // If the event handles the check (isSelf), its result decides; otherwise
            // SocketService.initCheck decides from this remote address and the key.
            WebSocketInitCheckResult initCheckResult = webSocketHandlerEvent.initCheck(ctx, accept.getKey());
            if (initCheckResult.isSelf()){
                if (!initCheckResult.isResult()) {
                    throw new BusinessException(SocketJarExp.业务实现异常.getCode()+"","key invalid");
                }
            }else{
                if (!socketService.initCheck(ctx.channel().remoteAddress().toString(), accept.getKey())) {
                    throw new BusinessException(SocketJarExp.业务实现异常.getCode()+"","key invalid");
                }
            }

            Object bean = null;
            // The type is used as a Spring bean name; lookup failures are swallowed and leave bean
            // null.
            try {
                 bean = SpringUtil.getBean(accept.getType());
            }catch (Exception e){
                log.debug("{}-业务实现类[{}]未发现",accept.getKey(),accept.getType());
            }

            log.debug("Websocket [{}] 接受到数据：{}",accept.getType(),msg.text());
            // A registered bean takes precedence; only when none exists and the type equals the
            // heart constant does heatRequest answer inline.
            if (bean == null && SDSConstant.HEART.equals(accept.getType())){
                SocketSendUtils.sendMsg(ctx,heatRequest.onReadConnection(ctx,accept).toJSON());
                return;
            }
            if (Objects.isNull(bean))
                throw new BusinessException(SocketJarExp.未找到业务实现.getCode()+"",SocketJarExp.未找到业务实现.getMsg());

            // The bean must implement ReadRequest; execution is handed to WebSocketExecuteService
            // with the channel context and the parsed request.
            webSocketExecuteService.execute(ctx,(ReadRequest)bean,accept);
        }catch (CommonException e){
            // Each failure path sends an error reply, attaching accept where the exception type
            // allows, and then closes the channel.
            log.error("WebSocket CommonException {} 业务异常：{}", JSONUtils.objectToJson(frame),e.getMsg(),e);
            SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(accept,Integer.valueOf(e.code()),e.getMsg()));
            ctx.close();
        }catch (GeneralException e){
            log.error("WebSocket GeneralException 业务异常：{}",e.getMsg(),e);
            SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(e.getCode(),e.getMsg()));
            ctx.close();
        }catch (Exception e){
            log.error("WebSocket {} 系统异常：{}", JSONUtils.objectToJson(frame),e.getMessage(),e);
            SocketSendUtils.sendMsg(ctx,WebSocketSend.exp(accept,SocketJarExp.系统异常.getCode(),SocketJarExp.系统异常.getMsg()));
            ctx.close();
        }
    }

    private void handleByteBuf(ChannelHandlerContext ctx,ByteBuf msg) throws CommonException {
        // Raw bytes are decoded as UTF-8 and trimmed before the event handles them, so ping
        // followed by CRLF arrives as ping.
        String socketInfo = msg.toString(CharsetUtil.UTF_8).trim();
        webSocketHandlerEvent.handleSimpleSocketReq(ctx,socketInfo);
    }


    private void sendHttpResponse(ChannelHandlerContext ctx, FullHttpRequest req, DefaultFullHttpResponse res) {
        // Non-200 responses carry their status text as the body, for example 400 Bad Request.
        if (res.getStatus().code() != 200) {
            ByteBuf buf = Unpooled.copiedBuffer(res.getStatus().toString(), CharsetUtil.UTF_8);
            res.content().writeBytes(buf);
            buf.release();
        }

        ChannelFuture f = ctx.channel().writeAndFlush(res);
        // The channel is closed after the write unless the request is keep-alive and the status is
        // 200, so every 400 from handleHttpRequest closes the connection.
        if (!HttpHeaders.isKeepAlive(req) || res.getStatus().code() != 200) {
            f.addListener(ChannelFutureListener.CLOSE);
        }
    }


}
