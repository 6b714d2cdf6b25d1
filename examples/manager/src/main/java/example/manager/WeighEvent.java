/*
 * Logs the call and replies with a fixed weight for the call's key, as JSON text built by hand.
 * For example, key dev1 gives {"key":"dev1","weight":"1.25"}.
 */
package example.manager;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.manager.event.SocketEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户的业务实现：/call 的 service 为 bean 名 weighEvent，返回值作为回调的 body
 */
@Component("weighEvent")
public class WeighEvent implements SocketEvent {

    private static final Logger log = LoggerFactory.getLogger(WeighEvent.class);

    @Override
    public String event(SocketCall call) {
        log.info("weighEvent key={} heat={} data={}", call.getKey(), call.isHeat(), call.getData());
        // The key is inserted as is, and the weight is written as a string, not a number.
        return "{\"key\":\"" + call.getKey() + "\",\"weight\":\"1.25\"}";
    }
}
