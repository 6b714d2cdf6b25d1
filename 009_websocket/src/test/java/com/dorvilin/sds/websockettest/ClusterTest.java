/*
 * Starts two 009 servers, a and b, once for the class, both using the run's Redis key prefix, and
 * tests the REST endpoints against them. Several tests ask one server about, send to or break
 * clients held by the other. Every client a test opens goes through the local connect wrapper and
 * is aborted after that test. The servers are stopped, and the run's Redis keys deleted, only
 * after all tests have run.
 */
package com.dorvilin.sds.websockettest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.websocket.config.WebSocketConfig;
import com.dorvilin.sds.websocket.linstener.WebSocketServerChannelInitializer;
import com.dorvilin.sds.websocket.service.impl.InitServiceImpl;

import java.net.Socket;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import static com.dorvilin.sds.websockettest.Servers.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Two servers over one Redis; clients with the JDK WebSocket client, REST with the JDK HTTP client.
 */
@ExtendWith(OutputCaptureExtension.class)
class ClusterTest {

    /**
     * Shared by every test; each start picks its own free web and Netty ports.
     */
    static ConfigurableApplicationContext a;
    static ConfigurableApplicationContext b;

    /**
     * JUnit makes a new instance for each test method by default, so this list holds only the
     * current test's clients.
     */
    final List<Client> clients = new ArrayList<>();

    @BeforeAll
    static void startServers() throws Exception {
        a = start();
        b = start();
    }

    @AfterAll
    static void stopServers() {
        stop(a);
        stop(b);
    }

    @AfterEach
    void closeClients() {
        // Aborting drops the TCP connections without a close handshake; the servers have to notice
        // that on their own.
        clients.forEach(Client::abort);
    }

    Client connect(ConfigurableApplicationContext server, String keys) throws Exception {
        Client client = Servers.connect(server, keys);
        clients.add(client);
        return client;
    }

    // CONN_INIT on connect, HEART answered, bad frames answered with an error and closed
    @Test
    void connectHeartAndFrameErrors() throws Exception {
        // One connection registers both keys as a comma-separated list, and a heartbeat for either
        // key is answered.
        Client client = connect(a, "K1,K2");
        JSONObject heart = client.ask("{\"type\":\"HEART\",\"key\":\"K2\"}");
        assertEquals("SUCCESS", heart.getString("send"));
        assertEquals(2000, heart.getIntValue("code"));

        String[][] errors = {
                {"E1", "{\"key\":\"E1\"}", "3004"},                   // no type
                {"E2", "{\"type\":\"NO_SUCH\",\"key\":\"E2\"}", "3002"}, // unknown type
                {"E3", "{\"type\":\"HEART\",\"key\":\"K1\"}", "3003"},   // key not registered on this connection
        };
        for (String[] error : errors) {
            Client bad = connect(a, error[0]);
            // Each bad frame is answered with its code, then its connection closes, which
            // awaitOffline confirms before the next row.
            assertEquals(Integer.parseInt(error[2]), bad.ask(error[1]).getIntValue("code"), error[1]);
            awaitOffline(a, error[0]);
        }
        // The failures on other connections left this one working.
        assertEquals("SUCCESS", client.ask("{\"type\":\"HEART\",\"key\":\"K1\"}").getString("send"));

        // an upgrade of an unsupported version on another connection leaves this one's close handshake alone
        try (Socket old = new Socket("127.0.0.1", nettyPort(a))) {
            old.getOutputStream().write(("GET /websocket HTTP/1.1\r\nHost: localhost\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 99\r\n\r\n").getBytes());
            assertEquals("HTTP/1.1 426", new String(old.getInputStream().readNBytes(12)));
        }
        client.socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
        // The server answered the close frame with code 1000.
        assertEquals(WebSocket.NORMAL_CLOSURE, client.closed.get(5, TimeUnit.SECONDS));
    }

    // a Netty port that is taken is reported as a start error
    @Test
    void busyNettyPortIsLoggedAsAStartError(CapturedOutput output) {
        // server a holds its nettyPort already
        InitServiceImpl second = new InitServiceImpl();
        // Both beans come from server a, so second tries to bind a's Netty port.
        ReflectionTestUtils.setField(second, "webSocketConfig", a.getBean(WebSocketConfig.class));
        ReflectionTestUtils.setField(second, "webSocketServerChannelInitializer", a.getBean(WebSocketServerChannelInitializer.class));
        second.start();
        second.close();
        // The test requires start to return normally and print this message when the bind fails.
        assertTrue(output.getOut().contains("NIO Start error"));
    }

    // online checks and this server's pipelines
    @Test
    void checksAndPipelines() throws Exception {
        connect(a, "C1");
        assertEquals("true", get(a, "checkWebSocket?key=C1"));
        assertEquals("false", get(a, "checkWebSocket?key=NOPE"));
        // Server b reports C1, held only by a, as online; the results follow the order of the keys
        // given.
        JSONArray states = JSON.parseArray(get(b, "checkWebSockets?keys=C1,NOPE"));
        assertTrue(states.getJSONObject(0).getBooleanValue("state"));
        assertFalse(states.getJSONObject(1).getBooleanValue("state"));

        // The pipeline listing shows only the connections of the server asked.
        assertTrue(get(a, "getWebServerPipeline").contains("\"key\":\"C1\""));
        assertFalse(get(b, "getWebServerPipeline").contains("\"key\":\"C1\""));
        // getWebServer reports the port that start chose for Netty.
        assertEquals(nettyPort(a), JSON.parseObject(get(a, "getWebServer")).getIntValue("port"));
    }

    // send to an online key, keep for an offline key with timeLive (minutes, or for ever when 0), batch
    @Test
    void sendOfflineAndBatch() throws Exception {
        Client client = connect(a, "S1");
        assertEquals("true", post(a, "sendMsg", "{\"key\":\"S1\",\"type\":\"T\",\"send\":\"hello\"}"));
        assertEquals("hello", client.next().getString("send"));

        // One result per key, in the order given: S1 is online and gets true, S2 has no connection
        // and gets false.
        JSONArray res = JSON.parseArray(post(a, "batchPushMsg", "{\"keys\":\"S1,S2\",\"type\":\"B\",\"send\":\"all\"}"));
        assertEquals("S1", res.getJSONObject(0).getString("key"));
        assertTrue(res.getJSONObject(0).getBooleanValue("sendRes"));
        assertFalse(res.getJSONObject(1).getBooleanValue("sendRes"));
        assertEquals("all", client.next().getString("send"));

        // Both sends answer true although no connection holds S2 or S3, since the messages are
        // kept.
        assertEquals("true", post(a, "sendMsg", "{\"key\":\"S2\",\"type\":\"T\",\"send\":\"later\",\"timeLive\":5}"));
        assertEquals("true", post(a, "pushMsg", "{\"key\":\"S3\",\"type\":\"T\",\"send\":\"kept\",\"timeLive\":0}"));
        // Kept messages posted to server a arrive after CONN_INIT at b's client, in the order they
        // were sent.
        Client later = connect(b, "S2,S3");
        assertEquals("later", later.next().getString("send"));
        assertEquals("kept", later.next().getString("send"));
    }

    // break closes the client's connection, which takes its keys offline
    @Test
    void breakWebSocket() throws Exception {
        connect(a, "B1");
        assertEquals("true", get(a, "breakWebSocket?key=B1"));
        awaitOffline(a, "B1");
    }

    // send and break through server a reach clients held by server b
    @Test
    void sendAndBreakAcrossServers() throws Exception {
        Client one = connect(b, "R1");
        connect(b, "R2");
        // Server a accepts a send for R1, which only b holds, and the message reaches the client.
        assertEquals("true", post(a, "sendMsg", "{\"key\":\"R1\",\"type\":\"T\",\"send\":\"via a\"}"));
        assertEquals("via a", one.next().getString("send"));

        assertEquals("true", get(a, "breakWebSocket?key=R1"));
        awaitOffline(b, "R1");
        // The batch break returns key and breakRes for each key given.
        JSONArray breaks = JSON.parseArray(get(a, "breakWebSockets?keys=R2"));
        assertEquals("R2", breaks.getJSONObject(0).getString("key"));
        assertTrue(breaks.getJSONObject(0).getBooleanValue("breakRes"));
        awaitOffline(b, "R2");
    }
}
