package stubs.redis;

import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.serviceregistry.Registration;
import org.springframework.context.ApplicationListener;

/**
 * Stand-in for the Registration a service registry client (Consul, Eureka, ...) gives the application:
 * host from the setting stubs.registration.host, port = this server's HTTP port once it listens.
 */
public class StubRegistration extends DefaultServiceInstance implements Registration, ApplicationListener<WebServerInitializedEvent> {

    public StubRegistration(String serviceId, String host) {
        setServiceId(serviceId);
        setHost(host);
    }

    @Override
    public void onApplicationEvent(WebServerInitializedEvent event) {
        setPort(event.getWebServer().getPort());
    }
}
