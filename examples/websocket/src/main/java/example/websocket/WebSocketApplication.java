package example.websocket;

import com.dorvilin.sds.websocket.WebSocketConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * The clustered WebSocket server (009): REST on server.port, Netty WebSocket on com.dorvilin.sds.web-socket.netty-port.
 */
@SpringBootApplication
@Import(WebSocketConfiguration.class)
public class WebSocketApplication {

    public static void main(String[] args) {
        SpringApplication.run(WebSocketApplication.class, args);
    }
}
