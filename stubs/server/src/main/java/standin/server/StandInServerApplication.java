package standin.server;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the maker's delivery service and socket server (their other programs, not in this project):
 * serves the paths that DeliveryClient and SocketClient (001, 006) call, from memory. See StandInController.
 */
@SpringBootApplication
public class StandInServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(StandInServerApplication.class, args);
    }
}
