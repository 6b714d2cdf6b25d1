/*
 * Runs the MQ configuration without a web server against a JDK HttpServer that the
 * @DynamicPropertySource method starts on a random port, so its address is known before the
 * delivery and websocket discovery URIs are registered. The server records each request's raw
 * query and body by path in received and answers from ANSWERS, or true for any other path. The
 * single test first checks that every client reaches its path and reads the answer, then stops the
 * server and expects the fallback values.
 */
package com.dorvilin.sds.mq;

import com.dorvilin.sds.consensus.entity.socket.SocketSend;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.websocket.BatchWebSocketSend;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.mq.client.DeliveryClient;
import com.dorvilin.sds.mq.client.SocketClient;
import com.dorvilin.sds.mq.client.WebSocketClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.*;

/** 006's clients reach a delivery/WebSocket server and fall back when it is down. */
@SpringBootTest(classes = MqClientsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
        properties = {"feign.circuitbreaker.enabled=true", "resilience4j.timelimiter.configs.default.timeout-duration=10s"})
class MqClientsTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(SDSMQConfiguration.class)
    static class App {
    }

    // Canned JSON per path; the field names match the entity properties the clients read, such as
    // isState and isSendRes.
    static final Map<String, String> ANSWERS = Map.of(
            "/online/checks", "[{\"mac\":\"K1\",\"state\":true}]",
            "/online/breakSockets", "[{\"key\":\"K1\",\"breakRes\":true}]",
            "/websocket/getWebServer", "{\"serverId\":\"ws-1\",\"ip\":\"127.0.0.1\",\"port\":9000}",
            "/websocket/batchSendMsg", "[{\"key\":\"K1\",\"sendRes\":true},{\"key\":\"K2\",\"sendRes\":false}]");
    // Keeps only the latest request per path, as query, a space, then body; a request without a
    // query is stored as "null " followed by its body.
    static final Map<String, String> received = new ConcurrentHashMap<>();
    static HttpServer server;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system choose; the server starts here so it is listening before the
        // context resolves the URIs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            received.put(path, ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Each answer is 200 with a JSON content type and an exact length; ex.close ends the
            // exchange.
            byte[] answer = ANSWERS.getOrDefault(path, "true").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        String uri = "http://127.0.0.1:" + server.getAddress().getPort();
        registry.add("spring.cloud.discovery.client.simple.instances.delivery[0].uri", () -> uri);
        registry.add("spring.cloud.discovery.client.simple.instances.websocket[0].uri", () -> uri);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Autowired
    DeliveryClient deliveryClient;
    @Autowired
    WebSocketClient webSocketClient;
    @Autowired
    SocketClient socketClient;

    @Test
    void clientsReachTheServerAndFallBackWhenItIsDown() {
        assertTrue(deliveryClient.check("K1"));
        // check sends the key as a query parameter with an empty body, hence the trailing space.
        assertEquals("key=K1 ", received.get("/online/check"));
        assertTrue(socketClient.sendCmd(new SendCmd("K1", "A1B2")));
        assertTrue(received.get("/delivery/sendCmd").contains("\"cmd\":\"A1B2\""));
        assertTrue(deliveryClient.checks("K1").get(0).isState());
        assertEquals("K1", deliveryClient.breakSockets("K1").get(0).getKey());
        assertEquals("ws-1", webSocketClient.getWebServer().getServerId());
        WebSocketSend send = new WebSocketSend("MSG");
        send.setKey("K1");
        assertTrue(webSocketClient.sendMsg(send));
        assertTrue(received.get("/websocket/sendMsg").contains("\"key\":\"K1\""));
        BatchWebSocketSend batch = new BatchWebSocketSend();
        batch.setKeys("K1,K2");
        assertFalse(webSocketClient.batchSendMsg(batch).get(1).isSendRes());
        // socketSend takes host:port directly, here the same stub server.
        assertTrue(socketClient.socketSend("127.0.0.1:" + server.getAddress().getPort(), new SocketSend("K1", "U1", "A1")));
        assertTrue(received.get("/socket/sendSocketCmd").contains("\"uniqueKey\":\"U1\""));

        // With the server gone, every remaining call fails to connect and the same client beans
        // answer false, an empty list or null.
        server.stop(0);
        assertFalse(deliveryClient.check("K1"));
        assertFalse(socketClient.sendCmd(new SendCmd("K1", "A1B2")));
        assertTrue(deliveryClient.breakSockets("K1").isEmpty());
        assertNull(webSocketClient.getWebServer());
        assertFalse(webSocketClient.sendMsg(send));
    }
}
