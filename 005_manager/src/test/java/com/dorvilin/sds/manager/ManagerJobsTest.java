/*
 * Starts a web context on a random port with the client and MQ configuration, Receiver and one
 * SocketEvent bean, weighEvent, then posts /call requests whose moudulName names this server, so
 * each callback comes back into Receiver's queue. Polling runs every 200 ms while the heat delay
 * is ten minutes. lastCall keeps the SocketCall handed to weighEvent, so a test can set its handle
 * state and let polling finish a heat call.
 */
package com.dorvilin.sds.manager;

import com.alibaba.fastjson.JSONObject;
import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.manager.config.SDSPollingManager;
import com.dorvilin.sds.manager.event.SocketEvent;
import com.dorvilin.sds.mq.SDSMQConfiguration;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.*;

/** 005 with 006 calls back moudulName's /socket/callback (served here by a test controller). */
@SpringBootTest(classes = ManagerJobsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"com.dorvilin.sds.server.name=mgr-1", "com.dorvilin.sds.polling-fixed-delay=200",
                "com.dorvilin.sds.heat-fixed-delay=600000"})
class ManagerJobsTest {

    // Filled by Receiver on request threads; the tests take from it with a timeout, one callback
    // per call.
    static final BlockingQueue<JSONObject> callbacks = new LinkedBlockingQueue<>();
    static final AtomicReference<SocketCall> lastCall = new AtomicReference<>();

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({SDSClientConfiguration.class, SDSMQConfiguration.class, Receiver.class})
    static class App {
        // The lambda ignores the call's body and answers the same weight JSON each time; it stores
        // the call for the heat test.
        @Bean("weighEvent")
        SocketEvent weighEvent() {
            return call -> {
                lastCall.set(call);
                return "{\"weight\":\"1.25\"}";
            };
        }
    }

    @RestController
    static class Receiver {
        @PostMapping("/socket/callback")
        boolean callback(@RequestBody JSONObject callback) {
            callbacks.add(callback);
            return true;
        }
    }

    @LocalServerPort
    int port;
    @Autowired
    TestRestTemplate rest;

    // The JSON is built by hand: extra is spliced in before the closing brace and must start with
    // a comma, or be empty.
    void call(String service, String extra) {
        String body = "{\"service\":\"" + service + "\",\"moudulName\":\"127.0.0.1:" + port + "\",\"key\":\"K1\"" + extra + "}";
        assertTrue(rest.postForEntity("/call", JSONObject.parseObject(body), String.class).getStatusCode().is2xxSuccessful());
    }

    @Test
    void callRunsTheEventAndCallsBack() throws InterruptedException {
        call("weighEvent", ",\"serviceIds\":\"sock-1&&\"");
        JSONObject back = callbacks.poll(5, TimeUnit.SECONDS);
        assertEquals("{\"weight\":\"1.25\"}", back.getString("body"));
        // This server's name, mgr-1, is appended after the incoming serviceIds with the same &&
        // separator.
        assertEquals("sock-1&&mgr-1&&", back.getString("serviceIds"));
        assertEquals(2000, back.getIntValue("code"));

        call("noSuchEvent", "");
        back = callbacks.poll(5, TimeUnit.SECONDS);
        assertEquals(3002, back.getIntValue("code"));
        assertEquals("FAIL", back.getString("handleState"));

        call("springUtil", ""); // a bean that is no SocketEvent
        back = callbacks.poll(5, TimeUnit.SECONDS);
        // A bean that exists but isn't a SocketEvent gives 3003 instead of the 3002 of a missing
        // one.
        assertEquals(3003, back.getIntValue("code"));
        assertEquals("FAIL", back.getString("handleState"));
    }

    @Test
    void heatCallIsListedAndLeavesPollingOnceCalledBack() throws InterruptedException {
        call("weighEvent", ",\"heat\":true,\"heatKey\":\"H1\"");
        assertTrue(rest.postForObject("/heat-list", null, String.class).contains("\"heatKey\":\"H1\""));
        assertEquals(Boolean.TRUE, rest.postForObject("/addHeartKeepTime?key=H1", null, Boolean.class));
        assertEquals(Boolean.FALSE, rest.postForObject("/addHeartKeepTime?key=H9", null, Boolean.class));
        // Right after the call the heat key is held by the polling manager's single instance.
        assertTrue(SDSPollingManager.getInstance().check("H1"));

        // 等待中不回调；设备应答后轮询下一轮发出回调，之后移出心跳与轮询，不再回调
        lastCall.get().setHandleState(DeviceHandleStateEnum.SUCCESS);
        JSONObject back = callbacks.poll(5, TimeUnit.SECONDS);
        assertEquals("H1", back.getString("heatKey"));
        assertEquals("SUCCESS", back.getString("handleState"));
        assertNull(callbacks.poll(1, TimeUnit.SECONDS));
        assertFalse(SDSPollingManager.getInstance().check("H1"));
        assertEquals("[]", rest.postForObject("/heat-list", null, String.class));
    }
}
