/*
 * Helpers shared by ClusterTest and LimitTest. start builds a 009 Spring context on loopback with
 * a random web port, a free Netty port, local Redis and the run's key prefix. It then waits until
 * Netty accepts, counts and releases a probe connection. REST calls go to /websocket/ plus the
 * path on local.server.port, and WebSocket clients connect to the Netty port with their keys in
 * the query. Client joins split text frames into whole messages that next() takes within 15
 * seconds. stop deletes the run's Redis keys before it closes the context.
 */
package com.dorvilin.sds.websockettest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.websocket.WebSocketConfiguration;
import com.dorvilin.sds.websocket.config.SocketManager;
import com.dorvilin.sds.websocket.config.WebSocketConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starts 009 as an application does (Spring context, its Netty server, Redis on localhost) and talks to it
 * with the JDK's HTTP and WebSocket clients.
 */
class Servers {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(WebSocketConfiguration.class)
    static class App {
    }

    /** Redis key prefix (socket-save-key) of this test run */
    static final String SAVE_KEY = "SDSTEST" + System.nanoTime();

    static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Extra properties, such as LimitTest's limits, are added after the defaults below.
     */
    static ConfigurableApplicationContext start(String... properties) throws Exception {
        int nettyPort;
        // A free port found by binding port 0; another process could take it before Netty binds.
        try (ServerSocket s = new ServerSocket(0)) {
            nettyPort = s.getLocalPort();
        }
        ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class).properties(
                "server.address=127.0.0.1", "server.port=0", "stubs.registration.host=127.0.0.1",
                "spring.redis.host=localhost", "com.dorvilin.sds.web-socket.socket-save-key=" + SAVE_KEY,
                "com.dorvilin.sds.web-socket.netty-port=" + nettyPort).properties(properties).run();
        // Netty is bound once run() returns: wait until a probe connection is counted, then until it is gone
        Socket probe = null;
        // Retries every 100 ms and fails after 150 refused attempts, about 15 seconds.
        for (int i = 0; probe == null; i++) {
            try {
                probe = new Socket("127.0.0.1", nettyPort);
            } catch (IOException e) {
                assertTrue(i < 150, "netty not listening");
                Thread.sleep(100);
            }
        }
        // A count of 1 and then 0 shows the server counts connections and has processed the
        // probe's close, so the tests start from 0.
        await(() -> SocketManager.getInstance().getNowConnection() == 1);
        probe.close();
        await(() -> SocketManager.getInstance().getNowConnection() == 0);
        return context;
    }

    static void stop(ConfigurableApplicationContext context) {
        StringRedisTemplate redis = context.getBean(StringRedisTemplate.class);
        // Matches every key with this run's prefix, which both servers of ClusterTest use.
        redis.delete(redis.keys(SAVE_KEY + "*"));
        context.close();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 checks 100 ms apart, then one final check decides; about 15 seconds in all.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    static int nettyPort(ConfigurableApplicationContext context) {
        // Read from the config bean, so it is the port that start chose.
        return context.getBean(WebSocketConfig.class).getNettyPort();
    }

    private static URI uri(ConfigurableApplicationContext context, String path) {
        return URI.create("http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port") + "/websocket/" + path);
    }

    static String get(ConfigurableApplicationContext context, String path) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(uri(context, path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * A failed request gives null, so awaitOffline treats it as not yet offline and keeps polling.
     */
    static String getQuietly(ConfigurableApplicationContext context, String path) {
        try {
            return get(context, path);
        } catch (Exception e) {
            return null;
        }
    }

    /** The server closed the connection that held key: it is offline again */
    static void awaitOffline(ConfigurableApplicationContext context, String key) throws InterruptedException {
        await(() -> "false".equals(getQuietly(context, "checkWebSocket?key=" + key)));
    }

    static String post(ConfigurableApplicationContext context, String path, String json) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(uri(context, path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Returns without waiting, so callers choose the timeout; LimitTest needs the future itself to
     * see the refusal.
     */
    static CompletableFuture<WebSocket> open(ConfigurableApplicationContext context, String keys, Client client) {
        return HTTP.newWebSocketBuilder().connectTimeout(Duration.ofSeconds(10))
                .buildAsync(URI.create("ws://127.0.0.1:" + nettyPort(context) + "/websocket?key=" + keys), client);
    }

    /** Connects with ?key=keys and reads the CONN_INIT answer */
    static Client connect(ConfigurableApplicationContext context, String keys) throws Exception {
        Client client = new Client();
        // Caps the whole handshake at 15 seconds, above the 10-second connect timeout set in open.
        client.socket = open(context, keys, client).get(15, TimeUnit.SECONDS);
        JSONObject init = client.next();
        assertEquals("CONN_INIT", init.getString("type"));
        assertEquals(keys, init.getString("key"));
        return client;
    }

    static class Client implements WebSocket.Listener {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        final CompletableFuture<Integer> closed = new CompletableFuture<>();
        /**
         * Collects the parts of a message split across onText calls until the part marked last
         * arrives.
         */
        final StringBuilder text = new StringBuilder();
        WebSocket socket;

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                messages.add(text.toString());
                text.setLength(0);
            }
            // The listener's default onOpen requests one message; asking for one more after each
            // part keeps messages flowing.
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            closed.complete(statusCode);
            return null;
        }

        JSONObject next() throws InterruptedException {
            String message = messages.poll(15, TimeUnit.SECONDS);
            // Fails when no whole message arrived within 15 seconds.
            assertNotNull(message, "no message");
            return JSON.parseObject(message);
        }

        JSONObject ask(String frame) throws InterruptedException {
            // Does not wait for the send to finish; the answer is the next message taken from the
            // queue.
            socket.sendText(frame, true);
            return next();
        }

        void abort() {
            // The socket stays null when the handshake never completed, as for LimitTest's refused
            // client.
            if (socket != null) {
                socket.abort();
            }
        }
    }
}
