/*
 * Starts Spring Boot with this class as the scan root, and registers StaWebSocketConfiguration's
 * beans through @Import, because that class lies outside this package's scan.
 */
package example.stawebsocket;

import com.dorvilin.sds.stawebsocket.StaWebSocketConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Example: the stand-alone WebSocket server (008_stawebsocket) with its REST face /sta-websocket.
 */
@SpringBootApplication
@Import(StaWebSocketConfiguration.class)
public class StaWebSocketExampleApplication {

    /**
     * The arguments pass on to Spring Boot, so --name=value arguments override the configured
     * properties.
     */
    public static void main(String[] args) {
        SpringApplication.run(StaWebSocketExampleApplication.class, args);
    }
}
