/*
 * Lists the kinds of WebSocket client keys, each with a short key string and a description, and
 * turns a key string back into its constant.
 */
package com.dorvilin.sds.em;

import org.apache.commons.lang3.StringUtils;

/**
 * @Desc WebSocket 连接设备Key
 */
public enum WebSocketLink {

    WEB("W","前端Web开发 Key"),
    C("C","上位机软件开发 Key"),
    VPS("V","第三方接口开发 Key"),
    WEB_APP("WA","前端Web_App开发 Key"),
    WEB_PC("WP","前端Web_PC开发 Key"),
    Server("S","内部服务器连接");

    private String key ;
    private String description ;
    WebSocketLink(String key , String description){
        this.key = key ;
        this.description = description ;
    }
    /* 通过key值，获取enum对象*/
    public static WebSocketLink key(String key){
        // A null or blank key, or one matching no constant exactly and case-sensitively, falls
        // back to WEB: "WA" gives WEB_APP, but "wa" gives WEB.
        if (StringUtils.isNotBlank(key)){
            for (WebSocketLink webSocketLink : WebSocketLink.values()) {
                if (key.equals(webSocketLink.key))
                    return webSocketLink;
            }
        }
        return WebSocketLink.WEB;
    }
    public String getKey() {
        return key;
    }
    public String getDescription() {
        return description;
    }
}
