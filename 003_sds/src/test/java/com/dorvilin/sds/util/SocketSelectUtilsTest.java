/*
 * Tests SocketSelectUtils' static choice of a socket server for a device level, its filter of
 * servers past their limit, and its 80% warning, which is counted by its subject in the captured
 * console output.
 */
package com.dorvilin.sds.util;

import com.dorvilin.sds.entity.DeliveryParam;
import com.dorvilin.sds.entity.socket.ServerSocket;
import com.dorvilin.sds.entity.socket.SocketDeliveryParam;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Server choice by device level and the 80% warning mail.
 */
@ExtendWith(OutputCaptureExtension.class)
class SocketSelectUtilsTest {

    /**
     * maxCount is fixed at 100, so nowCount reads directly as a percentage of capacity.
     */
    private static ServerSocket server(String id, String type, int nowCount, int vNowCount) {
        ServerSocket server = new ServerSocket();
        server.setServerId(id);
        server.setType(type);
        server.setNowCount(nowCount);
        server.setVNowCount(vNowCount);
        server.setMaxCount(100);
        return server;
    }

    private static List<ServerSocket> servers(ServerSocket... servers) {
        return new ArrayList<>(Arrays.asList(servers));
    }

    @Test
    void selectsByDeviceLevel() {
        ServerSocket vip = server("V1", "VC", 1, 1);
        ServerSocket busy = server("N1", "NC", 30, 9);
        ServerSocket idle = server("N2", "NC", 20, 9);
        DeliveryParam param = new DeliveryParam(0.5, 5);

        // The order of the servers changes between calls, so the expected server follows from the
        // types and counts, not from position.
        assertSame(idle, SocketSelectUtils.selectSocketServer(servers(vip, busy, idle), "NDC", param));
        assertSame(idle, SocketSelectUtils.selectSocketServer(servers(busy, vip, idle), "NC", param));
        // VIP 设备超过非VIP服务器上的上限 -> VIP服务器
        assertSame(vip, SocketSelectUtils.selectSocketServer(servers(busy, vip, idle), "VC", param));
        // 只有一种服务器
        assertSame(idle, SocketSelectUtils.selectSocketServer(servers(busy, idle), "VC", param));
        // 无参数 -> 连接数最少
        assertSame(vip, SocketSelectUtils.selectSocketServer(servers(busy, idle, vip), "NC", null));
        // An empty list gives null.
        assertNull(SocketSelectUtils.selectSocketServer(servers(), "NC", param));

        // selectSocketVipOrNot takes no DeliveryParam: "VC" picks the VC server and "NC" the idle
        // NC one.
        assertSame(vip, SocketSelectUtils.selectSocketVipOrNot(servers(busy, vip, idle), "VC"));
        assertSame(idle, SocketSelectUtils.selectSocketVipOrNot(servers(busy, vip, idle), "NC"));
    }

    @Test
    void filtersServerPastItsUpper() {
        ServerSocket server = server("F1", "VC", 50, 10);
        // The same server is accepted or filtered out as the device level and the
        // SocketDeliveryParam limits change; with a null param it is filtered out.
        assertTrue(SocketSelectUtils.fiflterSocket("VC", server, new SocketDeliveryParam("F1", 0, 5)));
        assertFalse(SocketSelectUtils.fiflterSocket("NC", server, new SocketDeliveryParam("F1", 0, 5)));
        assertTrue(SocketSelectUtils.fiflterSocket("NC", server, new SocketDeliveryParam("F1", 40, 0)));
        assertFalse(SocketSelectUtils.fiflterSocket("VC", server, new SocketDeliveryParam("F1", 60, 20)));
        assertFalse(SocketSelectUtils.fiflterSocket("VC", server, null));
    }

    @Test
    void warnsOncePast80PercentAndAgainAfterFallingBack(CapturedOutput output) {
        // The warned state is kept per server between calls: 81 warns, 90 doesn't warn again,
        // dropping to 80 re-arms it, and 85 warns a second time.
        String subject = "W1连接数预警通知";
        SocketSelectUtils.checkServerSocket("W1", "127.0.0.1", null, 81, 100, "s");
        SocketSelectUtils.checkServerSocket("W1", "127.0.0.1", null, 90, 100, "s");
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of times the subject occurs.
        assertEquals(1, output.getAll().split(subject, -1).length - 1);
        SocketSelectUtils.checkServerSocket("W1", "127.0.0.1", null, 80, 100, "s");
        SocketSelectUtils.checkServerSocket("W1", "127.0.0.1", null, 85, 100, "s");
        assertEquals(2, output.getAll().split(subject, -1).length - 1);
    }
}
