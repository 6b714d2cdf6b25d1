/*
 * Answers a Points body with a priced text reply addressed to the call's key and type. For polling
 * it returns a Points built from the call's own body. It keeps no state.
 */
package example.manage;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.entity.PollingBeat;
import com.dorvilin.sds.entity.websocket.WebSocketCall;
import com.dorvilin.sds.entity.websocket.WebSocketSend;
import com.dorvilin.sds.event.WebSocketEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户的业务实现：/websocket/call 的 type 为 bean 名 priceEvent，accept 为 Points；
 * 回复经 WebSocket 服务器发给 key 对应的客户端，心跳调用（heart=true）由 polling 给出结果
 */
@Component("priceEvent")
public class PriceEvent implements WebSocketEvent<Points> {

    private static final Logger log = LoggerFactory.getLogger(PriceEvent.class);

    @Override
    public WebSocketSend event(WebSocketCall call, Points body) {
        log.info("priceEvent key={} member={} points={}", call.getKey(), body.getMember(), body.getPoints());
        WebSocketSend send = new WebSocketSend(call.getType());
        send.setKey(call.getKey());
        // Points are divided by 100.0 in floating point, so 250 points gives "price of 250 points:
        // 2.5".
        send.setSend("price of " + body.getPoints() + " points: " + body.getPoints() / 100.0);
        return send;
    }

    @Override
    public JSONModel polling(PollingBeat pollingBeat) {
        // The body is parsed again from the beat's stored call rather than passed in.
        Points body = pollingBeat.getBeat().getCall().parse(Points.class);
        log.info("priceEvent polling heatKey={}", pollingBeat.key());
        // The points are doubled for the same member, so 250 in gives 500 out.
        return new Points(body.getMember(), body.getPoints() * 2);
    }
}
