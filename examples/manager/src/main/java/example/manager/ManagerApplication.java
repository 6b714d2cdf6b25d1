/*
 * Starts a Spring Boot application assembled from the imported client and MQ configurations.
 * WeighEvent in this package is found by component scan.
 */
package example.manager;

import com.dorvilin.sds.manager.SDSClientConfiguration;
import com.dorvilin.sds.mq.SDSMQConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * 业务服务器（旧版）示例：005 的 /call、/heat-list、/addHeartKeepTime，回调经 006 的 SocketClient
 */
@SpringBootApplication
@Import({SDSClientConfiguration.class, SDSMQConfiguration.class})
public class ManagerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ManagerApplication.class, args);
    }
}
