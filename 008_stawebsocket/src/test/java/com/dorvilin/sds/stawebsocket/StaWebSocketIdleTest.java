/*
 * Checks that a connection which receives its first frame and then sends nothing is reported
 * offline by StaWebSocketService once the 1-second no-read time passes; it reuses
 * StaWebSocketServerTest's App, Client and waitFor without a web server.
 */
package com.dorvilin.sds.stawebsocket;

import com.dorvilin.sds.stawebsocket.service.StaWebSocketService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A connection that sends nothing for no-read-heart-time seconds is closed (IdleStateHandler, noReadBreak).
 */
@SpringBootTest(classes = StaWebSocketServerTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
        properties = {"com.dorvilin.sds.sta.websocket.no-read-heart-time=1", "com.dorvilin.sds.sta.websocket.max-connection=3"})
class StaWebSocketIdleTest {

    private static int nettyPort;

    @DynamicPropertySource
    static void nettyPort(DynamicPropertyRegistry registry) throws IOException {
        // Binding port 0 and closing the socket yields a free port for Netty, though another
        // process could take it before Netty binds.
        try (ServerSocket socket = new ServerSocket(0)) {
            nettyPort = socket.getLocalPort();
        }
        registry.add("com.dorvilin.sds.sta.websocket.netty-port", () -> nettyPort);
    }

    @Autowired
    private StaWebSocketService staWebSocketService;

    @Test
    void idleReaderIsClosed() throws Exception {
        StaWebSocketServerTest.Client client = new StaWebSocketServerTest.Client();
        client.ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + nettyPort + "/?key=I1"), client).get(5, TimeUnit.SECONDS);
        // The server's first frame carries the key from the query string.
        assertEquals("I1", client.next().getString("key"));
        assertTrue(staWebSocketService.checkLintStatus("I1"));
        // waitFor polls every 20 ms for up to 5 seconds, which leaves room for the 1-second idle
        // limit to close the connection.
        StaWebSocketServerTest.waitFor(() -> !staWebSocketService.checkLintStatus("I1"));
    }
}
