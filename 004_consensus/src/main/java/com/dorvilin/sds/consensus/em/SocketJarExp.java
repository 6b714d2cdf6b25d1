/*
 * Lists socket call results as code and message pairs: 2000 for success and 3001 to 3007 for
 * failures such as timeouts, missing services or bad data.
 */
package com.dorvilin.sds.consensus.em;

public enum SocketJarExp {
    通讯正常(2000,"Success"),
    断路器异常(3001,"超时，请重试"),
    未找到业务实现(3002,"Service not found"),
    业务实现异常(3003,"Service event error"),
    数据包解析异常(3004,"Data invalid"),
    系统异常(3005,"System error"),
    客户端标识不存在(3006,"Key is null"),
    系统繁忙稍后重试(3007,"System busy,retry later"),
    ;
     SocketJarExp(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Set only in the constructor and exposed only through getters, so each constant keeps its
     * code and message.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
