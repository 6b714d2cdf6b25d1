/*
 * Pairs each status code with the English message sent to clients. 2000 is the success default in
 * StaWebSocketSend, and 3002 to 3008 name the failure cases the handler reports.
 */
package com.dorvilin.sds.stawebsocket.em;

/**
 * @Description: StaWebSocket 异常信息
 */
public enum StaWebSocketExp {

    /**
     * 正常
     */
    通讯正常(2000, "Success"),
    /**
     * 异常
     */
    未找到业务实现(3002, "Service not found"),
    业务实现异常(3003, "Service event error"),
    数据包解析异常(3004, "Data invalid"),
    系统异常(3005, "System error"),
    客户端标识不存在(3006, "Key is null"),
    指令不存在(3007, "Command not exist"),
    初始化检查异常(3008, "Init check error")

    ;

    private int code;

    private String msg;

    StaWebSocketExp(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
