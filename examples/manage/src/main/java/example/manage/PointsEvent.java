/*
 * Keeps running point balances per member in memory. execute adds the given points and returns the
 * new total, while polling only reads the total. The balances live in this one bean, so they reset
 * on restart and are not shared between instances.
 */
package example.manage;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.sds.entity.SocketCall;
import com.dorvilin.sds.event.IntergralSocketEvent;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户的业务实现：/call 的 service 为 bean 名 pointsEvent，body 为 Points；
 * execute 记入积分并返回余额，心跳调用（heat=true）由 polling 查询后回调
 */
@Component("pointsEvent")
public class PointsEvent implements IntergralSocketEvent<Points, Points> {

    private static final Logger log = LoggerFactory.getLogger(PointsEvent.class);

    private final Map<String, Integer> balances = new ConcurrentHashMap<>();

    @Override
    public JSONModel execute(SocketCall call, Points params) {
        // merge adds to an existing balance or starts a new one: 10 then 5 for the same member
        // gives 15. A null member throws, since ConcurrentHashMap rejects null keys.
        int balance = balances.merge(params.getMember(), params.getPoints(), Integer::sum);
        log.info("pointsEvent key={} member={} +{} -> {}", call.getKey(), params.getMember(), params.getPoints(), balance);
        return new Points(params.getMember(), balance);
    }

    @Override
    public JSONModel polling(SocketCall call, Points params) {
        log.info("pointsEvent polling heatKey={} member={}", call.getHeatKey(), params.getMember());
        // The state is set to SUCCESS before the reply is built, and a member never seen gives a
        // balance of 0.
        call.setHandleState(DeviceHandleStateEnum.SUCCESS);
        return new Points(params.getMember(), balances.getOrDefault(params.getMember(), 0));
    }
}
