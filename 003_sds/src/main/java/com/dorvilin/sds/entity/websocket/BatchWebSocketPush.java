package com.dorvilin.sds.entity.websocket;

/**
 * 批量推送消息
 */
public class BatchWebSocketPush extends BatchWebSocketSend {
}
