package standin.server;

import com.dorvilin.sds.entity.BreakModel;
import com.dorvilin.sds.entity.socket.DeviceCheck;
import com.dorvilin.sds.entity.socket.SendCmd;
import com.dorvilin.sds.entity.socket.SocketClear;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;
import com.dorvilin.sds.entity.socket.SocketModel;
import com.dorvilin.sds.entity.socket.SocketSend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the maker's delivery service (/delivery/..., /online/..., /addSocketUpper) and socket server
 * (/socket/...). It holds the socket models it is given in memory (by uniqueKey, or by key when there is none)
 * and answers from them; it logs every call with its body.
 */
@RestController
public class StandInController {

    private static final Logger log = LoggerFactory.getLogger(StandInController.class);

    private final Map<String, SocketModel> models = new ConcurrentHashMap<>();
    private final Set<String> servers = ConcurrentHashMap.newKeySet();
    private final Map<String, SocketDeliveryParam> uppers = new ConcurrentHashMap<>();

    private static String id(SocketModel model) {
        return model.getUniqueKey() != null ? model.getUniqueKey() : model.getKey();
    }

    private Optional<SocketModel> byKey(String key) {
        return models.values().stream().filter(m -> Objects.equals(m.getKey(), key)).findFirst();
    }

    private boolean remove(String key) {
        return models.values().removeIf(m -> Objects.equals(m.getKey(), key));
    }

    private static List<String> split(String keys) {
        return Arrays.stream(keys.split(",")).map(String::trim).filter(k -> !k.isEmpty()).collect(Collectors.toList());
    }

    @PostMapping("/delivery/getServerByKey")
    public SocketModel getServerByKey(@RequestParam("key") String key) {
        SocketModel model = byKey(key).orElse(null);
        log.info("getServerByKey key={} -> {}", key, model);
        return model;
    }

    @PostMapping("/delivery/sendCmd")
    public boolean sendCmd(@RequestBody SendCmd cmd) {
        boolean held = byKey(cmd.getKey()).isPresent();
        log.info("command sendCmd {} -> {}", cmd, held);
        return held;
    }

    @PostMapping("/delivery/clearAllSocketCache")
    public boolean clearAllSocketCache(@RequestParam("keys") String keys) {
        split(keys).forEach(this::remove);
        log.info("clearAllSocketCache keys={} -> {} models held", keys, models.size());
        return true;
    }

    @PostMapping("/delivery/clearAllSocketCacheByServerId")
    public boolean clearAllSocketCacheByServerId(@RequestBody SocketClear clear) {
        List<String> keys = clear.getKeys() == null ? List.of() : split(clear.getKeys());
        models.values().removeIf(m -> Objects.equals(m.getModelName(), clear.getServerId())
                && (keys.isEmpty() || keys.contains(m.getKey())));
        log.info("clearAllSocketCacheByServerId {} -> {} models held", clear, models.size());
        return true;
    }

    @PostMapping("/online/check")
    public boolean check(@RequestParam("key") String key) {
        boolean held = byKey(key).isPresent();
        log.info("check key={} -> {}", key, held);
        return held;
    }

    @PostMapping("/online/checks")
    public List<DeviceCheck> checks(@RequestParam("keys") String keys) {
        List<DeviceCheck> checks = split(keys).stream().map(k -> new DeviceCheck(k, byKey(k).isPresent())).collect(Collectors.toList());
        log.info("checks keys={} -> {}", keys, checks);
        return checks;
    }

    @PostMapping("/online/breakSocket")
    public boolean breakSocket(@RequestParam("key") String key) {
        boolean removed = remove(key);
        log.info("breakSocket key={} -> {}", key, removed);
        return removed;
    }

    @PostMapping("/online/breakSockets")
    public List<BreakModel> breakSockets(@RequestParam("keys") String keys) {
        List<BreakModel> breaks = split(keys).stream().map(k -> new BreakModel(k, remove(k))).collect(Collectors.toList());
        log.info("breakSockets keys={} -> {}", keys, breaks);
        return breaks;
    }

    @PostMapping("/online/addSocketModel")
    public boolean addSocketModel(@RequestBody SocketModel socket) {
        models.put(id(socket), socket);
        log.info("addSocketModel {} -> {} models held", socket, models.size());
        return true;
    }

    @PostMapping("/online/removeSocketModel")
    public boolean removeSocketModel(@RequestBody SocketModel socket) {
        boolean removed = models.remove(id(socket)) != null;
        log.info("removeSocketModel {} -> {}", socket, removed);
        return removed;
    }

    @PostMapping("/online/perfectKey")
    public boolean perfectKey(@RequestBody SocketModel socket) {
        SocketModel held = models.merge(id(socket), socket, (old, now) -> new SocketModel(
                now.getKey() != null ? now.getKey() : old.getKey(), old.getUniqueKey(),
                now.getModelName() != null ? now.getModelName() : old.getModelName()));
        log.info("perfectKey {} -> {}", socket, held);
        return true;
    }

    @PostMapping("/online/register")
    public boolean register(@RequestParam("serverId") String serverId) {
        servers.add(serverId);
        log.info("register serverId={} -> servers {}", serverId, servers);
        return true;
    }

    @PostMapping("/addSocketUpper")
    public boolean addSocketUpper(@RequestBody SocketDeliveryParam deliveryParam) {
        uppers.put(String.valueOf(deliveryParam.getServerId()), deliveryParam);
        log.info("addSocketUpper {}", deliveryParam);
        return true;
    }

    @PostMapping("/socket/sendSocketCmd")
    public boolean sendSocketCmd(@RequestBody SocketSend send) {
        boolean held = byKey(send.getKey()).isPresent() || models.containsKey(String.valueOf(send.getUniqueKey()));
        log.info("command sendSocketCmd {} -> {}", send, held);
        return held;
    }

    @PostMapping("/socket/sendHexCmd")
    public boolean sendHexCmd(@RequestBody Map<String, String> body) {
        boolean held = models.containsKey(String.valueOf(body.get("uniqueKey")));
        log.info("command sendHexCmd {} -> {}", body, held);
        return held;
    }

    @PostMapping("/socket/callback")
    public boolean callback(@RequestBody String body) {
        log.info("callback {}", body);
        return true;
    }
}
