/*
 * Runs SDSManageConfiguration in a web context on a random port and drives it over HTTP through
 * /call, /websocket/call and the heat-list and keep-time endpoints. Every call names this same
 * server as its target, so the callbacks and WebSocket messages the manager sends come back to
 * Receiver, which stores each as a path and raw body in RECEIVED, and received polls that list
 * until a matching packet appears. PointsEvent and PriceEvent are the beans the manager looks up
 * by service or type name; their polling methods return null until a test puts the heat key into
 * READY, and the polling and heat jobs run every 200 ms here.
 */
package test.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.SDSManageConfiguration;
import com.dorvilin.sds.entity.PollingBeat;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.event.IntergralSocketEvent;
import com.dorvilin.sds.event.WebSocketEvent;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * /call, heat calls, /websocket/call through SDSManageConfiguration; this context's own
 * Receiver stands for the socket server (/socket/callback) and the WebSocket server (/websocket/sendMsg).
 */
@SpringBootTest(classes = ManageJobsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "com.dorvilin.sds.server.name=manage-test", "com.dorvilin.sds.polling-fixed-delay=200",
        "com.dorvilin.sds.heat-fixed-delay=200"})
class ManageJobsTest {

    // Shared by all tests and never cleared, so received matches packets by path and key, not by
    // position.
    static final List<String[]> RECEIVED = new CopyOnWriteArrayList<>();
    /** heat keys whose polling has its result */
    static final Set<String> READY = ConcurrentHashMap.newKeySet();

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate rest;

    @Test
    void callRunsTheEventAndCallsBack() {
        // moudulName names this server, so the callback lands on Receiver; PointsEvent.execute
        // adds one point, turning 30 into 31.
        post("/call", call("pointsEvent", "K1", "{\"member\":\"M1\",\"points\":30}"));
        JSONObject back = received("/socket/callback", j -> "K1".equals(j.getString("key")));
        assertEquals("{\"member\":\"M1\",\"points\":31}", back.getString("body"));
        assertEquals(2000, back.getIntValue("code"));
        // serviceIds carries this context's server name, set by com.dorvilin.sds.server.name.
        assertTrue(back.getString("serviceIds").contains("manage-test"));

        // A service name with no bean behind it is answered with code 3002 and handle state FAIL.
        post("/call", call("noSuchEvent", "K2", null));
        JSONObject unknown = received("/socket/callback", j -> "K2".equals(j.getString("key")));
        assertEquals(3002, unknown.getIntValue("code"));
        assertEquals("FAIL", unknown.getString("handleState"));

        post("/call", call("priceEvent", "K4", null)); // a WebSocketEvent, no SocketEvent
        JSONObject failed = received("/socket/callback", j -> "K4".equals(j.getString("key")));
        // 3003 tells a bean of the wrong kind apart from the missing bean of the case above.
        assertEquals(3003, failed.getIntValue("code"));
        assertEquals("FAIL", failed.getString("handleState"));
    }

    @Test
    void heatCallIsListedKeptAndItsPollingResultCalledBack() {
        JSONObject call = call("pointsEvent", "K3", "{\"member\":\"M3\",\"points\":4}");
        call.put("heat", true);
        call.put("heatKey", "H3");
        post("/call", call);
        // /heat-list answers a JSON array of the calls held for heat, and H3 must be in it right
        // after the call.
        JSONArray heats = JSON.parseArray(post("/heat-list", null));
        assertTrue(heats.stream().anyMatch(h -> "H3".equals(((JSONObject) h).getString("heatKey"))), heats.toJSONString());
        // Keep-time answers true for a listed key and false for an unknown one.
        assertEquals("true", post("/addHeartKeepTime?key=H3", null));
        assertEquals("false", post("/addHeartKeepTime?key=NOPE", null));
        // Only from here on may PointsEvent.polling return a result; before this it returns null
        // for H3.
        READY.add("H3");

        // Matches SUCCESS as well as the heat key, because PointsEvent.polling sets that state on
        // the call just before it returns its result.
        JSONObject back = received("/socket/callback", j -> "H3".equals(j.getString("heatKey")) && "SUCCESS".equals(j.getString("handleState")));
        assertEquals("{\"member\":\"M3\",\"points\":500}", back.getString("body"));
    }

    @Test
    void webSocketCallSendsTheReplyOrAnError() {
        // PriceEvent.event writes "price " plus the points of accept, so the 7 from wsCall gives
        // "price 7".
        post("/websocket/call", wsCall("priceEvent", "W1", false));
        JSONObject reply = received("/websocket/sendMsg", j -> "W1".equals(j.getString("key")));
        assertEquals("priceEvent", reply.getString("type"));
        assertEquals("price 7", reply.getString("send"));

        // An unknown type is answered over /websocket/sendMsg with code 3005 and an error message
        // instead of a reply.
        post("/websocket/call", wsCall("noSuchEvent", "W2", false));
        JSONObject error = received("/websocket/sendMsg", j -> "W2".equals(j.getString("key")));
        assertEquals(3005, error.getIntValue("code"));
        assertEquals("业务实现未找到", error.getString("msg"));
    }

    @Test
    void heartWebSocketCallIsListedAndItsPollingResultOrErrorSent() {
        // With heart set, W3 is put on the list that /cm-heat-list returns.
        post("/websocket/call", wsCall("priceEvent", "W3", true));
        JSONArray beats = JSON.parseArray(post("/cm-heat-list", null));
        assertTrue(beats.stream().anyMatch(h -> "W3".equals(((JSONObject) h).getString("heatKey"))), beats.toJSONString());
        assertEquals("true", post("/addCMHeartKeepTime?key=W3", null));
        assertEquals("false", post("/addCMHeartKeepTime?key=NOPE", null));
        // First the immediate answer, code 2000 and no send field, which the test awaits before W3
        // is ready.
        received("/websocket/sendMsg", j -> "W3".equals(j.getString("key")) && !j.containsKey("send") && j.getIntValue("code") == 2000);
        READY.add("W3");
        // Once W3 is ready, polling doubles the accept points: 7 becomes 14, sent as an object in
        // send.
        JSONObject polled = received("/websocket/sendMsg", j -> "W3".equals(j.getString("key")) && j.get("send") instanceof JSONObject);
        assertEquals(14, polled.getJSONObject("send").getIntValue("points"));

        // W4 is ready before its call, so the first polling round reaches the failingPriceEvent
        // check and throws; the exception's code 3100 and message come back in the sent packet.
        READY.add("W4");
        post("/websocket/call", wsCall("failingPriceEvent", "W4", true));
        JSONObject failed = received("/websocket/sendMsg", j -> "W4".equals(j.getString("key")) && j.getIntValue("code") != 2000);
        assertEquals(3100, failed.getIntValue("code"));
        assertEquals("price list busy", failed.getString("msg"));
    }

    // body may be null for events that need none; moudulName names this server so the callback
    // returns here.
    private JSONObject call(String service, String key, String body) {
        JSONObject call = new JSONObject();
        call.put("service", service);
        call.put("moudulName", "localhost:" + port);
        call.put("key", key);
        call.put("body", body);
        return call;
    }

    // server names this server; accept carries Points M9 with 7 points, the input to both event
    // and polling.
    private JSONObject wsCall(String type, String key, boolean heart) {
        JSONObject call = new JSONObject();
        call.put("type", type);
        call.put("key", key);
        call.put("server", "localhost:" + port);
        call.put("response", true);
        call.put("heart", heart);
        call.put("accept", new Points("M9", 7));
        return call;
    }

    // Sends JSON text, an empty body when none is given, and returns the raw answer text, such as
    // "true".
    private String post(String path, JSONObject body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject(path, new HttpEntity<>(body == null ? "" : body.toJSONString(), headers), String.class);
    }

    /** waits (10 s at most) for a packet on path that matches */
    private static JSONObject received(String path, Predicate<JSONObject> match) {
        // Rescans the whole list on each pass, so a packet that came before this call is found
        // too, and the first match in arrival order wins.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (String[] r : RECEIVED) {
                JSONObject j = JSON.parseObject(r[1]);
                if (r[0].equals(path) && match.test(j)) {
                    return j;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail always throws; its generic return type only lets it stand as the return value.
        return fail("nothing matching on " + path + ": " + RECEIVED.size() + " received");
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Points extends JSONModel {
        private String member;
        private int points;
    }

    // execute adds one point to the call's params; polling returns null until the call's heat key
    // is in READY, then marks the call SUCCESS and answers points times 100.
    public static class PointsEvent implements IntergralSocketEvent<Points, Points> {
        @Override
        public JSONModel execute(SocketCall call, Points params) {
            return new Points(params.getMember(), params.getPoints() + 1);
        }

        @Override
        public JSONModel polling(SocketCall call, Points params) {
            // A null answer is treated as not ready, and the test expects a result from a later
            // polling round.
            if (!READY.contains(call.getHeatKey())) {
                return null;
            }
            call.setHandleState(DeviceHandleStateEnum.SUCCESS);
            return new Points(params.getMember(), params.getPoints() * 100);
        }
    }

    public static class PriceEvent implements WebSocketEvent<Points> {
        @Override
        public WebSocketSend event(WebSocketCall call, Points body) {
            WebSocketSend send = new WebSocketSend(call.getType());
            send.setKey(call.getKey());
            send.setSend("price " + body.getPoints());
            return send;
        }

        @Override
        public JSONModel polling(PollingBeat pollingBeat) throws GeneralException {
            // Reads the Points sent with the original call back out of the beat.
            Points body = pollingBeat.getBeat().getCall().parse(Points.class);
            if (!READY.contains(pollingBeat.key())) {
                return null;
            }
            // One class backs two beans, so the service name carried by the beat is what picks the
            // failing branch.
            if ("failingPriceEvent".equals(pollingBeat.service())) {
                throw new GeneralException("3100", "price list busy");
            }
            return new Points(body.getMember(), body.getPoints() * 2);
        }
    }

    @RestController
    public static class Receiver {
        /**
         * One handler for both paths; the URI is stored with the body so received can filter by
         * path.
         */
        @PostMapping({"/socket/callback", "/websocket/sendMsg"})
        public boolean receive(@RequestBody String body, HttpServletRequest request) {
            RECEIVED.add(new String[]{request.getRequestURI(), body});
            return true;
        }
    }

    @Configuration
    @EnableAutoConfiguration
    @Import({SDSManageConfiguration.class, Receiver.class})
    static class App {
        // Bean names are the service and type names the tests send.
        @Bean
        PointsEvent pointsEvent() {
            return new PointsEvent();
        }

        @Bean
        PriceEvent priceEvent() {
            return new PriceEvent();
        }

        // A second PriceEvent under another name, so its polling takes the throwing branch.
        @Bean
        PriceEvent failingPriceEvent() {
            return new PriceEvent();
        }
    }
}
