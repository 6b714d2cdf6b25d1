/*
 * String keys, separators and URL templates for the WebSocket side; each URL template takes its
 * target through the %s placeholder when formatted.
 */
package com.dorvilin.sds.util;

/**
 * 常量
 */
public interface WebSocketConstant {

    String WSK_KEY = "-Key";
    String WSK_PIPELINE = "-PN";
    String WSK_SERVER = "-SR";

    String PIPELINE_SPLIT = "#";

    /**
     * 发送消息
     */
    String SEND_MSG_URL = "http://%s/websocket/sendMsg";

    /**
     * 断开
     */
    String BREAK_WEB_SOCKET = "http://%s/websocket/breakWebSocket";
    String BREAK_WEB_SOCKETS = "http://%s/websocket/breakWebSockets";

    String MESSAGE = "-MESSAGE";

    /**
     * 抽象处理器
     */
    String ABSTRACT_HANDLER = "abstract";

    String TOKEN = "token";

    /**
     * token参数 版本
     */
    String TOKEN_VERSION = "tv";

    String KEY = "key";

    /**
     * connection key 分割符
     */
    String KEY_SPLIT = "$";

    /**
     * Regex-escaped form of KEY_SPLIT for String.split, where a bare "$" would match the end of
     * input instead of the character.
     */
    String KEY_SPLIT1 = "\\$";

    String WEB_WEBSOCKET = "W";
    String C_WEBSOCKET = "C";
    String V_WEBSOCKET = "V";
}
