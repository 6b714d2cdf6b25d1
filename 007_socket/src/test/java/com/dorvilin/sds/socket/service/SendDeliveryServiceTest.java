/*
 * Starts a loopback JDK HTTP server that plays the delivery service, then calls
 * SendDeliveryService once for each SendDeliveryType value. The server is registered as the single
 * instance of the "delivery" service through the simple discovery client. Its handler records
 * "path body" for every request in a shared list and answers with a JSON true. The test then
 * compares that list with one expected call per type, in the order of values().
 */
package com.dorvilin.sds.socket.service;

import com.dorvilin.sds.SDSClientConfiguration;
import com.dorvilin.sds.entity.socket.SocketModel;
import com.dorvilin.sds.socket.model.SendDeliveryModel;
import com.dorvilin.sds.socket.model.SendDeliveryType;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** SendDeliveryService hands each model to the delivery service (a JDK HTTP server recording path and body). */
@SpringBootTest(classes = SendDeliveryServiceTest.App.class,
        properties = {"feign.circuitbreaker.enabled=true", "spring.cloud.circuitbreaker.resilience4j.disable-thread-pool=true"})
class SendDeliveryServiceTest {

    // Written by the server's handler threads and read by the test thread, hence a copy-on-write
    // list; arrival order is the order the assertion checks.
    static final List<String> got = new CopyOnWriteArrayList<>();
    // Created during static initialisation, so its port is known before the @DynamicPropertySource
    // method below reads it.
    static final HttpServer delivery = start();

    @Configuration
    @EnableAutoConfiguration
    @Import(SDSClientConfiguration.class)
    static class App {
    }

    static HttpServer start() {
        try {
            // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                got.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] answer = "true".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The declared length must match the bytes written: "true" gives 4.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry r) {
        // The supplier reads the port of the already running server, so the Spring context sees
        // the real address.
        r.add("spring.cloud.discovery.client.simple.instances.delivery[0].uri", () -> "http://127.0.0.1:" + delivery.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        delivery.stop(0);
    }

    @Autowired
    SendDeliveryService service;

    @Test
    void eachTypeGoesToItsDeliveryCall() {
        // Each model's key is the type's name, so every recorded body shows which type produced
        // it.
        for (SendDeliveryType type : SendDeliveryType.values()) {
            service.sendDelivery(new SendDeliveryModel(type, new SocketModel(type.name(), "U", "S1")));
        }
        // Each type is expected on /online/ plus the type name, with the SocketModel as a JSON
        // body holding key, uniqueKey and modelName.
        assertEquals(List.of(
                "/online/addSocketModel {\"key\":\"addSocketModel\",\"uniqueKey\":\"U\",\"modelName\":\"S1\"}",
                "/online/removeSocketModel {\"key\":\"removeSocketModel\",\"uniqueKey\":\"U\",\"modelName\":\"S1\"}",
                "/online/perfectKey {\"key\":\"perfectKey\",\"uniqueKey\":\"U\",\"modelName\":\"S1\"}"), got);
    }
}
