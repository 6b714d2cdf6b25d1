/*
 * Plain unit tests, without Spring, of how WebSocketAccept reads the link and key from a prefixed
 * string, how WebSocketKey and WebSocketState split a server-and-pipeline string, and how
 * SocketCallback parses its body into a class.
 */
package com.dorvilin.sds.entity;

import com.dorvilin.sds.em.WebSocketLink;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.websocket.WebSocketAccept;
import com.dorvilin.sds.entity.websocket.WebSocketKey;
import com.dorvilin.sds.entity.websocket.WebSocketState;
import com.dorvilin.sds.exp.SDSException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WebSocket keys and pipelines; SocketCallback.getBean.
 */
class EntityRulesTest {

    @Test
    void acceptKeyAndLink() throws SDSException {
        WebSocketAccept plain = new WebSocketAccept("K1");
        assertEquals("K1", plain.key());
        assertEquals(WebSocketLink.WEB, plain.link());

        // A prefix ending in $ picks the link and is cut from the key: "C$K2" gives C and K2, no
        // prefix gives WEB.
        WebSocketAccept c = new WebSocketAccept("C$K2");
        assertEquals("K2", c.key());
        assertEquals(WebSocketLink.C, c.link());

        WebSocketAccept vps = new WebSocketAccept("V$K3");
        assertEquals(WebSocketLink.VPS, vps.link());
        // For a V$ string the link is VPS, but key() throws SDSException instead of returning a
        // key.
        assertThrows(SDSException.class, vps::key);
    }

    @Test
    void keyAndStateSplitThePipeline() {
        // The part before # is the server and the part after it the pipeline; server_un_escape and
        // pipeline turn the - between host and port into :.
        WebSocketKey key = new WebSocketKey("K1", "127.0.0.1-8080#/127.0.0.1-50000");
        assertEquals("127.0.0.1-8080", key.server());
        assertEquals("127.0.0.1:8080", key.server_un_escape());
        assertEquals("/127.0.0.1:50000", key.pipeline());
        assertNull(new WebSocketKey("K1", null).server());

        WebSocketState online = new WebSocketState("K1", true, "127.0.0.1-8080#/127.0.0.1-50000");
        assertEquals("127.0.0.1:8080", online.server());
        assertEquals("/127.0.0.1:50000", online.pipeline());
        // An offline state gives null server and pipeline even though the string is there.
        WebSocketState offline = new WebSocketState("K1", false, "127.0.0.1-8080#/127.0.0.1-50000");
        assertNull(offline.server());
        assertNull(offline.pipeline());
    }

    @Test
    void callbackBodyParsedIntoTheClass() {
        SocketCallback callback = new SocketCallback();
        callback.setBody("{\"key\":\"K1\",\"cmd\":\"open\"}");
        SendCmd cmd = callback.getBean(SendCmd.class);
        assertEquals("K1", cmd.getKey());
        assertEquals("open", cmd.getCmd());
        // A blank body gives null instead of an exception.
        callback.setBody(" ");
        assertNull(callback.getBean(SendCmd.class));
    }
}
