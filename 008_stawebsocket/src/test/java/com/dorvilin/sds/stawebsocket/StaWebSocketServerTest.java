/*
 * Drives the Netty WebSocket server that the Spring context starts, using the JDK WebSocket client
 * on nettyPort and REST calls on the random web port. The tests cover connect, heartbeat,
 * malformed frames, server push, close and break, a reused key, a busy port and a cap of 3
 * connections. Client parses every text frame into JSON and queues it; next() takes one within 5
 * seconds, and connect() requires the first frame to be CONN_INIT with the same key. All tests
 * share the server's connection count, so noClientsLeft waits for it to reach zero before each
 * test.
 */
package com.dorvilin.sds.stawebsocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketConfig;
import com.dorvilin.sds.stawebsocket.config.StaWebSocketManager;
import com.dorvilin.sds.stawebsocket.listener.StaWebSocketServerChannelInitializer;
import com.dorvilin.sds.stawebsocket.service.impl.InitWebSocketServiceImpl;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Connect, frames, the REST face and the connection limit against the Netty server that the Spring context starts (ServerListener).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"server.address=127.0.0.1", "com.dorvilin.sds.sta.websocket.max-connection=3"})
@ExtendWith(OutputCaptureExtension.class)
class StaWebSocketServerTest {

    // Also the context class of StaWebSocketIdleTest.
    @Configuration
    @EnableAutoConfiguration
    @Import(StaWebSocketConfiguration.class)
    static class App {
    }

    // Static because the @DynamicPropertySource method runs before any test instance exists; the
    // tests read it to build ws URLs.
    private static int nettyPort;

    @DynamicPropertySource
    static void nettyPort(DynamicPropertyRegistry registry) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            nettyPort = socket.getLocalPort();
        }
        registry.add("com.dorvilin.sds.sta.websocket.netty-port", () -> nettyPort);
    }

    @LocalServerPort
    private int port;

    // One client per test instance serves both the REST calls and the WebSocket handshakes.
    private final HttpClient http = HttpClient.newHttpClient();

    /** A client keeping every text frame it gets. */
    static class Client implements WebSocket.Listener {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        final CompletableFuture<Integer> closed = new CompletableFuture<>();
        WebSocket ws;

        public void onOpen(WebSocket w) {
            // Requests an unbounded number of messages once, so onText never has to request more;
            // each onText call is parsed on its own, so every frame is expected to arrive whole.
            w.request(Long.MAX_VALUE);
        }

        public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
            frames.add(JSON.parseObject(data.toString()));
            // A null return tells the JDK client the data can be released at once.
            return null;
        }

        public CompletionStage<?> onClose(WebSocket w, int code, String reason) {
            // Completes with the code of the server's close frame, which the close-handshake check
            // reads.
            closed.complete(code);
            return null;
        }

        JSONObject next() throws InterruptedException {
            // poll gives null after 5 seconds of silence, which turns a missing answer into a
            // failure instead of a hang.
            JSONObject frame = frames.poll(5, TimeUnit.SECONDS);
            assertTrue(frame != null, "no frame within 5s");
            return frame;
        }

        JSONObject send(String text) throws Exception {
            // Waits until the frame has been sent, then takes the next queued frame, so the queue
            // must hold no earlier frame for the answer to match.
            ws.sendText(text, true).get(5, TimeUnit.SECONDS);
            return next();
        }
    }

    private Client connect(String key) throws Exception {
        Client client = new Client();
        client.ws = http.newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + nettyPort + "/?key=" + key), client)
                .get(5, TimeUnit.SECONDS);
        // The first frame on every connection; the CONN_INIT type and the echoed key are both
        // required.
        JSONObject init = client.next();
        assertEquals("CONN_INIT", init.getString("type"));
        assertEquals(key, init.getString("key"));
        return client;
    }

    private String get(String path) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    private String post(String path, String json) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The server closed the key's connection: it is no longer online (the JDK client does not always report an EOF). */
    private void awaitOffline(String key) throws Exception {
        // Polls the REST check instead of waiting on onClose, since the client may never report
        // the dropped connection.
        waitFor(() -> "false".equals(get("/sta-websocket/check-line-status?key=" + key)));
    }

    static void waitFor(Check check) throws Exception {
        // Deadline 5 seconds from now, with a check every 20 ms; an exception from check leaves
        // the loop and fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met within 5s");
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    // Connections from earlier tests that are still closing would otherwise count toward the limit
    // of 3 and break the limit test.
    @BeforeEach
    void noClientsLeft() throws Exception {
        // earlier tests' connections are closed server-side before counting against maxConnection
        waitFor(() -> StaWebSocketManager.getInstance().getNowConnection() == 0);
    }

    @Test
    void connectGetsConnInitAndHeartIsAnswered() throws Exception {
        Client client = connect("K1");
        JSONObject heart = client.send("{\"type\":\"HEART\",\"key\":\"K1\"}");
        assertEquals("HEART", heart.getString("type"));
        assertEquals("SUCCESS", heart.getString("send"));
        // A handled heartbeat comes back with its type, SUCCESS and code 2000.
        assertEquals(2000, heart.getIntValue("code"));
        // abort drops the TCP connection without a close handshake, so the server has to notice it
        // by itself; the next test's noClientsLeft waits for that.
        client.ws.abort();
    }

    @Test
    void badFramesAreAnsweredWithErrorAndClosed() throws Exception {
        // Holds key OTHER on another connection so that the E3 row sends a key registered
        // elsewhere.
        Client other = connect("OTHER");
        // Each row holds the connection key, the frame to send and the expected code; the frames
        // have no type, a blank key, another connection's key and an unknown type.
        String[][] cases = {
                {"E1", "{\"key\":\"E1\"}", "3007"},
                {"E2", "{\"type\":\"HEART\",\"key\":\" \"}", "3006"},
                {"E3", "{\"type\":\"HEART\",\"key\":\"OTHER\"}", "3008"},
                {"E4", "{\"type\":\"NO_SUCH_EVENT\",\"key\":\"E4\"}", "3002"},
        };
        for (String[] c : cases) {
            Client client = connect(c[0]);
            assertEquals(Integer.parseInt(c[2]), client.send(c[1]).getIntValue("code"), c[1]);
            // Each bad frame must also end its sender's connection, confirmed by its key going
            // offline before the next row.
            awaitOffline(c[0]);
        }
        other.ws.abort();
    }

    @Test
    void restFaceChecksSendsAndBreaks() throws Exception {
        Client client = connect("R1");
        assertEquals("true", get("/sta-websocket/check-line-status?key=R1"));
        assertEquals("true", post("/sta-websocket/send-message", "{\"key\":\"R1\",\"type\":\"T\",\"send\":\"hello\"}"));
        JSONObject got = client.next();
        assertEquals("T", got.getString("type"));
        assertEquals("hello", got.getString("send"));
        // A key with no connection gets false.
        assertEquals("false", post("/sta-websocket/send-message", "{\"key\":\"NOBODY\",\"type\":\"T\",\"send\":\"x\"}"));

        // an upgrade of an unsupported version on another connection leaves this one's close handshake alone
        try (Socket old = new Socket("127.0.0.1", nettyPort)) {
            // A raw upgrade request asking for version 99; only the version header differs from an
            // ordinary handshake.
            old.getOutputStream().write(("GET / HTTP/1.1\r\nHost: localhost\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 99\r\n\r\n").getBytes());
            // The first 12 bytes of the reply are exactly the status line's start, "HTTP/1.1 426".
            assertEquals("HTTP/1.1 426", new String(old.getInputStream().readNBytes(12)));
        }
        // the client leaves with a close frame, answered with one: no longer online
        client.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
        // The server answered the client's close frame with one carrying the same code, 1000.
        assertEquals(WebSocket.NORMAL_CLOSURE, client.closed.get(5, TimeUnit.SECONDS));
        awaitOffline("R1");

        Client broken = connect("R2");
        assertEquals("true", get("/sta-websocket/break-link?key=R2"));
        awaitOffline("R2");
        // Breaking a key that is already offline gives false.
        assertEquals("false", get("/sta-websocket/break-link?key=R2"));
    }

    @Test
    void reconnectWithTheSameKeyKeepsTheNewSession() throws Exception {
        Client old = connect("N1");
        // The second connection takes over key N1, so dropping the first must leave the count at 1
        // and N1 still online.
        Client renewed = connect("N1");
        old.ws.abort();
        waitFor(() -> StaWebSocketManager.getInstance().getNowConnection() == 1);
        assertEquals("true", get("/sta-websocket/check-line-status?key=N1"));
        renewed.ws.abort();
    }

    @Autowired
    private StaWebSocketConfig staWebSocketConfig;
    @Autowired
    private StaWebSocketServerChannelInitializer initializer;

    @Test
    void busyNettyPortIsLoggedAsAStartError(CapturedOutput output) {
        // this context's server holds nettyPort already
        InitWebSocketServiceImpl second = new InitWebSocketServiceImpl();
        // Built outside Spring, so its fields are set by reflection to the context's own beans,
        // including the config whose Netty port the running server already holds.
        ReflectionTestUtils.setField(second, "staWebSocketConfig", staWebSocketConfig);
        ReflectionTestUtils.setField(second, "webSocketServerChannelInitializer", initializer);
        // The test needs start to return normally and print "NIO Start error" when the bind fails.
        second.start();
        second.close();
        assertTrue(output.getOut().contains("NIO Start error"));
    }

    @Test
    void maxConnectionRefusesTheNextConnection() throws Exception {
        Client[] clients = {connect("M1"), connect("M2"), connect("M3")};
        // With three connections open, the fourth handshake must fail; the future wraps the
        // failure in an ExecutionException whose cause has to be an IOException.
        ExecutionException refused = assertThrows(ExecutionException.class, () -> connect("M4"));
        assertTrue(refused.getCause() instanceof IOException, String.valueOf(refused.getCause()));
        for (Client client : clients) {
            client.ws.abort();
        }
    }
}
