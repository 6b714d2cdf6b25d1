/*
 * Starts a server of its own with a limit of one connection and a 5-second no-read time, checks
 * the counts from getWebServer, that a second handshake fails, and that the silent first client
 * goes offline; finally stops the server even after a failed assertion.
 */
package com.dorvilin.sds.websockettest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

import static com.dorvilin.sds.websockettest.Servers.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * maxConnection refuses the next connection; a silent client is closed.
 */
class LimitTest {

    @Test
    void maxConnectionAndIdleReader() throws Exception {
        ConfigurableApplicationContext server = start("com.dorvilin.sds.web-socket.max-connection=1",
                "com.dorvilin.sds.web-socket.no-read-heart-time=5");
        try {
            connect(server, "L1");
            JSONObject info = JSON.parseObject(get(server, "getWebServer"));
            assertEquals(1, info.getIntValue("nowCount"));
            assertEquals(1, info.getIntValue("maxCount"));

            Client refused = new Client();
            // open is used directly because connect would wait for a CONN_INIT that never comes;
            // the future must fail within 15 seconds.
            assertThrows(ExecutionException.class, () -> open(server, "L2", refused).get(15, TimeUnit.SECONDS));

            // L1 sends nothing, so the 5-second no-read limit closes it well within await's
            // roughly 15 seconds.
            awaitOffline(server, "L1");
        } finally {
            stop(server);
        }
    }

}
