/*
 * Starts a Spring Boot application whose business endpoints come from the imported
 * SDSManageConfiguration. The event beans in this package are found by component scan.
 */
package example.manage;

import com.dorvilin.sds.SDSManageConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * 业务服务器（新版）示例：002 的 /call、/websocket/call、心跳与轮询，回调经 001 的 SocketClient
 */
@SpringBootApplication
@Import(SDSManageConfiguration.class)
public class ManageApplication {

    public static void main(String[] args) {
        SpringApplication.run(ManageApplication.class, args);
    }
}
