/*
 * Starts a Spring Boot context on a fixed free port in which the controller Served plays the
 * delivery and WebSocket services, so the injected DeliveryClient, WebSocketClient and
 * SocketClient send real HTTP requests back into the same process. The discovery properties point
 * the delivery and websocket service names at that port, so each client call reaches a Served
 * handler, which records it in got or updates the shared models map. The tests compare the
 * clients' return values with what the handlers answer and look in got for the requests that
 * arrived. The last test starts a second context without a web server, aimed at a port nothing
 * listens on, and expects the clients' fallback values.
 */
package com.dorvilin.sds.client;

import com.alibaba.fastjson.JSON;
import com.dorvilin.sds.SDSClientConfiguration;
import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.SocketCallback;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SocketModel;
import com.dorvilin.sds.entity.websocket.*;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.bind.annotation.*;

import static org.junit.jupiter.api.Assertions.*;

/** DeliveryClient, WebSocketClient and SocketClient against a real HTTP server (Served, on PORT). */
@SpringBootTest(classes = ClientsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"feign.circuitbreaker.enabled=true", "spring.cloud.circuitbreaker.resilience4j.disable-thread-pool=true",
                "server.address=127.0.0.1"})
class ClientsTest {

    // Chosen once when the class loads, before any context starts, so server.port and both
    // discovery URIs registered in services name the same port.
    static final int PORT = freePort();

    // Configuration shared by the test context and by the second context that
    // servicesDownAnswerWithTheFallbacks starts by hand.
    @Configuration
    @EnableAutoConfiguration
    @Import(SDSClientConfiguration.class)
    static class App {
    }

    /** Serves the delivery paths and the paths of 009's WebSocketController, recording what it gets. */
    @RestController
    static class Served {
        /**
         * Keyed by SocketModel.getKey(): add answers true only when the key was absent, check and
         * checks read the map, and breaks removes entries, so the state built by one call is seen
         * by the following calls.
         */
        final Map<String, SocketModel> models = new ConcurrentHashMap<>();
        /**
         * One line per request in arrival order, such as "register S1"; a copy-on-write list lets
         * request threads append while a test reads. List.add on it returns true, so every handler
         * that answers with got.add answers true.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @PostMapping("/online/register")
        boolean register(@RequestParam String serverId) { return got.add("register " + serverId); }
        @PostMapping("/online/addSocketModel")
        boolean add(@RequestBody SocketModel m) { return models.put(m.getKey(), m) == null; }
        @PostMapping("/online/check")
        boolean check(@RequestParam String key) { return models.containsKey(key); }
        @PostMapping("/online/checks")
        List<DeviceCheck> checks(@RequestParam String keys) {
            // keys is one comma-separated string: "K1,K2" gives two DeviceCheck entries in that
            // order, each true only if the key is in models.
            return Arrays.stream(keys.split(",")).map(k -> new DeviceCheck(k, models.containsKey(k))).collect(Collectors.toList());
        }
        @PostMapping("/online/breakSockets")
        List<BreakModel> breaks(@RequestParam String keys) {
            // Removes while it answers: with only K1 stored, "K1,K2" gives K1 true and K2 false,
            // and K1 is gone for later checks.
            return Arrays.stream(keys.split(",")).map(k -> new BreakModel(k, models.remove(k) != null)).collect(Collectors.toList());
        }
        /**
         * An unknown key gives null, which the first test expects again after K1 has been broken.
         */
        @PostMapping("/delivery/getServerByKey")
        SocketModel server(@RequestParam String key) { return models.get(key); }

        @GetMapping("/websocket/getWebServer")
        ServerWebSocket webServer() { return new ServerWebSocket("W1", "127.0.0.1", 9000, 1, 10, 30); }
        @GetMapping("/websocket/checkWebSocket")
        boolean checkWs(@RequestParam("key") String key) { return got.add("checkWebSocket " + key); }
        @GetMapping("/websocket/checkWebSockets")
        List<WebSocketState> checkWss(@RequestParam("keys") List<String> keys) {
            return keys.stream().map(k -> new WebSocketState(k, true)).collect(Collectors.toList());
        }
        @GetMapping("/websocket/breakWebSocket")
        boolean breakWs(@RequestParam("key") String key) { return got.add("breakWebSocket " + key); }
        @GetMapping("/websocket/breakWebSockets")
        List<BreakModel> breakWss(@RequestParam("keys") List<String> keys) {
            return keys.stream().map(k -> new BreakModel(k, true)).collect(Collectors.toList());
        }
        @PostMapping("/websocket/sendMsg")
        boolean send(@RequestBody WebSocketSend s) { return got.add("sendMsg " + s.getKey() + " " + s.getSend()); }
        @PostMapping("/websocket/pushMsg")
        boolean push(@RequestBody WebSocketPush p) { return got.add("pushMsg " + p.getKey() + " " + p.getTitle()); }
        @PostMapping("/websocket/batchSendMsg")
        List<BatchWebSocketSendRes> batch(@RequestBody BatchWebSocketSend s) {
            // Every key except the literal "off" counts as sent, so "A,off" gives A true and off
            // false.
            return Arrays.stream(s.getKeys().split(",")).map(k -> new BatchWebSocketSendRes(k, !k.equals("off"))).collect(Collectors.toList());
        }
        @PostMapping("/websocket/batchPushMsg")
        List<BatchWebSocketSendRes> batchPush(@RequestBody BatchWebSocketPush p) { return batch(p); }
        @PostMapping("/socket/callback")
        boolean callback(@RequestHeader("Content-Type") String type, @RequestBody String body) { return got.add(type + " " + body); }
    }

    // Runs before the context starts: server.port and the simple-discovery instances for delivery
    // and websocket all resolve to PORT, so the clients that use those service names land on
    // Served.
    @DynamicPropertySource
    static void services(DynamicPropertyRegistry r) {
        r.add("server.port", () -> PORT);
        r.add("spring.cloud.discovery.client.simple.instances.delivery[0].uri", () -> "http://127.0.0.1:" + PORT);
        r.add("spring.cloud.discovery.client.simple.instances.websocket[0].uri", () -> "http://127.0.0.1:" + PORT);
    }

    @Autowired DeliveryClient delivery;
    @Autowired WebSocketClient webSocket;
    @Autowired SocketClient socket;
    @Autowired Served served;

    @Test
    void deliveryClientCarriesTheServersAnswers() {
        // The order matters: K1 is added, then checked and looked up, then removed by
        // breakSockets, after which check and getServerByKey must see it gone.
        assertTrue(delivery.register("S1"));
        assertTrue(delivery.addSocketModel(new SocketModel("K1", "U1", "S1")));
        assertTrue(delivery.check("K1"));
        assertFalse(delivery.check("K2"));
        assertEquals("S1", delivery.getServerByKey("K1").getModelName());
        assertEquals(List.of(new DeviceCheck("K1", true), new DeviceCheck("K2", false)), delivery.checks("K1,K2"));
        assertEquals(List.of(new BreakModel("K1", true), new BreakModel("K2", false)), delivery.breakSockets("K1,K2"));
        assertFalse(delivery.check("K1"));
        assertNull(delivery.getServerByKey("K1"));
        assertTrue(served.got.contains("register S1"));
    }

    @Test
    void webSocketClientUsesThePathsOf009() {
        assertEquals("W1", webSocket.getWebServer().getServerId());
        assertTrue(webSocket.checkWebSocket("A"));
        assertTrue(webSocket.breakWebSocket("A"));
        // The answers keep the order of the keys sent, so the lists compare equal element by
        // element.
        assertEquals(List.of(new WebSocketState("A", true), new WebSocketState("B", true)), webSocket.checkWebSockets(List.of("A", "B")));
        assertEquals(List.of(new BreakModel("A", true), new BreakModel("B", true)), webSocket.breakWebSockets(List.of("A", "B")));
        WebSocketSend send = new WebSocketSend("T");
        send.setKey("A");
        send.setSend("hi");
        assertTrue(webSocket.sendMsg(send));
        WebSocketPush push = new WebSocketPush("T");
        push.setKey("B");
        push.setTitle("title");
        assertTrue(webSocket.pushMsg(push));
        // One BatchWebSocketPush is used for both batch calls, since it is also a
        // BatchWebSocketSend.
        BatchWebSocketPush batch = new BatchWebSocketPush();
        batch.setKeys("A,off");
        List<BatchWebSocketSendRes> res = List.of(new BatchWebSocketSendRes("A", true), new BatchWebSocketSendRes("off", false));
        assertEquals(res, webSocket.batchSendMsg(batch));
        assertEquals(res, webSocket.batchPushMsg(batch));
        // containsAll rather than an exact list, because got also holds the entries of the other
        // tests run against the same bean.
        assertTrue(served.got.containsAll(List.of("checkWebSocket A", "breakWebSocket A", "sendMsg A hi", "pushMsg B title")));
    }

    @Test
    void socketClientPostsToTheServerItNames() {
        SocketCallback callback = new SocketCallback();
        callback.setKey("K1");
        callback.setService("heart");
        callback.setBody("{\"a\":1}");
        // SocketClient takes the target host:port with each call instead of a discovered service;
        // here it is this test's own server.
        String server = "127.0.0.1:" + PORT;
        assertTrue(socket.callBack(server, callback));
        // Takes the newest entry, which is this callback as long as no other request arrives in
        // between.
        String got = served.got.get(served.got.size() - 1);
        assertTrue(got.startsWith("application/json"), got);
        // Drops the content type and the space, then parses the JSON back, so the assertion relies
        // on SocketCallback's equals.
        assertEquals(callback, JSON.parseObject(got.substring(got.indexOf(' ') + 1), SocketCallback.class));

        WebSocketSend send = new WebSocketSend("T");
        send.setKey("A");
        send.setSend("hello");
        assertTrue(socket.webSocketSend(server, send));
        assertTrue(served.got.contains("sendMsg A hello"));
        BatchWebSocketSend batch = new BatchWebSocketSend();
        batch.setKeys("A,off");
        // The same "off" rule as in Served.batch: A true, off false.
        assertEquals(List.of(new BatchWebSocketSendRes("A", true), new BatchWebSocketSendRes("off", false)), socket.webSocketBatchSend(server, batch));
    }

    @Test
    void servicesDownAnswerWithTheFallbacks() {
        // A port from freePort with no server started on it, so every request is refused and the
        // clients have to fall back.
        String down = "http://127.0.0.1:" + freePort();
        // A separate non-web context with its own discovery URIs; the circuit-breaker settings are
        // passed again as arguments because the @SpringBootTest properties don't reach it, and
        // try-with-resources closes it afterwards.
        try (ConfigurableApplicationContext ctx = new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).run(
                "--feign.circuitbreaker.enabled=true", "--spring.cloud.circuitbreaker.resilience4j.disable-thread-pool=true",
                "--spring.cloud.discovery.client.simple.instances.delivery[0].uri=" + down,
                "--spring.cloud.discovery.client.simple.instances.websocket[0].uri=" + down)) {
            DeliveryClient client = ctx.getBean(DeliveryClient.class);
            // The fallbacks answer false for checks, an empty list for breakSockets and null for
            // getServerByKey.
            assertFalse(client.check("K1"));
            assertEquals(List.of(), client.breakSockets("K1"));
            assertNull(client.getServerByKey("K1"));
            assertFalse(ctx.getBean(WebSocketClient.class).checkWebSocket("K1"));
        }
    }

    // Port 0 lets the system pick a free port; the socket is closed before the number is returned,
    // and any failure becomes an unchecked exception so it can initialise the static PORT.
    static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
